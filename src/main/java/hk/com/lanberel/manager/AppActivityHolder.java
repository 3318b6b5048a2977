package hk.com.lanberel.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.util.AppContext;

/**
 * Gives the app's default SharedPreferences, the store that SettingManager reads and that
 * screens edit directly with SettingManager's keys.
 */
public final class AppActivityHolder {

    public static final AppActivityHolder instance = new AppActivityHolder();

    private AppActivityHolder() {
    }

    public SharedPreferences getDefaultSharedPreferences() {
        Context context = AppContext.getGlobalContext();
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
