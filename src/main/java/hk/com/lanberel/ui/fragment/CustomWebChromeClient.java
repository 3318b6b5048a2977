package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import hk.com.lanberel.igbsc.trade.R;

/**
 * Chrome client of the app's embedded pages (home and news pages): page alerts are shown as
 * native dialogs, since a bare WebView drops JavaScript alert() calls.
 */
public class CustomWebChromeClient extends WebChromeClient {

    public final int mode;

    public CustomWebChromeClient(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        new AlertDialog.Builder(view.getContext())
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_title, (d, w) -> result.confirm())
                .setOnCancelListener(d -> result.cancel())
                .show();
        return true;
    }
}
