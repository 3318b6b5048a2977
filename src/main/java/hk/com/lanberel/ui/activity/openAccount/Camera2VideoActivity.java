/*
 * Records a short front-camera video with sound for account opening and returns its file path as
 * the result. onResume starts a background thread and a CameraSession that posts onto it; the
 * camera opens once permissions are granted and the preview texture exists. Preview and recording
 * are separate capture sessions: startRecording closes the preview session and opens one that
 * feeds both the preview and a MediaRecorder, and stopRecording goes back to preview. onPause
 * undoes all of it in order: stop recording, close session, device and recorder, then quit the
 * thread. Camera and session callbacks run on that thread.
 */
package hk.com.lanberel.ui.activity.openAccount;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.camera.CameraStateCallback;
import app.camera.CaptureSessionCallback;
import app.camera.RecordClickListener;
import app.camera.RecordCountdownTimer;
import camerasession.CameraSession;
import camerasession.CaptureRequestHolder;
import hk.com.lanberel.igbsc.trade.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records the account-opening video with the front camera through camera2: a live preview, a
 * record/stop button (RecordClickListener type 0) and, once a video exists, a sign button
 * (type 1) that hands it to PdfSigner. The camera's events reach both this screen
 * (CameraStateCallback type 0) and the bookkeeping of its capture sessions (type 2, on a
 * CameraSession), fanned out by a type-1 callback.
 */
public class Camera2VideoActivity extends Activity implements TextureView.SurfaceTextureListener {

    private static final String TAG = "Camera2Video";
    /**
     * Matched in onRequestPermissionsResult; results for any other request code are ignored.
     */
    public static final int REQUEST_PERMISSIONS = 1;
    /**
     * 640 by 480 sizes the preview buffer, the recorded frames and the transform;
     * configureTransform builds its buffer rectangle with the sides swapped (480 by 640).
     */
    static final Size VIDEO_SIZE = new Size(640, 480);

    /**
     * Null while the camera is closed; startPreview and startRecording return without effect then,
     * and closeCamera sets it back to null.
     */
    public CameraDevice cameraDevice;
    public TextureView previewView;
    /**
     * Only this session is closed by closeCaptureSession, which nulls it so a second close is
     * skipped.
     */
    public CameraCaptureSession captureSession;
    /**
     * Rebuilt for each session: a preview template with the preview surface, or a record template
     * with the preview and recorder surfaces.
     */
    public CaptureRequest.Builder previewRequestBuilder;
    /**
     * Handler and thread live from onResume to onPause; a new pair is made on each resume because
     * onPause quits the thread.
     */
    public Handler backgroundHandler;
    public HandlerThread backgroundThread;
    /**
     * Made by setUpMediaRecorder, reset after each stop and released in closeCamera.
     */
    public MediaRecorder mediaRecorder;
    /**
     * Cleared by stopRecording; onPause reads it to finish a running recording first.
     */
    public boolean isRecording;
    public RecordCountdownTimer countDownTimer;
    public TextView timerText;
    public Button recordButton;
    public Button signButton;
    /**
     * Path of the latest recording, or null when its stop failed; the sign button is enabled only
     * when it is set.
     */
    public String videoPath;
    public CameraSession cameraSession;
    /**
     * Holder of the newest capture session; createSession marks the previous one closing on the
     * CameraSession before replacing it.
     */
    public CaptureRequestHolder currentHolder;
    public String cameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        previewView = new TextureView(this);
        root.addView(previewView);
        LinearLayout controls = new LinearLayout(this);
        controls.setOrientation(LinearLayout.VERTICAL);
        timerText = new TextView(this);
        timerText.setText("00:00");
        recordButton = new Button(this);
        recordButton.setText(R.string.kyc_record);
        recordButton.setOnClickListener(new RecordClickListener(this, 0));
        signButton = new Button(this);
        signButton.setText(R.string.alert_ok_title);
        // Disabled until a recording has stopped with a usable file.
        signButton.setEnabled(false);
        signButton.setOnClickListener(new RecordClickListener(this, 1));
        controls.addView(timerText);
        controls.addView(recordButton);
        controls.addView(signButton);
        root.addView(controls, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        countDownTimer = new RecordCountdownTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        backgroundThread = new HandlerThread("CameraBackground");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
        // The CameraSession runs its work through backgroundHandler.post, so it shares the camera
        // thread.
        cameraSession = new CameraSession(backgroundHandler::post);
        // When the texture already exists (for example on return from pause) the camera opens now;
        // otherwise onSurfaceTextureAvailable opens it.
        if (previewView.isAvailable()) {
            openCamera();
        } else {
            previewView.setSurfaceTextureListener(this);
        }
    }

