package hk.com.lanberel.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import hk.com.lanberel.ExtendedApplication;

/**
 * The app language: 1 English, 2 traditional Chinese, 3 simplified Chinese (stored by
 * SettingManager as 201-203). Applies it to the app's resources and gives the language codes the
 * servers and web pages expect.
 */
public final class LanguageManager {

    public static final LanguageManager instance = new LanguageManager();

    private Context appContext;

    private LanguageManager() {
    }

    /** Sets the application context and applies the stored language to its resources. */
    public void setAppContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        applyLanguage();
    }

    /** 1 English, 2 traditional Chinese, 3 simplified Chinese. */
    public int getCurrentAppLangauge() {
        return SettingManager.instance.getLanguageSetting() - 200;
    }

    /** Stores the language (1-3) and applies it. */
    public void setCurrentAppLanguage(int language) {
        if (language < 1 || language > 3) {
            return;
        }
        SettingManager.saveSetting(200 + language);
        applyLanguage();
    }

    public Locale getLocale() {
        switch (getCurrentAppLangauge()) {
            case 2:
                return new Locale("zh", "HK");
            case 3:
                return Locale.SIMPLIFIED_CHINESE;
            default:
                return Locale.ENGLISH;
        }
    }

    /** The context with the app language, for building activities' base contexts. */
    public Context wrap(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(getLocale());
        return base.createConfigurationContext(config);
    }

    /**
     * Puts the current language into the application's resources and the front activity's, and
     * refreshes ExtendedApplication.localizedContext.
     */
    @SuppressWarnings("deprecation")
    public void applyLanguage() {
        Locale locale = getLocale();
        Locale.setDefault(locale);
        Context context = appContext != null ? appContext : ExtendedApplication.appContext;
        if (context == null) {
            return;
        }
        update(context.getResources(), locale);
        Activity top = ExtendedApplication.topActivity;
        if (top != null) {
            update(top.getResources(), locale);
        }
        ExtendedApplication.localizedContext = wrap(context);
    }

    @SuppressWarnings("deprecation")
    private static void update(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    /** The language parameter of web pages and XML messages: "lang=en", "lang=tc" or "lang=sc". */
    public String getXMLMessageLanguageKey() {
        switch (getCurrentAppLangauge()) {
            case 2:
                return "lang=tc";
            case 3:
                return "lang=sc";
            default:
                return "lang=en";
        }
    }

    /** The encoding name the market web services take: "eng", "big5" or "gb". */
    public String getWebserviceLocale() {
        switch (getCurrentAppLangauge()) {
            case 2:
                return "big5";
            case 3:
                return "gb";
            default:
                return "eng";
        }
    }

    /** The language number the account-opening web service takes: "1", "2" or "3". */
    public String getAOSWebLangNum() {
        return String.valueOf(getCurrentAppLangauge());
    }

    /** The app string named key in the current language, or key itself when there is none. */
    public static String getStringByKey(String key) {
        Context context = ExtendedApplication.localizedContext != null
                ? ExtendedApplication.localizedContext : ExtendedApplication.appContext;
        if (context == null || key == null) {
            return key;
        }
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }
}
