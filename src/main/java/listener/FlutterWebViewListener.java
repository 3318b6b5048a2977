package listener;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import hk.com.lanberel.ui.activity.FlutterWebViewActivity;

/**
 * Web client of FlutterWebViewActivity: a failed main-page load offers the retry dialog, whose
 * choice (DialogChoiceListener 14) reloads activity.url.
 */
public class FlutterWebViewListener extends WebViewClient {

    public FlutterWebViewActivity activity;

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (activity != null) {
            activity.showRetry();
        }
    }
}
