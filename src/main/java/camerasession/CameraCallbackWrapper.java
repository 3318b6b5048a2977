package camerasession;

import android.hardware.camera2.CameraDevice;

/**
 * Forwards camera events to one callback. A forwarding list (CameraStateCallback type 1) skips
 * wrappers, so a callback reached through a wrapper is not told twice.
 */
public final class CameraCallbackWrapper extends CameraDevice.StateCallback {
    public final CameraDevice.StateCallback delegate;

    public CameraCallbackWrapper(CameraDevice.StateCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onOpened(CameraDevice camera) {
        delegate.onOpened(camera);
    }

    @Override
    public void onClosed(CameraDevice camera) {
        delegate.onClosed(camera);
    }

    @Override
    public void onDisconnected(CameraDevice camera) {
        delegate.onDisconnected(camera);
    }

    @Override
    public void onError(CameraDevice camera, int error) {
        delegate.onError(camera, error);
    }
}
