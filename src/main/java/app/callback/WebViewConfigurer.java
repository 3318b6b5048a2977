package app.callback;

import android.app.Activity;
import android.webkit.WebView;

import hk.com.lanberel.manager.AppUtil;

/** A page that shows web content: its web views get the app's web-view settings. */
public interface WebViewConfigurer {
    default void configureWebView(WebView webView, Activity activity) {
        AppUtil.configureWebView(webView, activity);
    }
}
