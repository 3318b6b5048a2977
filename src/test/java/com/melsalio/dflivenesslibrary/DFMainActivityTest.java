/*
 * Drives the liveness part of account opening under Robolectric against a KycServer that is
 * created and started before each test and stopped after it. Each test opens the KYC page in
 * SecWebViewActivity, calls its JavaScript bridge to get the intent that opens DFMainActivity, and
 * plays the check activity by hand. That activity's result is fed back to DFMainActivity with
 * receiveResult, because separately built activities don't pass results to each other here.
 * Because the upload finishes later, outcomes are polled with Session.await and then read from
 * kyc.applicants and from the dialogs shown.
 */
package com.melsalio.dflivenesslibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.melsalio.dflivenesslibrary.liveness.DFActionLivenessActivity;
import com.melsalio.dflivenesslibrary.result.DFActionResultActivity;

import app.listener.KycBridge;
import hk.com.lanberel.IGBSCApplication;
import hk.com.lanberel.ui.SecWebViewActivity;
import kycserver.KycServer;
import hk.com.lanberel.ui.fragment.Session;

/** The account-opening liveness check: the motions, then the face and video sent to the KYC service. */
@RunWith(RobolectricTestRunner.class)
public class DFMainActivityTest {

    /**
     * Built anew by startKyc for every test, so applicant records changed by one test, such as an
     * uploaded image or video, don't carry into the next; URLs are always built from kyc.base().
     */
    KycServer kyc;

    @Before
    public void startKyc() throws Exception {
        kyc = new KycServer(0);
        kyc.start();
    }

    @After
    public void stopKyc() {
        // Runs after every test, failed ones included, so a test's server doesn't outlive it.
        kyc.stop();
    }

