package hk.com.lanberel.manager;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import hk.com.lanberel.ExtendedApplication;

/**
 * Quote meter: counts today's quote usage on this device (kinds ORDER, MATCH; TOTAL is their sum)
 * when quotes are not streamed in real time, and reports the counts to one UsageCallback. The
 * counts start again each day.
 */
public final class UsageMonitor {

    public static final UsageMonitor instance = new UsageMonitor();

    public static final int ORDER = 0;
    public static final int MATCH = 1;

    private static final String KEY_DAY = "usage_day";
    private static final String KEY_ORDER = "usage_order";
    private static final String KEY_MATCH = "usage_match";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UsageCallback callback;

    private UsageMonitor() {
    }

    /** Metering applies only when quotes are not real-time. */
    public static boolean isEnabled() {
        return !ExtendedApplication.realTimeQuotes;
    }

    /** The receiver of the counts; null stops reporting. */
    public synchronized void setUsageCallback(UsageCallback callback) {
        this.callback = callback;
    }

    /** Counts one use of the given kind (ORDER or MATCH) and reports the new counts. */
    public void count(int kind) {
        synchronized (this) {
            SharedPreferences prefs = currentDayPrefs();
            String key = kind == MATCH ? KEY_MATCH : KEY_ORDER;
            prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
        }
        refresh();
    }

    /** Reports today's counts to the callback on the main thread. */
    public void refresh() {
        final int order;
        final int match;
        final UsageCallback target;
        synchronized (this) {
            SharedPreferences prefs = currentDayPrefs();
            order = prefs.getInt(KEY_ORDER, 0);
            match = prefs.getInt(KEY_MATCH, 0);
            target = callback;
        }
        if (target == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                target.onUsageCountsChanged(order, match, order + match);
            }
        });
    }

    /** The store, with the counts reset first when the day has changed since the last count. */
    private SharedPreferences currentDayPrefs() {
        SharedPreferences prefs = AppActivityHolder.instance.getDefaultSharedPreferences();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (!today.equals(prefs.getString(KEY_DAY, ""))) {
            prefs.edit().putString(KEY_DAY, today).putInt(KEY_ORDER, 0).putInt(KEY_MATCH, 0).commit();
        }
        return prefs;
    }
}
