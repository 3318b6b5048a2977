package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppActivityHolder;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;

import api.AuthManager;

/**
 * Last step of the login: the HKIDR (investor identification) consent for the logged-in client.
 * Once a client has agreed, later logins go straight on to the trading screens: the tab-bar host
 * when HK/CN mode is "Y", else the drawer host. The login message and the password-change alert
 * travel on as the next screen's message.
 */
public class HKIDRAgreementActivity extends ExtendedActivity {

    public static final String EXTRA_MESSAGE2 = "hk.com.lanberel.HKIDR_ALERT";
    /** The screen that the login named as its target, opened after the agreements in place of the main screen. */
    public static final String EXTRA_TARGET = "hk.com.lanberel.HKIDR_TARGET";
    public static final String KEY_AGREED_PREFIX = "hkidr_agreed_";

    public WebView webView;

    /**
     * Opens the consent page, or the trading screen directly when this client already agreed and
     * forceShow is false.
     */
    public static void start(Activity activity, String message, String alertChangePsw, boolean forceShow) {
        if (!forceShow && hasAgreed()) {
            openMain(activity, message, alertChangePsw);
            return;
        }
        Intent intent = new Intent(activity, HKIDRAgreementActivity.class);
        intent.putExtra(DisclaimerActivity.MESSAGE, message);
        intent.putExtra(EXTRA_MESSAGE2, alertChangePsw);
        intent.putExtra(EXTRA_TARGET, activity.getIntent().getStringExtra(EXTRA_TARGET));
        activity.startActivity(intent);
    }

    public static SharedPreferences prefs() {
        return AppActivityHolder.instance.getDefaultSharedPreferences();
    }

    public static boolean hasAgreed() {
        return prefs().getBoolean(KEY_AGREED_PREFIX + AuthManager.instance.getClientAccCode(), false);
    }

    public static void saveDisclaimerVersion(int version) {
        SettingManager.instance.setMobDisclaimerVersion(version);
    }

    public static void openMain(Activity activity, String message, String alertChangePsw) {
        String target = activity.getIntent().getStringExtra(EXTRA_TARGET);
        if (target == null) target = "Y".equals(SettingManager.instance.getHKCNModeSetting())
                ? IGBSCAfterLoginMainTabbarActivity.class.getName() : IGBSCAfterLoginMainActivity.class.getName();
        Intent intent = new Intent();
        intent.setClassName(activity, target);
        String text = message;
        if (alertChangePsw != null) {
            text = text == null ? alertChangePsw : text + "\n" + alertChangePsw;
        }
        if (text != null) {
            intent.putExtra(ExtendedActivity.EXTRA_MESSAGE, text);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_disclaimer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.contentWebView);
        AppUtil.configureWebView(webView, this);
        try {
            String url = AuthManager.instance.getUserSetting().getMobileDisclaimerURL();
            if (url != null) {
                webView.loadUrl(url);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        findViewById(R.id.agreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prefs().edit().putBoolean(KEY_AGREED_PREFIX + AuthManager.instance.getClientAccCode(), true).apply();
                openMain(HKIDRAgreementActivity.this, getIntent().getStringExtra(DisclaimerActivity.MESSAGE),
                        getIntent().getStringExtra(EXTRA_MESSAGE2));
                finish();
            }
        });
        findViewById(R.id.disagreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthManager.instance.clearSession();
                finish();
            }
        });
    }
}
