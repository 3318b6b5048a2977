package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.activity.SecWebViewActivity2;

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

    /** A link the page opens in a new window opens the second web page screen on top of this one. */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        WebView.HitTestResult link = view.getHitTestResult();
        if (link == null || link.getExtra() == null) {
            return false;
        }
        Intent intent = new Intent(view.getContext(), SecWebViewActivity2.class);
        intent.putExtra(SecWebViewActivity.EXTRA_URL, link.getExtra());
        view.getContext().startActivity(intent);
        return false;
    }
}
