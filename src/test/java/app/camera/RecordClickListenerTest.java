/*
 * Walks the account-opening video step under Robolectric. open grants camera and audio permissions
 * and can register a back and a front camera. It then loads a KYC page in SecWebViewActivity and
 * calls its JavaScript bridge, which starts Camera2VideoActivity for a result. The test builds
 * that screen from the request intent and hands it a preview surface. One test records and stops,
 * then checks the intent to SignPDFActivity and the result delivered back to the web view; the
 * other shows the screen closing when no camera exists.
 */
package app.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;

import android.webkit.WebView;

import app.listener.KycBridge;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;
import hk.com.lanberel.ui.activity.openAccount.SignPDFActivity;
import hk.com.lanberel.ui.fragment.Session;

/** The account-opening video: the front camera's preview, record and stop, then the video handed to signing. */
@RunWith(RobolectricTestRunner.class)
public class RecordClickListenerTest {

    SecWebViewActivity web;
    Intent step;

    Camera2VideoActivity open(boolean withCamera) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants both permissions up front so the screen does not stop at a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        if (withCamera) {
            // Camera "0" faces back and "1" faces front; the test later expects cameraId "1", the
            // front one.
            CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(back).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
            CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
            shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
            CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
            shadowOf(cameras).addCamera("0", back);
            shadowOf(cameras).addCamera("1", front);
        }
        // A KYC page in the web view hands over to the video step through its bridge.
        web = Robolectric.buildActivity(SecWebViewActivity.class, new Intent()
                .putExtra(SecWebViewActivity.contentUrlKey, "http://127.0.0.1:9820/kyc/next.php?token=demo-token&")
                .putExtra(SecWebViewActivity.EXTRA_URL_EXTRA, "kycMode1")).setup().get();
        // The page's JavaScript interface registered under the name "Android" is the KycBridge.
        KycBridge bridge = (KycBridge) shadowOf((WebView) web.findViewById(R.id.contentWebView)).getJavascriptInterface("Android");
        bridge.recordVideo("http://127.0.0.1:9820/", "demo-token", "http://127.0.0.1:9820/kyc/agreement.pdf", true);
        // Keeps the request intent, which is used to build the video screen and later to deliver
        // its result back.
        step = shadowOf(web).getNextStartedActivityForResult().intent;
        Camera2VideoActivity screen = Robolectric.buildActivity(Camera2VideoActivity.class, step).setup().get();
        // The display hands the preview its surface.
        SurfaceTexture texture = new SurfaceTexture(0);
        screen.previewView.setSurfaceTexture(texture);
        // Calls onSurfaceTextureAvailable by hand with a 640 by 480 size.
        screen.onSurfaceTextureAvailable(texture, 640, 480);
        return screen;
    }

    @Test
    public void recordedVideoGoesToTheSigningScreen() throws Exception {
        Camera2VideoActivity screen = open(true);
        Session.await(() -> screen.captureSession != null);
        assertEquals("1", screen.cameraId);

        // While recording, the recorder writes to videoPath, the button reads STOP and Sign is
        // disabled.
        screen.recordButton.performClick();
        Session.await(() -> screen.isRecording);
        ShadowMediaRecorder recorder = shadowOf(screen.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(screen.videoPath, recorder.getOutputPath());
        assertEquals("STOP", screen.recordButton.getText().toString());
        assertTrue(!screen.signButton.isEnabled());

        // A second click stops recording, which restores REC and enables Sign.
        screen.recordButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(!screen.isRecording);
        assertEquals("REC", screen.recordButton.getText().toString());
        assertTrue(screen.signButton.isEnabled());

        screen.signButton.performClick();

        // Sign starts SignPDFActivity carrying the domain, document URL and token passed to
        // recordVideo, the recorded path, and the upload flag set.
        Intent sign = shadowOf(screen).getNextStartedActivity();
        assertNotNull(sign);
        assertEquals(SignPDFActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9820/", sign.getStringExtra(SignPDFActivity.EXTRA_KYC_DOMAIN));
        assertEquals("http://127.0.0.1:9820/kyc/agreement.pdf", sign.getStringExtra(SignPDFActivity.EXTRA_DOCUMENT_URL));
        assertEquals("demo-token", sign.getStringExtra(SignPDFActivity.EXTRA_TOKEN));
        assertEquals(screen.videoPath, sign.getStringExtra(SignPDFActivity.EXTRA_VIDEO_PATH));
        assertTrue(sign.getBooleanExtra(SignPDFActivity.EXTRA_UPLOAD_VIDEO, false));

        // Back in the web view, the video waits for the liveness check.
        shadowOf(web).receiveResult(step, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals(screen.videoPath, web.kycBridge.videoPath);
    }

    @Test
    public void withoutACameraTheScreenCloses() throws Exception {
        // With no cameras registered, the screen finishes and never gets a cameraDevice.
        Camera2VideoActivity screen = open(false);
        ShadowLooper.idleMainLooper();

        assertTrue(screen.isFinishing());
        assertEquals(null, screen.cameraDevice);
    }
}
