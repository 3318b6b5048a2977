/*
 * Shows the disclaimer page in a WebView and turns the user's answer into the next step. The
 * intent supplies the page address, an optional text appended to it, and a message passed on to
 * the agreement screen. Agreeing saves the disclaimer version, adds a password-change alert when
 * the login response asks for one, opens the HKIDR agreement and closes this screen. Declining, or
 * pressing back, clears the session and closes.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.ui.ExtendedActivity;

import api.AuthManager;

/**
 * Mobile disclaimer shown after login. The page is DISCLAIMER_URL followed by the
 * DISCLAIMER_URL_EXTRA query part. Agreeing records the disclaimer version and goes on to the
 * HKIDR agreement (and from there to the trading screens); declining logs out and closes.
 */
public class DisclaimerActivity extends ExtendedActivity {

    /**
     * Intent extra keys: the page address, the text appended to it unchanged, and a message
     * forwarded to HKIDRAgreementActivity.
     */
    public static final String DISCLAIMER_URL = "hk.com.lanberel.DISCLAIMER_URL";
    public static final String DISCLAIMER_URL_EXTRA = "hk.com.lanberel.DISCLAIMER_URL_EXTRA";
    public static final String MESSAGE = "hk.com.lanberel.DISCLAIMER_MESSAGE";

    public WebView webView;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_disclaimer;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.contentWebView);
        AppUtil.configureWebView(webView, this);
        String url = getIntent().getStringExtra(DISCLAIMER_URL);
        String extra = getIntent().getStringExtra(DISCLAIMER_URL_EXTRA);
        if (url != null) {
            // Without an address nothing is loaded, but both buttons still work.
            webView.loadUrl(extra != null ? url + extra : url);
        }
        findViewById(R.id.agreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                agree();
            }
        });
        findViewById(R.id.disagreeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disagree();
            }
        });
    }

    public void agree() {
        try {
            // Any failure while reading or saving the version is printed and ignored, so agreeing
            // still moves on.
            HKIDRAgreementActivity.saveDisclaimerVersion(AuthManager.instance.getUserSetting().MobDisclaimerVersion());
        } catch (Throwable t) {
            t.printStackTrace();
        }
        String alert = null;
        try {
            // A failure while reading the login response leaves the alert null rather than
            // stopping the agreement.
            if (AuthManager.instance.getClientAuthResponse().alert_change_pwd()) {
                alert = getString(R.string.alert_change_password);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        HKIDRAgreementActivity.start(this, getIntent().getStringExtra(MESSAGE), alert, false);
        // Finishing removes this screen, so going back from the agreement does not return to the
        // disclaimer.
        finish();
    }

    public void disagree() {
        AuthManager.instance.clearSession();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back counts as declining, so the session is cleared rather than left open.
        disagree();
    }
}
