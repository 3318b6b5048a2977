package util;

import android.content.IntentFilter;

/**
 * String building and intent-filter helpers.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** The parts' text joined with nothing between (null parts read "null", like +). */
    public static String concat(Object... parts) {
        return builderOf(parts).toString();
    }

    /** A StringBuilder already holding the parts, for further appends. */
    public static StringBuilder builderOf(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder;
    }

    /** A filter for one broadcast action. */
    public static IntentFilter createIntentFilter(String action) {
        return new IntentFilter(action);
    }

    /** Throws NullPointerException when value is null. */
    public static void checkValue(Object value) {
        if (value == null) {
            throw new NullPointerException("value is null");
        }
    }
}
