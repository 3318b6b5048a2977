package app.main;

import android.app.Activity;

import hk.com.lanberel.ExtendedApplication;

/**
 * Gives helpers without an activity of their own (chart tools, tasks) the screen in front.
 */
public final class ActivityHolder {

    private static final ActivityHolder INSTANCE = new ActivityHolder();

    public static ActivityHolder getInstance() {
        return INSTANCE;
    }

    /** The activity in front, kept current by the application as activities resume. */
    public Activity getMainActivity() {
        return ExtendedApplication.topActivity;
    }
}
