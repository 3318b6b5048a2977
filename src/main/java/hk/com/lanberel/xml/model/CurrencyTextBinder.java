package hk.com.lanberel.xml.model;

import android.content.Intent;
import android.widget.TextView;

import app.util.AppContext;
import util.StringUtils;

/**
 * Text helpers the screens use to build display lines (amount with currency, low/high ranges,
 * product codes with market suffix), URLs and in-app broadcast intents.
 */
public final class CurrencyTextBinder {

    private CurrencyTextBinder() {
    }

    /** The parts' text joined with nothing between, e.g. ("00700", ".", "HK") gives "00700.HK". */
    public static String concat(Object... parts) {
        return StringUtils.concat(parts);
    }

    /** A StringBuilder already holding the parts. */
    public static StringBuilder builderOf(Object... parts) {
        return StringUtils.builderOf(parts);
    }

    /** Shows first + separator + second in the view, e.g. "1,234.00 HKD" or "1.20/1.35". */
    public static void setJoinedText(String first, String separator, String second, TextView view) {
        if (view != null) {
            view.setText(concat(first, separator, second));
        }
    }

    /** base and path joined with exactly one "/" between them. */
    public static String joinUrl(String base, String path) {
        if (base == null || base.length() == 0) {
            return path;
        }
        if (path == null || path.length() == 0) {
            return base;
        }
        boolean slashEnd = base.endsWith("/");
        boolean slashStart = path.startsWith("/");
        if (slashEnd && slashStart) {
            return base + path.substring(1);
        }
        if (!slashEnd && !slashStart) {
            return base + "/" + path;
        }
        return base + path;
    }

    /** An in-app broadcast intent with one string extra (see AppContext.createBroadcastIntent). */
    public static Intent createBroadcastIntent(String action, String key, String value) {
        return AppContext.createBroadcastIntent(action, key, value);
    }
}
