/*
 * Shows a QR scanning screen. onCreate sets up the toolbar layout and a CaptureManager over the
 * barcode view, which takes its scan settings from the launching intent and starts decoding. After
 * that, each lifecycle, permission and key callback is handed to the manager or the view, so the
 * camera opens, pauses and closes together with the activity.
 */
package com.garvorio.userapp.zxing;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;

import com.garvorio.userapp.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The QR scan screen handed to IntentIntegrator.setCaptureActivity: a Toolbar above the barcode
 * view, with CaptureManager doing the scan and returning the result to the caller.
 */
public class ToolbarCaptureActivity extends AppCompatActivity {

    private CaptureManager capture;
    private DecoratedBarcodeView barcodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.capture_toolbar);
        Toolbar toolbar = (Toolbar) findViewById(R.id.capture_toolbar);
        toolbar.setTitle("Scan QR code");
        setSupportActionBar(toolbar);

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.barcode_view);
        capture = new CaptureManager(this, barcodeView);
        // Reads the scan options carried by the launching intent and any saved state before
        // decoding begins.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera preview runs only between this call and the matching one in onPause.
        capture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        capture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        capture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the permission answer so the manager can open the camera once access is
        // granted.
        capture.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets each key first, and keys it does not handle fall through to the
        // activity.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
