package camerasession;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.concurrent.Executor;

/**
 * The capture sessions of one open camera, by state: pending (being configured), open and
 * closing. Events about them run on executor. CameraStateCallback (type 2) ends them all when the
 * camera closes, disconnects or fails.
 */
public final class CameraSession {

    public final Object lock = new Object();
    public final LinkedHashSet<CameraRequest> pendingSessions = new LinkedHashSet<>();
    public final LinkedHashSet<CameraRequest> openSessions = new LinkedHashSet<>();
    public final LinkedHashSet<CameraRequest> closingSessions = new LinkedHashSet<>();
    public final Executor executor;

    public CameraSession(Executor executor) {
        this.executor = executor;
    }

    public void addPending(CameraRequest request) {
        synchronized (lock) {
            pendingSessions.add(request);
        }
    }

    public void markOpen(CameraRequest request) {
        synchronized (lock) {
            pendingSessions.remove(request);
            openSessions.add(request);
        }
    }

    public void markClosing(CameraRequest request) {
        synchronized (lock) {
            openSessions.remove(request);
            pendingSessions.remove(request);
            closingSessions.add(request);
        }
    }

    /** All sessions, pending first; a copy. */
    public ArrayList<CameraRequest> getSessions() {
        synchronized (lock) {
            ArrayList<CameraRequest> all = new ArrayList<>(pendingSessions);
            all.addAll(openSessions);
            all.addAll(closingSessions);
            return all;
        }
    }
}
