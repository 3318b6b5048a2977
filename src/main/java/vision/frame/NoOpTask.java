/*
 * Supplies a shared Callable whose call does no work and returns null.
 */
package vision.frame;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.concurrent.Callable;

import x3.Logger;

/** {@link Callable} that does nothing. */
public final class NoOpTask implements Callable {

    /**
     * The task has no fields, so one instance can serve every caller.
     */
    public static final NoOpTask INSTANCE = new NoOpTask();

    public NoOpTask() {}

    @Override
    public Object call() {
        Logger logger = MobileVisionBase.g;
        // No-op
        return null;
    }
}
