package hk.com.lanberel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.webkit.WebView;

import com.melsalio.dflivenesslibrary.DFMainActivity;
import com.melsalio.dflivenesslibrary.liveness.DFActionLivenessActivity;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;
import hk.com.lanberel.ui.activity.openAccount.SignPDFActivity;
import kycserver.KycServer;
import hk.com.lanberel.ui.fragment.Session;

/**
 * Account opening's start: the KYC stand-in on 127.0.0.1 and its first page for the demo
 * applicant (token demo-token) in the app's web view, as a user opens it. A page's script doesn't
 * run under Robolectric, so this does the page's part: it reads the page the web view shows and
 * makes the bridge call of its button. The rest is the app's own flow: the video step and its
 * signing, then the liveness check, each handed over by the pages. The device's part: a front
 * camera, and the recorded file's bytes (Robolectric's recorder writes none).
 * Run with: mvn -B test -Dtest=KycStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KycStart {

    @Test
    public void accountOpening() throws Exception {
        KycServer kyc = new KycServer(0);
        kyc.start();
        device();

        Intent first = new Intent().putExtra(SecWebViewActivity.contentUrlKey, kyc.base() + "kyc/next.php?token=demo-token&")
                .putExtra(SecWebViewActivity.EXTRA_URL_EXTRA, "kycMode1");
        SecWebViewActivity web = Robolectric.buildActivity(SecWebViewActivity.class, first).setup().get();
        Start.show(web, "kyc_video_page");

        // The video step: record, then sign the agreement with the video.
        assertEquals("recordVideo", pressPageButton(web));
        Intent videoStep = shadowOf(web).getNextStartedActivityForResult().intent;
        Camera2VideoActivity camera = Robolectric.buildActivity(Camera2VideoActivity.class, videoStep).setup().get();
        SurfaceTexture texture = new SurfaceTexture(0);
        camera.previewView.setSurfaceTexture(texture);
        camera.onSurfaceTextureAvailable(texture, 640, 480);
        Session.await(() -> camera.captureSession != null);
        camera.recordButton.performClick();
        Session.await(() -> camera.isRecording);
        try (FileOutputStream out = new FileOutputStream(camera.videoPath)) {
            out.write(new byte[2048]);
        }
        camera.recordButton.performClick();
        ShadowLooper.idleMainLooper();
        Start.show(camera, "kyc_video");
        camera.signButton.performClick();
        SignPDFActivity sign = Robolectric.buildActivity(SignPDFActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        sign.certButton.performClick();
        Session.await(() -> sign.signButton.isEnabled());
        sign.signButton.performClick();
        Session.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Start.show(sign, "kyc_signed");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        camera.onBackPressed();
        shadowOf(web).receiveResult(videoStep, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // The next page: the liveness check, which uploads the face with the video.
        Start.show(web, "kyc_liveness_page");
        assertEquals("startLiveness", pressPageButton(web));
        DFMainActivity main = Robolectric.buildActivity(DFMainActivity.class, shadowOf(web).getNextStartedActivity()).setup().get();
        Intent check = shadowOf(main).getNextStartedActivityForResult().intent;
        DFActionLivenessActivity liveness = Robolectric.buildActivity(DFActionLivenessActivity.class, check).setup().get();
        for (int i = 0; i < 6 && !liveness.isFinishing(); i++) {
            ShadowLooper.idleMainLooper(DFActionLivenessActivity.STEP_MS, TimeUnit.MILLISECONDS);
        }
        shadowOf(main).receiveResult(check, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        Intent result = shadowOf(main).getNextStartedActivity();
        ActivityController<? extends Activity> resultScreen = Robolectric.buildActivity(Start.className(result), result).setup();
        Session.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Start.show(resultScreen.get(), "kyc_liveness_result");
        resultScreen.destroy();

        // Back in the web view: the KYC server's next page.
        SecWebViewActivity done = Robolectric.buildActivity(SecWebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Start.show(done, "kyc_done_page");
        String page = page(done);
        System.out.println("== the page shows: " + page);
        assertTrue(page, page.contains("Account opening: done"));
        KycServer.Applicant applicant = kyc.applicants.get("demo-token");
        assertNotNull(applicant.image);
        assertArrayEquals(new byte[2048], applicant.video);
        assertTrue(applicant.signedDocument.contains("signed by " + sign.certificateInfo));
        kyc.stop();
    }

    /** A front camera and the permissions to record. */
    static void device() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("1", front);
    }

    /** The page the web view shows, as its server sends it. */
    static String page(SecWebViewActivity web) throws Exception {
        WebView view = web.findViewById(R.id.contentWebView);
        HttpURLConnection connection = (HttpURLConnection) new URL(view.getUrl()).openConnection();
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        try (InputStream body = in) {
            return new String(body.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The page's part: its button's call on the app's bridge, made as the page's script makes it. */
    static String pressPageButton(SecWebViewActivity web) throws Exception {
        String page = page(web);
        System.out.println("== the page shows: " + page);
        Matcher call = Pattern.compile("Android\\.(\\w+)\\(([^)]*)\\)").matcher(page);
        assertTrue(call.find());
        Object bridge = shadowOf((WebView) web.findViewById(R.id.contentWebView)).getJavascriptInterface("Android");
        String[] args = call.group(2).split(",");
        for (Method method : bridge.getClass().getMethods()) {
            if (method.getName().equals(call.group(1)) && method.getParameterCount() == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    String arg = args[i].trim().replace("'", "");
                    values[i] = method.getParameterTypes()[i] == boolean.class ? (Object) Boolean.parseBoolean(arg) : arg;
                }
                method.invoke(bridge, values);
            }
        }
        ShadowLooper.idleMainLooper();
        return call.group(1);
    }
}
