package hk.com.lanberel.ui.activity;

import hk.com.lanberel.ui.SecWebViewActivity;

/**
 * Terms-of-use page. WebView does not render PDF itself: a PDF address goes to the web view's
 * download listener (AppUtil.configureWebView), which hands it to the platform's viewer.
 */
public class UOBOWebViewActivity extends WebPageActivity {

    public static final String EXTRA_URL = SecWebViewActivity.EXTRA_URL;
}
