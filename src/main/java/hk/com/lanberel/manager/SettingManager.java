package hk.com.lanberel.manager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;

import java.util.Locale;

import config.PercentColorMapper;
import hk.com.lanberel.ExtendedApplication;

/**
 * The user's settings, kept in the app's default SharedPreferences (the same store that callers
 * edit directly with the KEY_ constants). Integer settings are coded by range, so one value names
 * both the setting and its choice:
 * 10/11 up/down colour (10 green rise red fall, 11 red rise green fall), 20/21 conditional trade on/off,
 * 30/31 push notification on/off, 100/101 theme (100 light, 101 dark), 201-203 language
 * (English, traditional Chinese, simplified Chinese).
 */
public final class SettingManager {

    public static final SettingManager instance = new SettingManager();

    public static final String FIRST_RUN_KEY = "first_run_mode";
    public static final String KEY_DISPLAY_MODE = "display_mode";
    public static final String KEY_UP_DOWN_COLOUR = "up_down_colour";
    public static final String KEY_COND_TRADE = "cond_trade";
    public static final String KEY_PUSH_NOTIFICATION = "push_notification";
    public static final String KEY_LANGUAGE = "app_language";
    public static final String KEY_HKCN_MODE = "hkcn_mode";
    public static final String KEY_REFRESH_INTERVAL = "refresh_interval";
    public static final String SAVED_USERNAME_KEY = "saved_username";
    public static final String KEY_SAVE_USERNAME = "save_username";
    public static final String KEY_MOB_DISCLAIMER_VERSION = "mob_disclaimer_version";
    public static final String KEY_FINGERPRINT_PASSCODE = "fingerprint_passcode";

    /** Trend colours: index 0 rise, index 1 fall. */
    public static final int COLOUR_GREEN = Color.rgb(0x00, 0xA6, 0x51);
    public static final int COLOUR_RED = Color.rgb(0xE5, 0x1C, 0x23);

    private SettingManager() {
    }

    static SharedPreferences prefs() {
        return AppActivityHolder.instance.getDefaultSharedPreferences();
    }

    /** Stores an int setting; the value's range tells which setting it is (see the class comment). */
    public static void saveSetting(int value) {
        String key = keyFor(value);
        if (key != null) {
            prefs().edit().putInt(key, value).commit();
        }
        if (KEY_UP_DOWN_COLOUR.equals(key)) {
            PercentColorMapper.instance.setRiseFallColorInverted(value == 11);
        }
        if (KEY_COND_TRADE.equals(key)) {
            ExtendedApplication.isConditionOrderEnabled = value == 20;
        }
    }

    static String keyFor(int value) {
        if (value == 10 || value == 11) return KEY_UP_DOWN_COLOUR;
        if (value == 20 || value == 21) return KEY_COND_TRADE;
        if (value == 30 || value == 31) return KEY_PUSH_NOTIFICATION;
        if (value == 100 || value == 101) return KEY_DISPLAY_MODE;
        if (value >= 201 && value <= 203) return KEY_LANGUAGE;
        return null;
    }

    /** "Y" until the first start has been handled. */
    public String getFirstRunModeKey() {
        return prefs().getString(FIRST_RUN_KEY, "Y");
    }

    public static void setFirstRunModeKey(String value) {
        prefs().edit().putString(FIRST_RUN_KEY, value).commit();
    }

    /** "Y" when the app runs in CN (tab bar) mode, "N" for the HK drawer screens. */
    public String getHKCNModeSetting() {
        return prefs().getString(KEY_HKCN_MODE, "N");
    }

    public static void setHKCNModeSetting(String value) {
        prefs().edit().putString(KEY_HKCN_MODE, "Y".equals(value) ? "Y" : "N").commit();
        // A change while logged in restarts the host that the setting names (onForegroundHook).
        ExtendedApplication.useTabbar = "Y".equals(value);
    }

    /** 100 light theme (default), 101 dark theme. */
    public int getThemeSetting() {
        return prefs().getInt(KEY_DISPLAY_MODE, 100);
    }

    /** 201 English, 202 traditional Chinese, 203 simplified Chinese; defaults from the device locale. */
    public int getLanguageSetting() {
        int lang = prefs().getInt(KEY_LANGUAGE, 0);
        if (lang >= 201 && lang <= 203) {
            return lang;
        }
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            String script = locale.getScript();
            if ("Hans".equals(script) || "CN".equals(country) || "SG".equals(country)) {
                return 203;
            }
            return 202;
        }
        return 201;
    }

    /** 10 green rise / red fall (default), 11 red rise / green fall. */
    public int getUpDownColourSetting() {
        return prefs().getInt(KEY_UP_DOWN_COLOUR, 10);
    }

    public static void setRefreshInterval(int interval) {
        prefs().edit().putInt(KEY_REFRESH_INTERVAL, interval).commit();
    }

    public boolean getSaveUsernameSetting() {
        return prefs().getBoolean(KEY_SAVE_USERNAME, false);
    }

    public void setSaveUsernameSetting(boolean save) {
        SharedPreferences.Editor editor = prefs().edit().putBoolean(KEY_SAVE_USERNAME, save);
        if (!save) {
            editor.remove(SAVED_USERNAME_KEY);
        }
        editor.commit();
    }

    public String getSavedUsername() {
        return prefs().getString(SAVED_USERNAME_KEY, "");
    }

    /** Version of the mobile disclaimer the user last agreed to, 0 if none. */
    public int getMobDisclaimerVersion() {
        return prefs().getInt(KEY_MOB_DISCLAIMER_VERSION, 0);
    }

    public void setMobDisclaimerVersion(int version) {
        prefs().edit().putInt(KEY_MOB_DISCLAIMER_VERSION, version).commit();
    }

    /** The passcode set up for fingerprint login, "" when none is set. */
    public String getFingerPrintPasscode() {
        return prefs().getString(KEY_FINGERPRINT_PASSCODE, "");
    }

    public void setFingerPrintPasscode(String passcode) {
        prefs().edit().putString(KEY_FINGERPRINT_PASSCODE, passcode == null ? "" : passcode).commit();
    }

    /** Rise and fall colours for the current up/down setting: [0] rise, [1] fall. */
    public static int[] getUpDownColours(Activity activity) {
        if (instance.getUpDownColourSetting() == 11) {
            return new int[] { COLOUR_RED, COLOUR_GREEN };
        }
        return new int[] { COLOUR_GREEN, COLOUR_RED };
    }
}
