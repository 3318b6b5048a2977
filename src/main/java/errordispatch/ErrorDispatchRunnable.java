package errordispatch;

import java.util.Set;

import camerasession.CameraRequest;

/**
 * Tells each of a copied set of capture sessions that their camera failed with error. kind is
 * the caller's event tag, kept for logging.
 */
public final class ErrorDispatchRunnable implements Runnable {
    public final Set sessions;
    public final int error;
    public final int kind;

    public ErrorDispatchRunnable(Set sessions, int error, int kind) {
        this.sessions = sessions;
        this.error = error;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (Object session : sessions) {
            ((CameraRequest) session).onCameraError(error);
        }
    }
}
