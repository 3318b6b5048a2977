/*
 * Handles capture session configuration for a Camera2VideoActivity. On success it stores the
 * session on the activity and starts a repeating preview request on the activity's background
 * handler; on failure both types show the same short toast. Type 0 stops after starting the
 * request, while any other type also posts an ActivityRunnable to the UI thread once the request
 * is running.
 */
package app.camera;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.widget.Toast;

import hk.com.lanberel.ui.activity.openAccount.Camera2VideoActivity;

import app.listener.ActivityRunnable;

public final class CaptureSessionCallback extends CameraCaptureSession.StateCallback {
    public final int activeType;
    public final Camera2VideoActivity activity;

    @Override
    public final void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
        switch (this.activeType) {
            case 0:
                Toast.makeText(this.activity, "Failed", Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(this.activity, "Failed", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public final void onConfigured( CameraCaptureSession cameraCaptureSession) {
        switch (this.activeType) {
            case 0:
                this.activity.captureSession = cameraCaptureSession;
                try {

                    // 1 is CONTROL_MODE_AUTO in the camera2 constants; it is set on the shared
                    // builder before each build.
                    this.activity.previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, 1);
                    // The capture callback is null, so per-frame results are not observed.
                    this.activity.captureSession.setRepeatingRequest(this.activity.previewRequestBuilder.build(), null, this.activity.backgroundHandler);
                } catch (CameraAccessException cameraAccessException) {
                    // On access failure the session stays stored on the activity but no preview
                    // request runs.
                    cameraAccessException.printStackTrace();
                }
                return;
            default:
                this.activity.captureSession = cameraCaptureSession;
                try {

                    this.activity.previewRequestBuilder.set(CaptureRequest.CONTROL_MODE, 1);
                    this.activity.captureSession.setRepeatingRequest(this.activity.previewRequestBuilder.build(), null, this.activity.backgroundHandler);
                } catch (CameraAccessException cameraAccessException) {
                    cameraAccessException.printStackTrace();
                    // Returning here skips the UI post when the repeating request could not be
                    // started.
                    return;
                }
                // Posted only once the repeating request has been started.
                this.activity.runOnUiThread(new ActivityRunnable(this, 15));
                break;
        }
    }


    public CaptureSessionCallback(Camera2VideoActivity activity, int activeType) {
        this.activeType = activeType;
        this.activity = activity;
    }
}
