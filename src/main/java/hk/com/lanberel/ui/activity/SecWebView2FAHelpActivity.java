package hk.com.lanberel.ui.activity;

import hk.com.lanberel.ui.SecWebViewActivity;

import api.AuthManager;

/**
 * Two-factor help page, opened from the login alerts when passcode setup is off. Without a URL
 * extra it shows the user setting's mobile disclaimer/help address.
 */
public class SecWebView2FAHelpActivity extends WebPageActivity {

    @Override
    public String pageUrl() {
        String page = getIntent().getStringExtra(SecWebViewActivity.EXTRA_URL);
        if (page == null) {
            try {
                page = AuthManager.instance.getUserSetting().getMobileDisclaimerURL();
            } catch (Throwable t) {
                page = null;
            }
        }
        return page;
    }
}
