package hk.com.lanberel;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import api.AuthManager;
import config.AppConfig;
import otp.AccountDatabase;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;

/**
 * Base Application of the trading apps. A brand subclass (IGBSCApplication) fills the static
 * configuration in its constructor; this class keeps the process-wide handles (the application
 * itself, its context, the activity in front) and the routing hooks used on login and logout.
 */
public class ExtendedApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /** The running application. settings, uiHandler and loginHandler are the same object. */
    public static ExtendedApplication instance;
    public static ExtendedApplication settings;
    public static ExtendedApplication uiHandler;
    public static ExtendedApplication loginHandler;

    /** Set in attachBaseContext, before any activity class (and its static initialiser) loads. */
    public static Context appContext;
    public static Context localizedContext;
    public static String packageName;
    /** The activity most recently resumed; cleared when that activity is destroyed. */
    public static Activity topActivity;

    // Server and web addresses (set by the brand subclass; the ones it leaves unset get defaults
    // from the base addresses in onCreate).
    public static String siteCode;
    public static String brandName;
    public static String rdUrl;
    public static String mainActivityName;
    public static String settingUrl;
    public static String helpUrl;
    public static String orderTypeUrl;
    public static String conditionUrl;
    public static String conditionUrlMalformed;
    public static String conditionUrlAlt;
    public static String nextViewBaseUrl;
    public static String mktInfoBaseUrl;
    public static String mobileBaseUrl;
    public static String aosBaseUrl;
    public static String chartUrlTemplate;
    public static String dataUrlTemplate;
    public static String softwareTokenRegistrationUrl;
    public static String disclaimerUrl;
    public static String disclaimerPageUrl;
    public static String homePageUrl;
    public static String greyMarketUrl;
    public static String termsOfUseUrl;
    /** Formats with one %s, the web service auth code. */
    public static String hkshQuoteUrlTemplate;
    public static String hkszQuoteUrlTemplate;
    /** Application default key of the software token; a per-user key from the server wins. */
    public static String softwareTokenAESKey;
    public static String passcodeKey;
    public static String tokenReturnAction;
    public static String pendingStringQ;
    public static String pendingStringR;
    public static String isFlagT0;

    /** Markets in order; the other market lists follow it unless set on their own. */
    public static String[] orderSequence;
    public static String[] pendingArrayY;
    public static String[] tradeMarkets;
    public static String[] enabledMarkets;
    public static String[] worldMarkets;

    public static ArrayList pendingRequests = new ArrayList();
    /** Login ids with a stored passcode setup, keyed by login id. */
    public static Map<String, String> cacheMapG = new HashMap<>();

    public static int tradeTabIndex;
    public static int cnTradeTabState;
    public static int hkTradeTabState;
    public static int usTradeTabState;
    public static int selectedMarketIndex;
    public static int queryDetailPage;
    public static int queryDetailPage0Flag;
    public static int queryDetailPage1Flag;
    public static int queryDetailPage2Flag;
    public static int environmentType;
    public static int retryLimit;
    public static int startupMode;
    public static long pendingTimeoutMs;

    public static boolean verboseDebug, debugMode, isDebugMode, isDebugEnabled, isDebugFlag,
            isDebugFlagI, isDebugFlagJ, isDebugFlagK, isFlagH1, isFlagI0, isFlagU0;
    public static boolean useTabbar, useV2Ranking, isCnTheme, isCNMode, isCNTabStyle, useCnLayout,
            cnVersion;
    public static boolean isPasscodeSetupEnabled, passcodeLockEnabled, directFingerprintEnabled,
            tokenDownloadTextEnabled, finishOnKycReturn, fundModule;
    public static boolean useQuoteTickSize, usQuoteCurrencyEnabled, spreadDepthEnabled, multiMarket,
            liveServer, isProfitEnabled, isLoggedIn, isLocalizedNameEnabled, isIGTrade,
            isConditionOrderEnabled, isClientSwitchDisabled;
    public static boolean testAccountEnabled, demoAccountEnabled, nameValidationEnabled, showEuiSignIn,
            showVerificationCode, useCustIdForEui, testEnvironment, resetPasswordAppear,
            optionalFeatureEnabled, crashLoggingEnabled, hkIndexesRealTime, chinaIndexesRealTime,
            realTimeQuotes, logonRememberMe;

    // Display switches read through the instance.
    public boolean liveQuotes = true;
    public boolean reloadEnabled = true;
    public boolean showAccountReloadText = true;
    public boolean showPortfolioReloadText = true;
    public boolean showFooter = true;
    public boolean showFooterBar = true;
    public boolean showReloadCountdown = true;
    /** Text zoom in percent for the summary figures; 0 leaves sizes as laid out. */
    public int zoomLevel = 0;

    /** Time the last activity went to the background, 0 while the app is in front. */
    public long backgroundedAt;
    private Handler mainHandler;

    public ExtendedApplication() {
        instance = this;
        settings = this;
        uiHandler = this;
        loginHandler = this;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appContext = this;
        localizedContext = this;
        packageName = base.getPackageName();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application's optional feature (IGBSCApplication) is the server-ranking market
        // tables and feed, read as isFlagH1 and useV2Ranking.
        isFlagH1 = useV2Ranking = optionalFeatureEnabled;
        if (appContext == null) {
            appContext = this;
            localizedContext = this;
            packageName = getPackageName();
        }
        registerActivityLifecycleCallbacks(this);
        if (orderSequence == null) {
            orderSequence = new String[] { "HKEX" };
        }
        if (pendingArrayY == null) pendingArrayY = orderSequence;
        if (tradeMarkets == null) tradeMarkets = orderSequence;
        if (enabledMarkets == null) enabledMarkets = orderSequence;
        if (worldMarkets == null) worldMarkets = new String[] { "US" };
        webAddresses();
        // the passcode logins set up on this device: SetupPasscodeRegistrationActivity stores each
        // token as siteCode&&clientAcc&&loginId
        for (String name : new AccountDatabase(this).getNames()) {
            String[] parts = name.split("&&");
            if (parts.length == 3 && parts[0].equals(siteCode)) {
                cacheMapG.put(parts[2], parts[1]);
            }
        }
    }

    /** The web addresses built from the base addresses, where the brand set none. */
    private static void webAddresses() {
        String base = mobileBaseUrl != null ? mobileBaseUrl : "";
        if (disclaimerUrl == null) disclaimerUrl = base + "disclaimer.php?";
        if (disclaimerPageUrl == null) disclaimerPageUrl = base + "disclaimer_quote.php?";
        if (homePageUrl == null) homePageUrl = base + "home.php?platform=android";
        if (greyMarketUrl == null) greyMarketUrl = base + "greymarket.php?";
        String mkt = mktInfoBaseUrl != null ? mktInfoBaseUrl : "";
        if (hkshQuoteUrlTemplate == null) hkshQuoteUrlTemplate = mkt + "ahmapping?market=SH&auth=%s";
        if (hkszQuoteUrlTemplate == null) hkszQuoteUrlTemplate = mkt + "ahmapping?market=SZ&auth=%s";
        if (softwareTokenAESKey == null) softwareTokenAESKey = "";
    }

    /**
     * The one server setting (a system property, "host:port"): the trading server on that port, the
     * web pages and market information on the next port, the account-opening and software-token
     * services on the one after. When it is set, every server address is built from it.
     */
    public static final String SERVER_SETTING = "igbsc.server";

    /** Points every server address at the setting's host and ports, keeping each address's path. */
    public static void useServer(String server) {
        int colon = server.lastIndexOf(':');
        String host = server.substring(0, colon);
        int port = Integer.parseInt(server.substring(colon + 1));
        AuthManager.instance.host = host;
        AuthManager.instance.port = port;
        String web = "http://" + host + ":" + (port + 1) + "/";
        String services = "http://" + host + ":" + (port + 2) + "/";
        webBaseUrl = web;
        rdUrl = at(web, rdUrl);
        settingUrl = at(web, settingUrl);
        helpUrl = at(web, helpUrl);
        orderTypeUrl = at(web, orderTypeUrl);
        conditionUrl = at(web, conditionUrl);
        conditionUrlMalformed = at(web, conditionUrlMalformed);
        conditionUrlAlt = at(web, conditionUrlAlt);
        nextViewBaseUrl = at(web, nextViewBaseUrl);
        mktInfoBaseUrl = at(web, mktInfoBaseUrl);
        mobileBaseUrl = at(web, mobileBaseUrl);
        chartUrlTemplate = at(web, chartUrlTemplate);
        dataUrlTemplate = at(web, dataUrlTemplate);
        aosBaseUrl = at(services, aosBaseUrl);
        softwareTokenRegistrationUrl = at(services, softwareTokenRegistrationUrl);
        termsOfUseUrl = at(web, termsOfUseUrl);
        disclaimerUrl = disclaimerPageUrl = homePageUrl = greyMarketUrl = null;
        hkshQuoteUrlTemplate = hkszQuoteUrlTemplate = null;
        webAddresses();
        AppConfig.getInstance().nextViewBaseURL = nextViewBaseUrl;
        AppConfig.getInstance().mktInfoBaseURL = mktInfoBaseUrl;
        AppConfig.getInstance().mobileBaseURL = mobileBaseUrl;
    }

    /** The web pages' server of the server setting, or null when the brand's addresses stand. */
    public static String webBaseUrl;

    /** A web address that the code names, on the server setting's web server when it is set. */
    public static String onServer(String address) {
        return webBaseUrl == null ? address : at(webBaseUrl, address);
    }

    /** The address with its scheme, host and port replaced by base. */
    private static String at(String base, String address) {
        return address == null ? base : base + address.replaceFirst("^[a-z]+://[^/]*/?", "");
    }

    /** The activity hosting the fragment, or the activity in front when it is detached. */
    public static Activity getActivityFromFragment(Fragment fragment) {
        Activity activity = fragment != null ? fragment.getActivity() : null;
        return activity != null ? activity : topActivity;
    }

    /**
     * The disclaimer page: the logged-in user's setting when the server gave one, else the
     * configured disclaimerUrl.
     */
    public static String getDisclaimerUrl() {
        String url = null;
        try {
            if (AuthManager.instance.isLoggedIn() && AuthManager.instance.getUserSetting() != null) {
                url = AuthManager.instance.getUserSetting().getMobileDisclaimerURL();
            }
        } catch (RuntimeException e) {
            url = null;
        }
        if (TextUtils.isEmpty(url)) {
            url = disclaimerUrl;
        }
        return url;
    }

    public static String getSoftwareTokenAESKey() {
        return softwareTokenAESKey;
    }

    public static boolean isFundModule() {
        return fundModule;
    }

    public String getGreyMarketUrl() {
        return greyMarketUrl + LanguageManager.instance.getXMLMessageLanguageKey();
    }

    /** True when this build is the trade app of the given brand, e.g. "igbsc". */
    public boolean isTradeAppPackage(String brand) {
        return getPackageName().equals("hk.com.lanberel." + brand + ".trade");
    }

    public void postOnMainThread(Runnable runnable, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(runnable, delayMillis);
    }

    private Intent mainScreenIntent() {
        Intent intent = new Intent();
        intent.setClassName(this, mainActivityName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /** Restarts the app's main screen; brands send logged-in users to their own home. */
    public void onForegroundHook() {
        if (mainActivityName != null) {
            startActivity(mainScreenIntent());
        }
    }

    /** Ends the session and opens the main (login) screen, showing message when given. */
    public void redirectToLogin(String message) {
        AuthManager.instance.clearSession();
        isLoggedIn = false;
        if (mainActivityName == null) {
            return;
        }
        Intent intent = mainScreenIntent();
        if (message != null) {
            intent.putExtra(ExtendedActivity.EXTRA_MESSAGE, message);
        }
        startActivity(intent);
    }

    public void onAppBackgrounded() {
        backgroundedAt = System.currentTimeMillis();
    }

    public void onActivityResumed(Activity activity) {
        topActivity = activity;
        backgroundedAt = 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == topActivity && !activity.isChangingConfigurations()) {
            onAppBackgrounded();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == topActivity) {
            topActivity = null;
        }
    }
}
