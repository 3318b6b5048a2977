package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.listener.ActionClickListener;
import hk.com.lanberel.igbsc.trade.R;

/**
 * Web page that follows server redirects inside the app. The last address the page was sent to
 * is kept in redirectUrl (read by the page's JavaScript callbacks); the close button finishes it
 * (ActionClickListener 2).
 */
public class SecWebViewReDirectActivity extends WebPageActivity {

    public static String redirectUrl;

    @Override
    public void onWebViewReady(WebView view) {
        view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView v, String target) {
                redirectUrl = target;
                return false;
            }
        });
    }

    @Override
    public boolean showTitleBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        redirectUrl = url;
        View back = findViewById(R.id.backButton);
        if (back != null) {
            back.setOnClickListener(new ActionClickListener(this, 2));
        }
    }
}
