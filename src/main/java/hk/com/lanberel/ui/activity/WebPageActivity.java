package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.SecWebViewActivity;

/**
 * Shared body of the app's plain web pages (help, terms, redirect and push pages): one WebView
 * (contentWebView in activity_sec_webview) that loads pageUrl(). By default the page address is
 * the SecWebViewActivity URL extra; subclasses name another source.
 */
public abstract class WebPageActivity extends ExtendedActivity {

    public WebView webView;
    public String url;

    /** The address this page opens, or null for none. */
    public String pageUrl() {
        return getIntent().getStringExtra(SecWebViewActivity.EXTRA_URL);
    }

    /** Whether the page keeps its title bar (with its back button). */
    public boolean showTitleBar() {
        return false;
    }

    /** Hook to add JavaScript bridges or clients before the first load. */
    public void onWebViewReady(WebView view) {
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_sec_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = (WebView) findViewById(R.id.contentWebView);
        View titleLayout = findViewById(R.id.sec_webview_title_layout);
        if (titleLayout != null && !showTitleBar()) {
            titleLayout.setVisibility(View.GONE);
        }
        AppUtil.configureWebView(webView, this);
        onWebViewReady(webView);
        url = pageUrl();
        if (url != null && url.length() > 0) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
