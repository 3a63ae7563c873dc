// Stand-in for the camera scanner library's BarcodeGraphic, which no registry serves: the overlay
// drawn over one barcode in the preview. The app only names it.
package com.google.android.gms.samples.vision.barcodereader;

public class BarcodeGraphic {
}
