package hk.com.lanberel.ui.activity;

import android.webkit.WebView;

import app.listener.ClickBridge;

/**
 * Payment (PPS) web page. The page closes the screen itself through the "Android" JavaScript
 * bridge (ClickBridge.performClick).
 */
public class SecWebViewPPSActivity extends WebPageActivity {

    @Override
    public void onWebViewReady(WebView view) {
        view.addJavascriptInterface(new ClickBridge(this), "Android");
    }
}
