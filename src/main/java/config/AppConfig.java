package config;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import api.AuthManager;
import app.config.Language;
import app.market.model.IndexesTabItem;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.CashIoBaseFragment;
import hk.com.lanberel.manager.LanguageManager;

/**
 * Settings of the market-information screens: service base URLs, which index tables exist and are
 * real-time, the quote licence, and the session values the market-data services take.
 */
public final class AppConfig {

    public static final String TAG = "AppConfig";

    public static final AppConfig instance = new AppConfig();

    /** Set by the Application once its fields are filled in. */
    public static boolean appConfigured;

    public String nextViewBaseURL;
    public String mktInfoBaseURL;
    public String mobileBaseURL;
    /** User id sent to the market-data services; set by prepare. */
    public String uid = "";

    public boolean chineseNewsEnabled = true;
    public boolean showMarketNewsTabs = true;
    public boolean fullVersion = true;
    public boolean noIndustry;
    public boolean hasExtraTab;
    /** Phillip-style market screens (only the ranking tabs). */
    public boolean phillipLogic;

    /** Quote licence: 0 delayed, 1 real-time, 2 real-time snapshot; -1 follows realTimeQuotes. */
    public int licenseType = -1;

    /** Auth code of the vendor web services; empty means the session's FD token is used. */
    public String lanberelWebServiceAuthCode = "";

    private boolean hkIndexesRealTime;
    private boolean chinaIndexesRealTime;
    private boolean worldIndexesRealTime;

    private String phillipClientAccId;
    private String phillipSessionId;

    public static AppConfig getInstance() {
        return instance;
    }

    private AppConfig() {
    }

    public void setHKIndexesRealTime(boolean realTime) {
        hkIndexesRealTime = realTime;
    }

    public void setChinaIndexesRealTime(boolean realTime) {
        chinaIndexesRealTime = realTime;
    }

    public void setWorldIndexesRealTime(boolean realTime) {
        worldIndexesRealTime = realTime;
    }

    /** The index tables the Indexes tab shows, in order. */
    public ArrayList<IndexesTabItem> getIndexesTable() {
        ArrayList<IndexesTabItem> tables = new ArrayList<IndexesTabItem>();
        tables.add(IndexesTabItem.HK);
        tables.add(IndexesTabItem.China);
        tables.add(IndexesTabItem.Global);
        return tables;
    }

    public int getLicenseType() {
        if (licenseType >= 0) {
            return licenseType;
        }
        return ExtendedApplication.realTimeQuotes ? 1 : 0;
    }

    public Language getLanguage() {
        switch (LanguageManager.instance.getCurrentAppLangauge()) {
            case 2:
                return Language.CHT;
            case 3:
                return Language.CHS;
            default:
                return Language.ENG;
        }
    }

    /** The market-data (FD V2) token of the logged-in session, "" before login. */
    public String getFd2Token() {
        try {
            String token = AuthManager.instance.getUserSetting().LanberelFDServiceV2Token();
            return token == null ? "" : token;
        } catch (RuntimeException e) {
            return "";
        }
    }

    public String getLanberelWebServiceAuthCode() {
        return TextUtils.isEmpty(lanberelWebServiceAuthCode) ? getFd2Token() : lanberelWebServiceAuthCode;
    }

    /** Fills the session values (user id) before a market-data request. */
    public void prepare(Context context) {
        try {
            uid = CashIoBaseFragment.instance.getUserId();
        } catch (RuntimeException e) {
            uid = "";
        }
    }

    public boolean getReset_password_appear() {
        return ExtendedApplication.resetPasswordAppear;
    }

    public boolean isPhillip_logic() {
        return phillipLogic;
    }

    public String getPhillip_client_acc_id() {
        return phillipClientAccId;
    }

    public void setPhillip_client_acc_id(String id) {
        phillipClientAccId = id;
    }

    public String getPhillip_session_id() {
        return phillipSessionId;
    }

    public void setPhillip_session_id(String id) {
        phillipSessionId = id;
    }
}
