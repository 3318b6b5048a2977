package task;

import java.util.concurrent.Future;

/**
 * Handle of a background task that a screen started, so that the screen can cancel it (for
 * example when the user cancels the progress dialog).
 */
public final class TaskHandle {

    private final Future<?> future;

    public TaskHandle(Future<?> future) {
        this.future = future;
    }

    /** Stops the task; a running one is interrupted. */
    public void cancel() {
        if (future != null) {
            future.cancel(true);
        }
    }
}
