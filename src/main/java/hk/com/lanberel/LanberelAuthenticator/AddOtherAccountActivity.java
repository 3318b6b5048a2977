/*
 * Offers two ways to add an authenticator account, a QR scan or manual entry, each wired through
 * OtpClickListener. The camera view is built in onCreate but shown only after QrScanner swaps it
 * in as the whole content view. A scan result is parsed as a Uri and sent to AuthenticatorActivity
 * with ACTION_SCAN, and the camera follows the resume and pause lifecycle.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import hk.com.lanberel.LanberelAuthenticator.wizard.WizardPageActivity;
import hk.com.lanberel.igbsc.trade.R;

import java.io.Serializable;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import scanner.ScanResultHandler;

import otp.OtpClickListener;

import barcode.ScanResult;

public class AddOtherAccountActivity extends WizardPageActivity<Serializable> implements ScanResultHandler {

    public ZXingScannerView scannerView;
    /**
     * The scan button passes this value to OtpClickListener; the manual-add button passes the
     * literal 1.
     */
    public static final int scanMode = 0;

    /**
     * Replaces the wizard layout, including its buttons, with the scanner; before onCreate,
     * scannerView is null and this throws NullPointerException.
     */
    public void QrScanner(View view) {

        setContentView(scannerView);

        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    public void onScanResult(ScanResult result) {
        Log.e("Handler", result.getText());

        Log.e("Handler", result.getBarcodeFormat().toString());

        String qrResult=result.getText();
        // Uri.parse does not validate, so any scanned text is forwarded; the camera keeps running
        // until onPause.
        Uri qrResultParse = Uri.parse(qrResult);

        Intent i = new Intent();
        i.setAction(AuthenticatorActivity.ACTION_SCAN).setComponent(new ComponentName(this, AuthenticatorActivity.class));
        i.setData(qrResultParse);
        startActivity(i);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentLayout(R.layout.add_other_account);

        ZXingScannerView scanner=new ZXingScannerView(this);
        scanner.setAutoFocus(true);
        scanner.setSquareViewFinder(true);
        scannerView = scanner;

        findViewById(R.id.scan_barcode).setOnClickListener(new OtpClickListener(this,scanMode));
        findViewById(R.id.manually_add_account).setOnClickListener(new OtpClickListener(this,1));

        buttonBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The parent check keeps the camera off on the first resume after onCreate, when QrScanner
        // has not yet attached the view.
        if (scannerView != null && scannerView.getParent() != null) {
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (scannerView != null) {
            scannerView.stopCamera();
        }
    }

}
