package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.webkit.WebView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.DialogChoiceListener;

import listener.FlutterWebViewListener;

/**
 * Web page hosted for the embedded (Flutter-built) modules. When the page fails to load, a retry
 * dialog is shown; its OK reloads url (DialogChoiceListener 14).
 */
public class FlutterWebViewActivity extends WebPageActivity {

    @Override
    public void onWebViewReady(WebView view) {
        FlutterWebViewListener listener = new FlutterWebViewListener();
        listener.activity = this;
        view.setWebViewClient(listener);
    }

    public void showRetry() {
        if (isFinishing()) {
            return;
        }
        FlutterWebViewListener listener = new FlutterWebViewListener();
        listener.activity = this;
        new AlertDialog.Builder(this)
                .setMessage(R.string.alert_connectionerror)
                .setItems(new String[]{getString(R.string.alert_ok_title)}, new DialogChoiceListener(listener, 14))
                .show();
    }
}
