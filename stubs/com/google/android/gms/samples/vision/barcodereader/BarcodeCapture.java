// Stand-in for the camera scanner library's BarcodeCapture fragment, which no registry serves.
// The camera is a device and is not rebuilt: the view is a plain placeholder where the preview
// would be, and a scan reaches the app when the retriever's onRetrieved(Barcode) is called.
package com.google.android.gms.samples.vision.barcodereader;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class BarcodeCapture extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View preview = new View(inflater.getContext());
        preview.setBackgroundColor(Color.DKGRAY);
        return preview;
    }

    public BarcodeCapture setShowDrawRect(boolean showDrawRect) {
        return this;
    }

    public BarcodeCapture setSupportMultipleScan(boolean supportMultipleScan) {
        return this;
    }

    public BarcodeCapture shouldAutoFocus(boolean autoFocus) {
        return this;
    }

    public void refresh() {
    }

    /** With no camera, nothing here calls the retriever: a scan is delivered to it directly. */
    public void setRetrieval(BarcodeRetriever retriever) {
    }

    public void stopScanning() {
    }
}
