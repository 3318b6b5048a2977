package camerasession;

/**
 * A capture session of an open camera, told when the camera went idle (closed or disconnected)
 * or failed with a CameraDevice.StateCallback error code.
 */
public interface CameraRequest {
    void onCameraIdle();

    void onCameraError(int error);
}
