package auth.otp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device clock plus a correction in whole minutes, kept in the app's preferences so a time
 * sync (SyncNowActivity) survives restarts.
 */
public final class TotpClock {

    public static final String PREFS = "totp_clock";
    public static final String KEY_CORRECTION = "timeCorrectionMinutes";

    public final SharedPreferences preferences;

    public TotpClock(Context context) {
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis() + getTimeCorrectionMinutes() * 60000L;
    }

    public int getTimeCorrectionMinutes() {
        return preferences.getInt(KEY_CORRECTION, 0);
    }

    public void setTimeCorrectionMinutes(int minutes) {
        preferences.edit().putInt(KEY_CORRECTION, minutes).apply();
    }
}
