package hk.com.lanberel.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import app.listener.KycBridge;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.LanguageManager;

import util.StringUtils;

/**
 * Full-screen web page for the address passed under contentUrlKey, with the title bar hidden and
 * the language key appended.
 */
public class SecWebViewActivity extends ExtendedActivity {
    public static final String contentUrlKey;

    static {
        StringBuilder builder = new StringBuilder();
        // The key is built from the package name plus ".CONTENT_URL" when the class loads,
        // so callers must use this constant rather than a literal string.
        contentUrlKey = StringUtils.concat(ExtendedApplication.packageName, builder, ".CONTENT_URL");
    }

    // Callers elsewhere name the same URL key EXTRA_URL / KEY_URL.
    public static final String EXTRA_URL = contentUrlKey, KEY_URL = contentUrlKey, EXTRA_URL_EXTRA = contentUrlKey + "_EXTRA";
    public String pageHtml, pageHtmlAlt;
    public KycBridge kycBridge;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView contentWebView = (WebView)findViewById(R.id.contentWebView);
        RelativeLayout titleLayout = (RelativeLayout) findViewById(R.id.sec_webview_title_layout);

        titleLayout.setVisibility(View.GONE);

        AppUtil.configureWebView(contentWebView, this);
        String mode = getIntent().getStringExtra(EXTRA_URL_EXTRA);
        if ("kycMode".equals(mode) || "kycMode1".equals(mode)) {
            // The account-opening pages (kycMode, kycMode1) hand over to the video step and the liveness check.
            kycBridge = new KycBridge(this);
            contentWebView.addJavascriptInterface(kycBridge, "Android");
        }
        String webExtraParam = LanguageManager.instance.getXMLMessageLanguageKey();
        String url = getIntent().getStringExtra(contentUrlKey);
        if (url != null && url.endsWith("lang=")) {
            // An address that ends in its own "lang=" (the condition help page) takes the key's value alone.
            webExtraParam = webExtraParam.substring(webExtraParam.indexOf('=') + 1);
        }
        // The language key is appended as-is with no separator, so the passed address must already
        // be shaped to take it as its tail.
        contentWebView.loadUrl(url+webExtraParam);
    }

    /** Back from the video step: its video goes to the liveness check, and the page shows the next step. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == KycBridge.REQUEST_VIDEO && kycBridge != null) {
            if (resultCode == RESULT_OK && data != null) {
                kycBridge.videoPath = data.getStringExtra("videoname");
            }
            ((WebView) findViewById(R.id.contentWebView)).reload();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_webview;
    }

    @Override
    public final boolean handleEvent(int event, int errorCode, Object result) {
        return false;
    }

    @Override
    public final void updateViews() {

    }
}
