package com.melsalio.dflivenesslibrary.feature;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * One liveness feature: which screen runs the check (getActivityClass) with which extras, and
 * which screen shows its result while the caller uploads it (getResultActivityClass).
 */
public abstract class FeatureProcessBase {

    public static final int REQUEST_CODE_LIVENESS = 1000;
    public static final String KEY_EXTRAS = "key_extras";

    /** Whether the anti-spoofing check is asked for. */
    public boolean getAntiHack() {
        return true;
    }

    public abstract void addIntentExtra(Intent intent, Context context);

    public abstract Bundle generateBundleExtra(Context context);

    public abstract Class getActivityClass();

    public abstract Class getResultActivityClass();

    /** Starts the check for a result. */
    public void gotoActivity(Activity activity) {
        Intent intent = new Intent(activity, getActivityClass());
        addIntentExtra(intent, activity);
        Bundle extras = generateBundleExtra(activity);
        if (extras != null) {
            intent.putExtra(KEY_EXTRAS, extras);
        }
        activity.startActivityForResult(intent, REQUEST_CODE_LIVENESS);
    }

    /** A passed check opens the result screen, which stays up while the caller uploads. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE_LIVENESS || resultCode != Activity.RESULT_OK) {
            return;
        }
        Class resultClass = getResultActivityClass();
        if (resultClass != null) {
            activity.startActivity(new Intent(activity, resultClass));
        }
    }
}
