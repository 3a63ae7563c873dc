/*
 * Shows a camera scanner through a BarcodeCapture fragment and returns the first barcode it reads
 * to the activity that started it. Intent extras choose between two layouts and set the hint text.
 * onRetrieved logs the raw value, puts the Barcode under EXTRA_SCAN_RESULT with RESULT_OK, and
 * finishes; finish then stops the scanner. The remaining retriever callbacks are left empty.
 */
package mobi.belvolix.oldmutual.mfc2018;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.widget.TextView;

import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.List;

import lib.debug.Dbug;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class ScannerActivity extends ABaseActivity implements BarcodeRetriever {

  public static final String EXTRA_HINT = "EXTRA_HINT";
  public static final String EXTRA_PREREGISTRATION = "EXTRA_PREREGISTRATION";
  public static final String EXTRA_SCAN_RESULT = "EXTRA_SCAN_RESULT";

  public static final int REQUEST_CODE = 1;

  private TextView tvHint;
  private String hint;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The preregistration flag only adds a footer layout; the scanner view itself is the same in
    // both cases.
    boolean preregistration = getIntent().getBooleanExtra(EXTRA_PREREGISTRATION, false);
    if (preregistration) {
      setContentViewWithFooter(R.layout.activity_scanner, R.layout.frame_footer_preregistration);
    }
    else {
      setContentView(R.layout.activity_scanner);
    }
    // A missing EXTRA_HINT falls back to the default instructions on the next line.
    hint = getIntent().getStringExtra(EXTRA_HINT);
    if (hint == null) hint = "Centre the QR-Code in the window to scan it. Tap the screen to focus the camera.";
    tvHint = findViewById(R.id.tvScanHint);
    tvHint.setText(hint);
    BarcodeCapture barcodeCapture = (BarcodeCapture) getSupportFragmentManager().findFragmentById(R.id.barcode);
    // Multiple scan is off, so each scan is delivered through onRetrieved rather than
    // onRetrievedMultiple, which does nothing here.
    barcodeCapture.setShowDrawRect(true).setSupportMultipleScan(false)
           .shouldAutoFocus(true);
    barcodeCapture.refresh();
    barcodeCapture.setRetrieval(this);
  }

  @Override
  public void onRetrieved(Barcode barcode) {
    Dbug.logWithTag(TAG_QR, barcode.rawValue);
    Intent intent = new Intent();
    // Barcode is Parcelable, so the caller receives the whole object, including rawValue and
    // contactInfo, and can run it through the QR checks.
    intent.putExtra(EXTRA_SCAN_RESULT, barcode);
    setResult(RESULT_OK, intent);
    finish();
  }

  @Override
  public void finish() {
    super.finish();
    // Runs on every finish, whether after a scan or from any other call, so the camera scanner is
    // always stopped.
    BarcodeCapture barcodeCapture = (BarcodeCapture) getSupportFragmentManager().findFragmentById(R.id.barcode);
    barcodeCapture.stopScanning();
  }

  /**
   * Failures and denied permission produce no result of their own; if the user leaves, the caller
   * receives RESULT_CANCELED.
   */
  @Override
  public void onBitmapScanned(SparseArray<Barcode> sparseArray) {
    // DO NOTHING
  }

  @Override
  public void onRetrievedMultiple(Barcode closetToClick, List<BarcodeGraphic> barcodeGraphics) {
    // DO NOTHING
  }

  @Override
  public void onRetrievedFailed(String reason) {
    // DO NOTHING
  }

  @Override
  public void onPermissionRequestDenied() {
    // DO NOTHING
  }
}
