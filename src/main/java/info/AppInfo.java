package info;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView;
import hk.com.lanberel.manager.VersionInfo;

/**
 * Shared state of the software-token (authenticator) screens: the application context, display
 * options, which tokens are revealed with their values and countdowns, broker names and logos
 * by registration id, the device's installation UUID, and the session flags.
 */
public final class AppInfo {

    private static final AppInfo instance = new AppInfo();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Preferences of the authenticator. */
    public static final String PREFS = "authenticator";

    public static Context appContext;

    /** Show the account id under the broker name. */
    public static boolean SECURITY_OPTION = false;
    /** Show each token on one line instead of a revealable row. */
    public static boolean SINGLE_LINE_TOKEN = false;

    /** Token period in seconds (0 until set; screens then use 30). */
    public static int tokenPeriod;
    /** Choices of the token period, in seconds. */
    public static final int[] periodLabels = { 30, 60, 90 };
    /** Choices of the security (auto-lock) option. */
    public static final String[] optionLabels = { "1 min", "2 min", "3 min", "5 min", "10 min", "15 min", "30 min", "60 min" };
    public static boolean periodInitialized;
    public static boolean optionInitialized;

    /** Current settings panel: "M" the main panel. */
    public static String mode = "M";
    /** "N" while the authenticator disclaimer is still to be accepted. */
    public static String disclaimerState = "";
    public static boolean sessionExpired;
    public static boolean exitRequested;

    public static String appSiteId = ExtendedApplication.siteCode == null ? "" : ExtendedApplication.siteCode;
    public static final String uuidKey = "authenticator_uuid";
    public static String versionString = VersionInfo.getVersionText();

    /** The scanner view that takes the next QR code. */
    public static LanberelQRScannerView qrScanner;

    /** Registration ids of the tokens currently revealed. */
    public static final Set<String> shownTokens = new HashSet<String>();
    /** Revealed token value by registration id. */
    public static final Map<String, String> tokenValues = new HashMap<String, String>();
    /** Seconds left of a revealed token by registration id. */
    public static final Map<String, String> tokenCountdowns = new HashMap<String, String>();
    /** Whether a row's PIN is shown, by "<account>&&<site>". */
    public static final Map<String, Boolean> pinToggles = new HashMap<String, Boolean>();
    public static final Map<String, String> brokerNames = new HashMap<String, String>();
    public static final Map<String, String> brokerLogos = new HashMap<String, String>();
    /** Per-registration screen state kept across redraws (F, G: flags; H: countdown seconds). */
    public static final Map<String, String> cacheMapF = new HashMap<String, String>();
    public static final Map<String, String> cacheMapG = new HashMap<String, String>();
    public static final Map<String, String> cacheMapH = new HashMap<String, String>();

    private AppInfo() {
    }

    public static AppInfo getInstance() {
        return instance;
    }

    public boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Sets the context and reads the stored token period. */
    public static void initialize(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int period = prefs.getInt("tokenPeriod", 0);
        if (period > 0) {
            tokenPeriod = period;
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /** The installation UUID stored under key, created and stored on first use. */
    public static synchronized String loadUuid(Context context, String key) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uuid = prefs.getString(key, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs.edit().putString(key, uuid).commit();
        }
        return uuid;
    }

    /** Hides every revealed token and clears the per-registration screen state. */
    public static void reset(Context context) {
        if (appContext == null && context != null) {
            initialize(context);
        }
        shownTokens.clear();
        tokenValues.clear();
        tokenCountdowns.clear();
        pinToggles.clear();
        cacheMapF.clear();
        cacheMapG.clear();
        cacheMapH.clear();
    }

    /** Starts a fresh session after the user has proved the token PIN again. */
    public void refreshSession(Context context) {
        initialize(context);
        sessionExpired = false;
        exitRequested = false;
    }

    /** A string meta-data value of the application (build facts), "" when absent. */
    public static String getBuildValue(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
