/*
 * Configures the application process and routes users between the before-login and after-login
 * screens. The constructor assigns inherited flags, base URLs and AuthManager connection values,
 * then lets useServer override them when the SERVER_SETTING system property is set. onCreate runs
 * afterwards: it copies the URL and real-time index values into the AppConfig singleton, decodes
 * the landing images into static bitmaps and applies stored settings. onForegroundHook and
 * redirectToLogin both start their target activity with a cleared task, and productResult carries
 * the liveness library result between setResult and getResult.
 */
package hk.com.lanberel;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melsalio.dflivenesslibrary.DFProductResult;
import com.melsalio.dflivenesslibrary.DFTransferResultInterface;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppActivityHolder;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;

import api.AccountSummaryStore;
import api.AuthManager;

import app.wrapper.ConnectionWrapper;

import config.AppConfig;
import config.PercentColorMapper;

import app.util.AppContext;

import support.WrapperHolder;

public class IGBSCApplication extends ExtendedApplication implements DFTransferResultInterface {

    /**
     * Static so any screen can read the landing images without a reference to the application;
     * each stays null until onCreate decodes it, or if decodeResource cannot decode the resource.
     */
    public static Bitmap landingBitmap1;
    public static Bitmap landingBitmap3;
    public static Bitmap landingBitmap4;
    public static Bitmap landingBitmap5;
    public static Bitmap landingBitmap6;
    public static Bitmap landing2Bitmap2;
    public static Bitmap landing2Bitmap3;
    public static Bitmap landing2Bitmap4;
    public static Bitmap landing2Bitmap5;
    public static Bitmap landing2Bitmap6;
    public static Bitmap landing2Bitmap7;
    public static Bitmap landing2Bitmap8;
    public static Bitmap landing2Bitmap9;
    public static Bitmap landing2Bitmap10;
    public static Bitmap landing2Bitmap11;


    /**
     * Null until the liveness library calls setResult; getResult returns this same reference.
     */
    public DFProductResult productResult = null;


    /**
     * Runs before onCreate, so the base URLs and real-time index flags assigned here are the
     * values onCreate later copies into AppConfig.
     */
    public IGBSCApplication() {
        AccountSummaryStore.init();
        // Called only to create the singleton; the returned instance is discarded here and fetched
        // again in onCreate.
        AppConfig.getInstance();
        AppConfig.appConfigured = true;
        ConnectionWrapper.setWrapperInstance(WrapperHolder.wrapper);
        verboseDebug = true;
        debugMode = true;
        useTabbar = false;
        environmentType = 3;
        testAccountEnabled = true;
        demoAccountEnabled = true;
        nameValidationEnabled = true;

        showEuiSignIn = true;
        showVerificationCode = true;

        useCustIdForEui = true;
        testEnvironment = true;
        resetPasswordAppear = true;
        optionalFeatureEnabled = true;
        crashLoggingEnabled = true;
        retryLimit = 2;
        hkIndexesRealTime = false;
        chinaIndexesRealTime = false;
        realTimeQuotes = false;
        pendingTimeoutMs = 2000L;

        logonRememberMe = true;
        isPasscodeSetupEnabled = true;

        siteCode = "IGBSC";
        rdUrl = "https://ws.vendor.example:9443/r/rd?platform=Android&id=7&lang=en";

        brandName = "NORTHWIND";
        // main activity name
        mainActivityName = "hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity";

        // setting file
        settingUrl = "https://trade.vendor.example:1981/file?f=setting.xml";

        // help
        helpUrl = "http://pns2.vendor.example:8230/mts.web/Web2/st_doc/TEST/help.html?lang=";

        orderSequence = new String[] { "HKEX" };

        AuthManager.instance.secretKey = "YOUR_SECRET_KEY";
        AuthManager.instance.host = "trade.vendor.example";
        AuthManager.instance.port = 981;

        orderTypeUrl ="https://vendor.example/app/ordertype.php?lang=";
        conditionUrl = "https://vendor.example/app/condition.php?platform=android&lang=";
        conditionUrlMalformed = "https://vendor.example/app/condition.php?platform=android&lang=";
        conditionUrlAlt = "https://vendor.example/app/condition.php?platform=android&lang=";


        // Next View
        nextViewBaseUrl = "http://www.dzhnextview.com/next/";
        mktInfoBaseUrl = "http://mktinfo.vendor.example/mts.web/shk/";
        mobileBaseUrl = "http://mob.vendor.example/";



        aosBaseUrl = "https://itrade.securities.example/AOS/";

        // chart
        chartUrlTemplate = "http://hk1.dzhintl.com/chart/chart.php?stock=%s.%s&type=%d&width=%d&height=%d&real=%d";
        dataUrlTemplate = "http://hk1.dzhintl.com/chart/hdata.php?symbol=%s&delay=%s&ftype=%s";
        

        softwareTokenRegistrationUrl = "https://itrade.securities.example/mts.web/Web2/front/st/SoftwareTokenRegistrationWebView.aspx?site=HIS&lang=";

        termsOfUseUrl = "https://broker.example/client/terms/terms_of_use.pdf";

        // Checked last, so any field useServer assigns replaces the value set above; without the
        // property every value above stands.
        if (System.getProperty(SERVER_SETTING) != null) {
            useServer(System.getProperty(SERVER_SETTING));
        }
    }


