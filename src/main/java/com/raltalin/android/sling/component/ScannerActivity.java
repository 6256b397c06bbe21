package com.raltalin.android.sling.component;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * The QR code capture screen handed to IntentIntegrator (ProfileFragment): zxing's capture screen,
 * declared in the app's own manifest. Its result is read with IntentIntegrator.parseActivityResult.
 */
public class ScannerActivity extends CaptureActivity {
}
