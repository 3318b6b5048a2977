package app.camera;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Surface showing the legacy camera preview of the QR scanner. The camera (source) is opened off
 * the main thread (TaskRunner 5) and handed over on it; the preview starts once the camera is
 * set and the surface is created, attached and visible (TaskRunner 6 checks the same).
 */
public class PreviewController extends SurfaceView implements SurfaceHolder.Callback {

    public Camera source;
    public boolean created;
    public boolean attached;
    public boolean visible;
    public boolean previewing;

    public PreviewController(Context context) {
        this(context, null);
    }

    public PreviewController(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /** Starts the preview on this surface; a camera that refuses is left stopped. */
    public void startPreview() {
        if (this.source == null || this.previewing) {
            return;
        }
        try {
            this.source.setPreviewDisplay(getHolder());
            this.source.setDisplayOrientation(90);
            this.source.startPreview();
            this.previewing = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** Stops the preview and releases the camera. */
    public void stopPreview() {
        if (this.source == null) {
            return;
        }
        try {
            this.source.stopPreview();
        } catch (RuntimeException ignored) {
        }
        this.source.release();
        this.source = null;
        this.previewing = false;
    }

    private void startIfReady() {
        if (this.source != null && this.created && this.attached && this.visible) {
            startPreview();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.created = true;
        startIfReady();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.created = false;
        stopPreview();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
        startIfReady();
    }

    @Override
    protected void onDetachedFromWindow() {
        this.attached = false;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        this.visible = isShown();
        startIfReady();
    }
}