    /**
     * Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK, and
     * FLAG_ACTIVITY_CLEAR_TASK drops the old back stack so Back cannot return to earlier screens.
     * The after-login target depends on useTabbar, which the constructor and redirectToLogin both
     * set to false.
     */
    @Override
    public void onForegroundHook() {
        if (AuthManager.instance.isLoggedIn()) {

            Intent nextact;

            if (useTabbar) {
                nextact = new Intent(this, IGBSCAfterLoginMainTabbarActivity.class);
            }
            else {
                nextact = new Intent(this, IGBSCAfterLoginMainActivity.class);
            }

            nextact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(nextact);
        }
        else {
            Intent nextact = new Intent(this, IGBSCBeforeLoginMainActivity.class);
            nextact.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(nextact);
        }
    }


    /**
     * Clears the session before the login screen is started and opens that screen on page 1, with
     * the same cleared-task flags as onForegroundHook.
     */
    @Override
    public void redirectToLogin(String message) {
        useTabbar = false;
        SettingManager.setRefreshInterval(100);
        AuthManager.instance.clearSession();
        Intent intent = new Intent(this, IGBSCBeforeLoginMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra(ExtendedActivity.EXTRA_PAGE, 1);
        // A null message adds no EXTRA_MESSAGE extra, so the login screen must cope with the extra
        // being absent.
        if (message != null) {
            intent.putExtra(ExtendedActivity.EXTRA_MESSAGE, message);
        }
        startActivity(intent);
        System.gc();
    }


    @Override
    public DFProductResult getResult() {
        return productResult;
    }


    @Override
    public void setResult(DFProductResult productResult) {
        this.productResult = productResult;
    }


    /**
     * super.onCreate runs first, so inherited setup is complete before the constructor's values
     * are copied; world indexes are set to non-real-time whatever the fields hold.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig c = AppConfig.getInstance();
        c.nextViewBaseURL = nextViewBaseUrl;
        c.mktInfoBaseURL = mktInfoBaseUrl;
        c.mobileBaseURL = mobileBaseUrl;
        c.setHKIndexesRealTime(hkIndexesRealTime);
        c.setChinaIndexesRealTime(chinaIndexesRealTime);
        c.setWorldIndexesRealTime(false);

        // Overwrites whatever startupMode held, so it is 3 once onCreate finishes.
        startupMode = 3;


        // Each decode runs on the main thread during startup and keeps a full bitmap in memory, so
        // adding images here lengthens launch and raises memory use.
        landingBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_1);
        // decoded but not kept
        BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_2);
        landingBitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_3);
        landingBitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_4);
        landingBitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_5);
        landingBitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing_6);
        landing2Bitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_2);
        landing2Bitmap3 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_3);
        landing2Bitmap4 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_4);
        landing2Bitmap5 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_5);
        landing2Bitmap6 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_6);
        landing2Bitmap7 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_7);
        landing2Bitmap8 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_8);
        landing2Bitmap9 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_9);
        landing2Bitmap10 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_10);
        landing2Bitmap11 = BitmapFactory.decodeResource(getResources(), R.drawable.apps_landing2_11);

        AppContext.setGlobalContext(this);
        LanguageManager.instance.setAppContext(appContext);

        // A null key from getFirstRunModeKey throws NullPointerException here. When the key is
        // "Y", FIRST_RUN_KEY is stored as "N" with commit, which writes synchronously on the main
        // thread; its boolean result is ignored.
        if (SettingManager.instance.getFirstRunModeKey().equals("Y")) {

            SettingManager.setFirstRunModeKey("Y");

            SharedPreferences defaultSP = AppActivityHolder.instance.getDefaultSharedPreferences();
            SharedPreferences.Editor spe = defaultSP.edit();
            spe.putString(SettingManager.FIRST_RUN_KEY, "N");
            spe.commit();
        }

        // The same 100 that redirectToLogin uses, so a fresh start and a forced logout leave the
        // same interval.
        SettingManager.setRefreshInterval(100);
        // Colours are inverted only when the stored setting equals 11. In the conditional-order
        // read below, a missing KEY_COND_TRADE returns 21, so a first install starts with
        // conditional orders off.
        PercentColorMapper.instance.setRiseFallColorInverted(
                SettingManager.instance.getUpDownColourSetting() == 11);
        // Conditional orders are offered only while the setting is 20 (on).
        isConditionOrderEnabled = AppActivityHolder.instance.getDefaultSharedPreferences()
                .getInt(SettingManager.KEY_COND_TRADE, 21) == 20;
    }


}
