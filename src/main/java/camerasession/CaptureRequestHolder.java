/*
 * Holds one capture session's resources under its own lock and logs the idle and error events the
 * session is told about, tagged with name. The finisher is only stored here for whoever closes the
 * session.
 */
package camerasession;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import resource.CloseableResource;

/**
 * One capture session's bookkeeping: the resources it uses (released once, under lock) and the
 * finisher that closes the session itself.
 */
public final class CaptureRequestHolder implements CameraRequest {

    public interface Finisher {
        void finish();
    }

    public final Object lock = new Object();
    /**
     * Not final: while it is null, addResource releases each new resource at once instead of
     * holding it.
     */
    public List<CloseableResource> resources = new ArrayList<>();
    public final Finisher finisher;
    public final String name;

    public CaptureRequestHolder(String name, Finisher finisher) {
        this.name = name;
        this.finisher = finisher;
    }

    public void addResource(CloseableResource resource) {
        // The null check and the add share the lock, so a resource cannot be added to a list that
        // is being replaced at the same time.
        synchronized (lock) {
            if (resources != null) {
                resources.add(resource);
            } else {
                resource.release();
            }
        }
    }

    @Override
    public void onCameraIdle() {
        Log.d("CaptureRequestHolder", name + ": camera idle");
    }

    @Override
    public void onCameraError(int error) {
        Log.w("CaptureRequestHolder", name + ": camera error " + error);
    }
}
