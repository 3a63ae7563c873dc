// Stand-in for the camera scanner library's callback interface, which no registry serves.
package xyz.belvi.mobilevisionbarcodescanner;

import android.util.SparseArray;

import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

public interface BarcodeRetriever {

    void onRetrieved(Barcode barcode);

    void onRetrievedMultiple(Barcode closetToClick, List<BarcodeGraphic> barcodeGraphics);

    void onBitmapScanned(SparseArray<Barcode> sparseArray);

    void onRetrievedFailed(String reason);

    void onPermissionRequestDenied();
}