    @Override
    protected void onPause() {
        // The recording is finished first, before closeCamera releases the recorder.
        if (isRecording) {
            stopRecording();
        }
        closeCamera();
        if (backgroundThread != null) {
            // quitSafely lets messages already queued run before the looper stops; the handler
            // fields are nulled so nothing posts to a dead thread.
            backgroundThread.quitSafely();
            backgroundThread = null;
            backgroundHandler = null;
        }
        super.onPause();
    }

    /** Front camera when there is one, else the first camera. */
    public void openCamera() {
        // Both permissions are asked for together as soon as one is missing;
        // onRequestPermissionsResult calls openCamera again once all are granted.
        String[] needed = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        for (String permission : needed) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(needed, REQUEST_PERMISSIONS);
                return;
            }
        }
        CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = manager.getCameraIdList();
            if (ids.length == 0) {
                Toast.makeText(this, R.string.kyc_no_camera, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // The first camera is the default; the loop replaces it with the first front-facing
            // one found.
            cameraId = ids[0];
            for (String id : ids) {
                Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id;
                    break;
                }
            }
            ArrayList<CameraDevice.StateCallback> callbacks = new ArrayList<>();
            callbacks.add(new CameraStateCallback(this, 0));
            callbacks.add(new CameraStateCallback(cameraSession, 2));
            // Device events arrive on backgroundHandler, through the callback that forwards them
            // to both listed callbacks.
            manager.openCamera(cameraId, new CameraStateCallback(callbacks), backgroundHandler);
        } catch (CameraAccessException | SecurityException e) {
            Log.e(TAG, "openCamera", e);
            Toast.makeText(this, R.string.kyc_camera_error, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // Any denial closes the screen. With an empty result array the loop is skipped and
        // openCamera runs again, which asks once more.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.kyc_camera_required, Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        openCamera();
    }

    public void closeCamera() {
        // Session first, then device, then recorder, so the session is not left running on a
        // closed device or a released recorder surface.
        closeCaptureSession();
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    private void closeCaptureSession() {
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
    }

    /** Starts a capture session on the given surfaces, tracked as one CaptureRequestHolder. */
    private void createSession(List<Surface> surfaces, int callbackType, String name) throws CameraAccessException {
        // The holder's finisher closes this screen's current session, and each surface is
        // registered so the holder can release it.
        final CaptureRequestHolder holder = new CaptureRequestHolder(name, new CaptureRequestHolder.Finisher() {
            @Override
            public void finish() {
                closeCaptureSession();
            }
        });
        for (final Surface surface : surfaces) {
            holder.addResource(surface::release);
        }
        // Order: the new holder is added as pending, the previous holder is marked closing, then
        // the new one is made current and marked open after the session request.
        cameraSession.addPending(holder);
        if (currentHolder != null) {
            cameraSession.markClosing(currentHolder);
        }
        currentHolder = holder;
        // Session creation completes later; the callback type given (0 for preview, 1 for
        // recording) decides what runs once the session is configured.
        cameraDevice.createCaptureSession(surfaces, new CaptureSessionCallback(this, callbackType), backgroundHandler);
        cameraSession.markOpen(holder);
    }

    private Surface previewSurface() {
        SurfaceTexture texture = previewView.getSurfaceTexture();
        // The buffer gets the recording size so the preview shows the same frame; a new Surface
        // wraps the texture on every call.
        texture.setDefaultBufferSize(VIDEO_SIZE.getWidth(), VIDEO_SIZE.getHeight());
        return new Surface(texture);
    }

    /** Shows the camera in the preview (CaptureSessionCallback type 0 starts the request). */
    public void startPreview() {
        if (cameraDevice == null || !previewView.isAvailable()) {
            return;
        }
        try {
            // The old session is closed before the new request and session are built.
            closeCaptureSession();
            Surface surface = previewSurface();
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            previewRequestBuilder.addTarget(surface);
            createSession(Arrays.asList(surface), 0, "preview");
        } catch (CameraAccessException e) {
            Log.e(TAG, "startPreview", e);
        }
    }

    /** Scales and rotates the preview so the camera image fills the view upright. */
    public void configureTransform(int viewWidth, int viewHeight) {
        // A view with no size yet has nothing to fit, so no transform is set.
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        Matrix matrix = new Matrix();
        RectF viewRect = new RectF(0, 0, viewWidth, viewHeight);
        RectF bufferRect = new RectF(0, 0, VIDEO_SIZE.getHeight(), VIDEO_SIZE.getWidth());
        float centerX = viewRect.centerX();
        float centerY = viewRect.centerY();
        // Worked example: a 1920 by 1080 view at ROTATION_90 gives scale max(1080/480, 1920/640) =
        // max(2.25, 3.0) = 3.0, and the rotation 90 * (1 - 2) = -90 degrees; ROTATION_270 gives 90
        // * (3 - 2) = 90 degrees.
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            float scale = Math.max((float) viewHeight / VIDEO_SIZE.getHeight(), (float) viewWidth / VIDEO_SIZE.getWidth());
            matrix.postScale(scale, scale, centerX, centerY);
            matrix.postRotate(90 * (rotation - 2), centerX, centerY);
        } else if (rotation == Surface.ROTATION_180) {
            // Upside-down display only needs a half turn about the view centre, with no scaling.
            matrix.postRotate(180, centerX, centerY);
        }
        previewView.setTransform(matrix);
    }

    private void setUpMediaRecorder() throws IOException {
        // App-specific external storage when available, else internal files; the time in
        // milliseconds gives each recording a new file name.
        File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
        videoPath = new File(dir, "kyc_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // A leftover recorder is released before a new one replaces it.
        if (mediaRecorder != null) {
            mediaRecorder.release();
        }
        mediaRecorder = new MediaRecorder();
        // MediaRecorder needs this order: sources before the output format, the format before
        // file, size, rate and encoders, and prepare last.
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setOutputFile(videoPath);
        // 1,000,000 bits per second at 30 frames per second, H.264 video with AAC audio.
        mediaRecorder.setVideoEncodingBitRate(1000000);
        mediaRecorder.setVideoFrameRate(30);
        mediaRecorder.setVideoSize(VIDEO_SIZE.getWidth(), VIDEO_SIZE.getHeight());
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Stores a fixed 270-degree rotation in the file for players to apply; it does not follow
        // the device's rotation.
        mediaRecorder.setOrientationHint(270);
        mediaRecorder.prepare();
    }

    /**
     * Records preview and microphone into a new file; the recorder starts once the session is
     * configured (CaptureSessionCallback type 1).
     */
    public void startRecording() {
        if (cameraDevice == null || !previewView.isAvailable()) {
            return;
        }
        try {
            closeCaptureSession();
            // The recorder is prepared before its surface is read, since getSurface is only valid
            // after prepare.
            setUpMediaRecorder();
            Surface preview = previewSurface();
            Surface recorder = mediaRecorder.getSurface();
            previewRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_RECORD);
            previewRequestBuilder.addTarget(preview);
            previewRequestBuilder.addTarget(recorder);
            List<Surface> surfaces = new ArrayList<>();
            surfaces.add(preview);
            surfaces.add(recorder);
            createSession(surfaces, 1, "record");
            // The button becomes Stop and signing is blocked while a recording runs.
            recordButton.setText(R.string.kyc_stop);
            signButton.setEnabled(false);
        } catch (CameraAccessException | IOException e) {
            // On failure the button keeps its Record text and no file path is returned.
            Log.e(TAG, "startRecording", e);
            Toast.makeText(this, R.string.kyc_record_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Ends the recording, keeps the file in videoPath and returns to the preview. */
    public void stopRecording() {
        isRecording = false;
        recordButton.setText(R.string.kyc_record);
        if (mediaRecorder != null) {
            try {
                // stop() finalizes the MP4 at videoPath.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                // stop() throws when no frame was recorded; the file is then unusable.
                videoPath = null;
            }
            // reset returns the recorder to its idle state; closeCamera releases it later.
            mediaRecorder.reset();
        }
        // The sign button follows whether the last stop left a usable file.
        signButton.setEnabled(videoPath != null);
        if (videoPath != null) {
            // The page that opened this step hands the video on to the liveness check.
            setResult(RESULT_OK, new Intent().putExtra("videoname", videoPath));
        }
        // The record session is replaced by a plain preview session.
        startPreview();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Reached when onResume found no texture and registered this listener.
        openCamera();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        // The only place the preview transform is applied, with the texture's new size.
        configureTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
