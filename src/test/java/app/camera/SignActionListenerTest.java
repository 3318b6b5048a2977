/*
 * Tests the account-opening signing screen against a KycServer started on a free port for each
 * test. open writes a 4096-byte video file and builds SignPDFActivity with the server's URLs, a
 * token and the video path. A known token gets a certificate and then a signature that carries the
 * video to the server. An unknown token is refused, and signing stays locked.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.openAccount.SignPDFActivity;
import kycserver.KycServer;
import hk.com.lanberel.ui.fragment.Session;

/** Signing the account-opening document: the certificate, then the signature with the video, from the KYC service. */
@RunWith(RobolectricTestRunner.class)
public class SignActionListenerTest {

    KycServer kyc;

    @Before
    public void startKyc() throws Exception {
        kyc = new KycServer(0);
        kyc.start();
    }

    @After
    public void stopKyc() {
        kyc.stop();
    }

    static boolean messageShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ProgressDialog extends AlertDialog, so it is excluded; only a message dialog that is
        // showing counts.
        return dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing();
    }

    SignPDFActivity open(String token) throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kyc_1.mp4");
        // Writes 4096 zero bytes as the video, and the server must later receive exactly that
        // length.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[4096]);
        }
        // pendingStringQ is a static on ExtendedApplication, so it is cleared here to keep earlier
        // tests from carrying over.
        ExtendedApplication.pendingStringQ = null;
        Intent intent = new Intent()
                .putExtra(SignPDFActivity.EXTRA_KYC_DOMAIN, "http://127.0.0.1:" + kyc.port() + "/")
                .putExtra(SignPDFActivity.EXTRA_DOCUMENT_URL, "http://127.0.0.1:" + kyc.port() + "/kyc/agreement.pdf")
                .putExtra(SignPDFActivity.EXTRA_TOKEN, token)
                .putExtra(SignPDFActivity.EXTRA_VIDEO_PATH, video.getPath())
                .putExtra(SignPDFActivity.EXTRA_UPLOAD_VIDEO, true);
        return Robolectric.buildActivity(SignPDFActivity.class, intent).setup().get();
    }

    @Test
    public void certificateThenSignatureWithTheVideo() throws Exception {
        SignPDFActivity screen = open("demo-token");

        screen.certButton.performClick();
        Session.await(() -> screen.certificateInfo != null);
        // The certificate text begins with the token as its CN, and the status view shows the same
        // text.
        assertTrue(screen.certificateInfo.startsWith("CN=demo-token, SN="));
        assertEquals(screen.certificateInfo, screen.statusView.getText().toString());
        assertTrue(screen.signButton.isEnabled());

        screen.signButton.performClick();
        Session.await(SignActionListenerTest::messageShown);
        String signed = "http://127.0.0.1:" + kyc.port() + "/kyc/signed.php?token=demo-token";
        // On success the status view and the alert both show the signed-document URL for this
        // token.
        assertEquals(signed, screen.statusView.getText().toString());
        assertEquals(signed, shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(screen.progressDialog.isShowing());
        // The server's applicant record holds the same certificate, the full video and the signed
        // document, and its next step is liveness.
        KycServer.Applicant applicant = kyc.applicants.get("demo-token");
        assertEquals(screen.certificateInfo, applicant.certificate);
        assertEquals(4096, applicant.video.length);
        assertTrue(applicant.signedDocument, applicant.signedDocument.startsWith(screen.documentUrl + " signed by " + screen.certificateInfo));
        assertEquals("liveness", applicant.nextStep());
    }

    @Test
    public void unknownTokenIsRefusedAndSigningStaysLocked() throws Exception {
        // The server knows no applicant for "stale-token", so the certificate request is refused.
        SignPDFActivity screen = open("stale-token");

        screen.certButton.performClick();
        Session.await(SignActionListenerTest::messageShown);

        assertEquals("Invalid token", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertNull(screen.certificateInfo);
        assertFalse(screen.signButton.isEnabled());
        assertFalse(screen.progressDialog.isShowing());
        // The demo-token applicant still has no certificate, so the refused request stored
        // nothing.
        assertNull(kyc.applicants.get("demo-token").certificate);
    }
}
