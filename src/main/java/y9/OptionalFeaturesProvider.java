package y9;

import android.content.Context;

import app.util.AppContext;
import auth.otp.DefaultOptionalFeatures;
import auth.otp.IndexesFragment;

/**
 * Hands the authenticator its optional features (none beyond the defaults) and the application
 * context.
 */
public final class OptionalFeaturesProvider {

    private static final IndexesFragment features = new DefaultOptionalFeatures();

    private OptionalFeaturesProvider() {
    }

    public static IndexesFragment getOptionalFeatures() {
        return features;
    }

    public static Context getContext() {
        return AppContext.getGlobalContext();
    }
}
