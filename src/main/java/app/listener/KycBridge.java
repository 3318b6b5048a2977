package app.listener;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.melsalio.dflivenesslibrary.DFMainActivity;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;

/**
 * The account-opening (KYC) pages' bridge, "Android" in the web view that shows them. A page hands
 * over to the video step (recordVideo: the video, then the signing of the document) or to the
 * liveness check (startLiveness), which uploads the face with the video the video step recorded
 * and returns to the web view with the KYC server's next page.
 */
public final class KycBridge {

    public static final int REQUEST_VIDEO = 41;

    public final Activity activity;
    /** The video the video step handed back; the liveness check uploads it. */
    public String videoPath;

    public KycBridge(Activity activity) {
        this.activity = activity;
    }

    /** The video step; its signing (RecordClickListener, SignActionListener) reads these values. */
    @JavascriptInterface
    public void recordVideo(String kycDomain, String token, String documentUrl, boolean uploadVideo) {
        ExtendedApplication.isFlagT0 = kycDomain;
        ExtendedApplication.pendingStringQ = token;
        ExtendedApplication.pendingStringR = documentUrl;
        ExtendedApplication.isFlagU0 = uploadVideo;
        activity.startActivityForResult(new Intent(activity, Camera2VideoActivity.class), REQUEST_VIDEO);
    }

    @JavascriptInterface
    public void startLiveness(String kycDomain, String token) {
        activity.startActivity(new Intent(activity, DFMainActivity.class)
                .putExtra("videoname", videoPath)
                .putExtra("kycDomain", kycDomain)
                .putExtra("kycToken", token)
                .putExtra("returnActivity", SecWebViewActivity.class.getName())
                .putExtra("CONTENT_URL", SecWebViewActivity.contentUrlKey)
                .putExtra("CONTENT_URL_EXTRA", SecWebViewActivity.EXTRA_URL_EXTRA));
    }
}
