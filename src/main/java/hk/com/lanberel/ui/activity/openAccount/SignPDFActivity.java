package hk.com.lanberel.ui.activity.openAccount;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.SignActionListener;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;

/**
 * Signs the account-opening document: first the applicant's certificate is fetched
 * (SignActionListener type 0), then the document is signed (type 1), each through the signing
 * service (SignCertTask). Extras come from PdfSigner.
 */
public class SignPDFActivity extends Activity {

    public static final String EXTRA_KYC_DOMAIN = "kycDomain";
    public static final String EXTRA_DOCUMENT_URL = "documentUrl";
    public static final String EXTRA_TOKEN = "kycToken";
    public static final String EXTRA_VIDEO_PATH = "videoname";
    public static final String EXTRA_UPLOAD_VIDEO = "uploadVideo";

    public String kycDomain;
    public String documentUrl;
    public String videoPath;
    public boolean uploadVideo;
    public String certificateInfo;
    public ProgressDialog progressDialog;
    public TextView statusView;
    public Button certButton;
    public Button signButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        kycDomain = getIntent().getStringExtra(EXTRA_KYC_DOMAIN);
        documentUrl = getIntent().getStringExtra(EXTRA_DOCUMENT_URL);
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        uploadVideo = getIntent().getBooleanExtra(EXTRA_UPLOAD_VIDEO, false);
        // The signing calls (SignActionListener) take the applicant's token from the application.
        ExtendedApplication.pendingStringQ = getIntent().getStringExtra(EXTRA_TOKEN);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        statusView = new TextView(this);
        statusView.setText(documentUrl == null ? "" : documentUrl);
        certButton = new Button(this);
        certButton.setText(R.string.kyc_certificate);
        certButton.setOnClickListener(new SignActionListener(this, 0));
        signButton = new Button(this);
        signButton.setText(R.string.kyc_sign);
        signButton.setEnabled(false);
        signButton.setOnClickListener(new SignActionListener(this, 1));
        root.addView(statusView);
        root.addView(certButton);
        root.addView(signButton);
        setContentView(root);
        progressDialog = new ProgressDialog(this);
    }

    /** Shows the progress dialog with message; cancelable lets the user dismiss it. */
    public void showLoading(boolean cancelable, String message) {
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void hideLoading() {
        progressDialog.dismiss();
    }

    /** The certificate was issued: it is shown and the document can be signed. */
    public void onCertificate(String info) {
        certificateInfo = info;
        statusView.setText(info);
        signButton.setEnabled(true);
    }

    /** The document was signed: the signed document's address is shown; OK closes the screen. */
    public void onSigned(String signedUrl) {
        statusView.setText(signedUrl);
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(signedUrl)
                .setPositiveButton(R.string.alert_ok_title, (dialog, which) -> finish())
                .show();
    }

    public void showError(String message) {
        if (isFinishing()) {
            return;
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_title, null)
                .show();
    }

    @Override
    protected void onDestroy() {
        progressDialog.dismiss();
        super.onDestroy();
    }
}
