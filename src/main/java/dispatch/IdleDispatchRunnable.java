package dispatch;

import java.util.Set;

import camerasession.CameraRequest;

/**
 * Tells each of a copied set of capture sessions that their camera went idle. kind is the
 * caller's event tag, kept for logging.
 */
public final class IdleDispatchRunnable implements Runnable {
    public final Set sessions;
    public final int kind;

    public IdleDispatchRunnable(Set sessions, int kind) {
        this.sessions = sessions;
        this.kind = kind;
    }

    @Override
    public void run() {
        for (Object session : sessions) {
            ((CameraRequest) session).onCameraIdle();
        }
    }
}
