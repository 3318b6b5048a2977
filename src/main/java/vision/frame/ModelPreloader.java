/*
 * Serves as both component factory and preload failure callback: createComponents builds a
 * DetectorHolder from the registry, and onPreloadFailure logs errors under the MobileVisionBase
 * tag.
 */
package vision.frame;

import android.util.Log;

import b6.OtpNextClickListener;
import b6.PreloadCallback;

import com.google.mlkit.vision.common.internal.MobileVisionBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import util.StringUtils;
import s4.Sink;
import x3.Logger;

/** Logs model preloading failures and creates the {@link DetectorHolder} component. */
public final class ModelPreloader implements Sink, PreloadCallback {

    public static final ModelPreloader preloadListener = new ModelPreloader();

    public static final ModelPreloader registrar = new ModelPreloader();

    /** Creates the {@link DetectorHolder} component. */
    @Override
    public Object createComponents(OtpNextClickListener componentRegistry) {
        Set registrations = componentRegistry.setOf(DetectorRegistration.class);
        DetectorHolder holder = new DetectorHolder();
        new HashMap<>();
        new HashMap<>();
        Iterator iterator = registrations.iterator();
        // A holder is returned only when the registration set is empty; with any registration, the
        // first element is cast-checked and a NullPointerException is thrown.
        if (iterator.hasNext()) {
            // a registration cannot be handled here
            StringUtils.checkCast(iterator.next());
            throw null;
        }
        return holder;
    }

    @Override
    public void onPreloadFailure(Exception e) {
        Logger logger = MobileVisionBase.g;
        // Logs only when the logger's tag is loggable at level 6, Log.ERROR, and passes the
        // exception along for its stack trace.
        if (Log.isLoggable((String) logger.tag, 6)) {
            Log.e("MobileVisionBase", logger.formatMessage("Error preloading model resource"), e);
        }
    }
}
