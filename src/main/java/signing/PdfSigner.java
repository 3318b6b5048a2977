package signing;

import android.app.Activity;
import android.content.Intent;

import hk.com.lanberel.ui.activity.openAccount.SignPDFActivity;

/**
 * Hands a recorded account-opening video to the document signing screen: kycDomain is the
 * signing service's base URL, documentUrl the account-opening document, token the applicant's
 * session token; with uploadVideo the video goes along with the signature.
 */
public final class PdfSigner {

    private PdfSigner() {
    }

    public static void sign(Activity activity, String kycDomain, String documentUrl, String token, String videoPath,
            boolean uploadVideo) {
        Intent intent = new Intent(activity, SignPDFActivity.class);
        intent.putExtra(SignPDFActivity.EXTRA_KYC_DOMAIN, kycDomain);
        intent.putExtra(SignPDFActivity.EXTRA_DOCUMENT_URL, documentUrl);
        intent.putExtra(SignPDFActivity.EXTRA_TOKEN, token);
        intent.putExtra(SignPDFActivity.EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(SignPDFActivity.EXTRA_UPLOAD_VIDEO, uploadVideo);
        activity.startActivity(intent);
    }
}