    /** Camera allowed and the video step's file written with that many bytes. */
    static File recordedVideo(int bytes) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Tests that record a video also run the check, so camera permission is granted here;
        // leavingTheCheckEndsTheFlowWithoutUpload grants it itself because it writes no file.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Always the same name in the files dir, so each call overwrites the last and a test sees
        // only its own bytes.
        File video = new File(app.getFilesDir(), "kyc.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The content is all zeros; only the length matters, e.g. 3000 written here is
            // compared with applicant.video.length after upload, and 0 gives an empty video.
            out.write(new byte[bytes]);
        }
        return video;
    }

    /** The hand-over of a KYC page in the web view (its bridge), after the video step recorded video. */
    Intent start(String video, String token) {
        // The page URL carries the token and ends in "&"; the passing test expects both this URL
        // and "kycMode1" back on the intent that reopens the web view.
        SecWebViewActivity web = Robolectric.buildActivity(SecWebViewActivity.class, new Intent()
                .putExtra(SecWebViewActivity.contentUrlKey, kyc.base() + "kyc/next.php?token=" + token + "&")
                .putExtra(SecWebViewActivity.EXTRA_URL_EXTRA, "kycMode1")).setup().get();
        // Robolectric's shadow WebView keeps the objects given to addJavascriptInterface, so the
        // bridge registered as "Android" can be called directly in place of the page's script.
        KycBridge bridge = (KycBridge) shadowOf((WebView) web.findViewById(hk.com.lanberel.igbsc.trade.R.id.contentWebView))
                .getJavascriptInterface("Android");
        // Set by hand in place of the video step's recording; callers pass a real file path, or a
        // name with no file behind it where the test needs none.
        bridge.videoPath = video;
        bridge.startLiveness(kyc.base(), token);
        // DFMainActivity is built from this exact intent, so it gets whatever extras the bridge
        // put on it.
        return shadowOf(web).getNextStartedActivity();
    }

    @Test
    public void passedCheckUploadsFaceAndVideoAndOpensTheReturnedPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File video = recordedVideo(3000);
        DFMainActivity main = Robolectric.buildActivity(DFMainActivity.class, start(video.getPath(), "demo-token")).setup().get();
        passCheck(main);
        DFProductResult result = ((IGBSCApplication) app).getResult();
        assertEquals(5, result.getLivenessImageResults().length);
        // passCheck already took the result screen's intent, so the next started activity can only
        // come after the upload, when main reopens the web view.
        Session.await(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent back = shadowOf(main).getNextStartedActivity();
        assertNotNull(back);
        assertEquals(SecWebViewActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(kyc.base() + "kyc/next.php?token=demo-token&", back.getStringExtra(SecWebViewActivity.contentUrlKey));
        assertEquals("kycMode1", back.getStringExtra(SecWebViewActivity.EXTRA_URL_EXTRA));
        KycServer.Applicant applicant = kyc.applicants.get("demo-token");
        // The server must hold the first of the 5 captured images, byte for byte.
        assertArrayEquals(result.getLivenessImageResults()[0].image, applicant.image);
        assertEquals(3000, applicant.video.length);
    }

    /** Runs the motions to a pass and hands the result to main; returns the result screen it opens. */
    static Intent passCheck(DFMainActivity main) {
        // The check is started for a result; its intent is taken from that list.
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        // That intent is also on the plain started list; clearing it lets getNextStartedActivity
        // below return the result screen instead of the check.
        shadowOf(main).clearNextStartedActivities();
        assertEquals(DFActionLivenessActivity.class.getName(), check.getComponent().getClassName());
        DFActionLivenessActivity liveness = Robolectric.buildActivity(DFActionLivenessActivity.class, check).setup().get();
        // At most 6 steps of STEP_MS each, stopping as soon as the check finishes; the assertion
        // below fails if 6 steps weren't enough.
        for (int i = 0; i < 6 && !liveness.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(DFActionLivenessActivity.STEP_MS, TimeUnit.MILLISECONDS);
        }
        assertTrue(liveness.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(liveness).getResultCode());
        // Delivers the check's outcome to main as onActivityResult would, using the request intent
        // taken above.
        shadowOf(main).receiveResult(check, Activity.RESULT_OK, shadowOf(liveness).getResultIntent());
        Intent resultScreen = shadowOf(main).getNextStartedActivity();
        assertEquals(DFActionResultActivity.class.getName(), resultScreen.getComponent().getClassName());
        return resultScreen;
    }

    @Test
    public void refusedUploadAfterTheCheckShowsOneMessageOnTheResultScreen() throws Exception {
        // An empty video with a token the server refuses, so the upload after a passed check fails
        // with the server's message.
        File video = recordedVideo(0);
        DFMainActivity main = Robolectric.buildActivity(DFMainActivity.class, start(video.getPath(), "stale-token")).setup().get();
        ActivityController<DFActionResultActivity> screen = Robolectric.buildActivity(DFActionResultActivity.class, passCheck(main)).setup();
        // ProgressDialog extends AlertDialog, so it is excluded to wait for a real message rather
        // than a loading dialog.
        Session.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)));

        long messages = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && !(d instanceof ProgressDialog)).count();
        // Counts across all shown dialogs: with both main and the result screen alive, exactly one
        // message may appear.
        assertEquals(1, messages);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid token", shadowOf(dialog).getMessage().toString());
        // Confirming the message must finish both the result screen and main.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
        assertTrue(main.isFinishing());
        screen.destroy();
    }

    @Test
    public void uploadWithUnknownTokenIsRefusedWithTheServersMessage() throws Exception {
        // No check is run; the refusal for this token is expected to appear without passCheck.
        DFMainActivity main = Robolectric.buildActivity(DFMainActivity.class, start("N", "stale-token")).setup().get();
        Session.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Invalid token", shadowOf(dialog).getMessage().toString());
        // The refused upload for stale-token leaves the demo applicant's record untouched, with no
        // video.
        assertNull(kyc.applicants.get("demo-token").video);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }

    @Test
    public void unreachableServiceShowsTheConnectionError() throws Exception {
        int closed;
        // Binding port 0 gets a free port; closing it at once leaves nothing listening there, so a
        // connection to it is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // The extra points kycDomain at that closed port; the test then expects a message
        // containing "refused".
        Intent intent = start("N", "demo-token").putExtra("kycDomain", "http://127.0.0.1:" + closed + "/");
        DFMainActivity main = Robolectric.buildActivity(DFMainActivity.class, intent).setup().get();
        Session.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("refused"));
        // After the connection error the dialog stays up and main stays open.
        assertTrue(!main.isFinishing());
    }

    @Test
    public void leavingTheCheckEndsTheFlowWithoutUpload() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DFMainActivity main = Robolectric.buildActivity(DFMainActivity.class, start("unrecorded.mp4", "demo-token")).setup().get();
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        DFActionLivenessActivity liveness = Robolectric.buildActivity(DFActionLivenessActivity.class, check).setup().get();
        // One step of the check, then back, which must end it with RESULT_CANCELED.
        ShadowLooper.idleMainLooper(DFActionLivenessActivity.STEP_MS, TimeUnit.MILLISECONDS);
        liveness.onBackPressed();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(liveness).getResultCode());
        shadowOf(main).receiveResult(check, Activity.RESULT_CANCELED, shadowOf(liveness).getResultIntent());
        Session.await(main::isFinishing);
        assertTrue(main.isFinishing());
        // Cancelling finishes main without any upload, so the applicant still has no image.
        assertNull(kyc.applicants.get("demo-token").image);
    }

    @Test
    public void screenRecreatedDuringTheCheckStillUploadsForItsApplicant() throws Exception {
        File video = recordedVideo(3000);
        ActivityController<DFMainActivity> screen = Robolectric.buildActivity(DFMainActivity.class, start(video.getPath(), "demo-token")).setup();
        // recreate destroys and rebuilds the activity; passCheck then drives the new instance
        // returned by screen.get().
        screen.recreate();
        passCheck(screen.get());

        KycServer.Applicant applicant = kyc.applicants.get("demo-token");
        // Polls until the video reaches the server, showing that the rebuilt screen still uploads
        // for the token it was started with.
        assertTrue(Session.await(() -> applicant.video != null));
        assertEquals(3000, applicant.video.length);
    }
}
