/*
 * Sends an error message and its throwable to the Android log under the given tag.
 */
package app.receiver;

import android.util.Log;

/**
 * The app's error log.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
