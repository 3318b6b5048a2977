package vision.frame;

import com.google.mlkit.common.sdkinternal.MlKitContext;

/**
 * Holder registered as a dependency injection component.
 */
public final class DetectorHolder {

    /**
     * Returns the shared instance of this class.
     *
     * <p>Synchronized so that threads calling at the same time get the same instance.
     */
    public static synchronized DetectorHolder getInstance() {
        // The instance is looked up in the registry by this class, not newly created.
        return MlKitContext.getInstance().get(DetectorHolder.class);
    }
}
