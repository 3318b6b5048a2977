package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.event.ClickDispatcher;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.response;

import api.ApiRequest;
import api.AuthManager;
import api.ResponseCallback;

/**
 * Password reset by login id and e-mail. The submit button is ClickDispatcher's default kind,
 * which checks the fields and asks before sending reset_pwd (DialogChoiceListener 17). The
 * server's reply message is shown; a success closes the page.
 */
public class ResetPasswordActivity extends ExtendedActivity implements ResponseCallback {

    public static final int SUBMIT_KIND = 29;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_reset_password;
    }

    /** The ClickDispatcher kind of this page's submit button. */
    public int submitKind() {
        return SUBMIT_KIND;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button submit = (Button) findViewById(R.id.resetPasswordButton);
        submit.setOnClickListener(new ClickDispatcher(this, submitKind()));
        findViewById(R.id.hkidEditText).setVisibility(View.GONE);
        findViewById(R.id.phoneEditText).setVisibility(View.GONE);
    }

    /** Shows the busy indicator while the request is on its way. */
    public void setLoading(boolean loading) {
        showProgress(loading);
    }

    @Override
    public void onResume() {
        super.onResume();
        AuthManager.instance.setCallback(this);
        AuthManager.instance.setUIContext(this);
    }

    @Override
    public void onPause() {
        AuthManager.instance.setCallback(null);
        AuthManager.instance.setUIContext(null);
        super.onPause();
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int tag) {
        if (!(message instanceof response)) {
            return;
        }
        setLoading(false);
        String text = ((response) message).msg;
        boolean ok = "0".equals(message.getStatus());
        // a refusal's message is shown by AuthManager
        if (ok && text != null && text.length() > 0) {
            // the page closes once the message is acknowledged
            new AlertDialog.Builder(this).setMessage(text)
                    .setPositiveButton(R.string.alert_ok_title, (dialog, which) -> finish()).show();
        }
        if (ok && (text == null || text.length() == 0)) {
            finish();
        }
    }

    @Override
    public void onAuthCancelled() {
        setLoading(false);
    }
}
