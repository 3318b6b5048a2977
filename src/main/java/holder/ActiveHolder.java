package holder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import task.TaskHandle;

/**
 * Holds the one background task the front screen is waiting for (its handle), so a cancel from
 * the progress dialog reaches it.
 */
public final class ActiveHolder {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public TaskHandle handle;

    /** Runs the task in the background and keeps its handle as the current one. */
    public TaskHandle run(Runnable task) {
        handle = new TaskHandle(EXECUTOR.submit(task));
        return handle;
    }
}
