package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;

import api.AuthManager;
import app.util.AppContext;

/**
 * Last step of the passcode setup: stores the passcode, registers the logged-in login id as a
 * software-token account (ExtendedApplication.cacheMapG: login id to client account, which the
 * login screen and passcode bar read) and returns to the login flow ("gotoDisclaimer").
 */
public class SetupPasscodeRegistrationActivity extends ExtendedActivity {

    public String passcode;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_setup_passcode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passcode = getIntent().getStringExtra(SetupPasscodeActivity.EXTRA_PASSCODE);
        View input = findViewById(R.id.input_passcode_input_passcode);
        if (input != null) {
            input.setVisibility(View.GONE);
        }
        View check = findViewById(R.id.setup_passcode_fingerprint_checkbox);
        if (check != null) {
            check.setVisibility(View.GONE);
        }
        TextView caption = (TextView) findViewById(R.id.setup_passcode_caption);
        if (caption != null) {
            caption.setText(R.string.message_new_pin_added);
        }
        Button done = (Button) findViewById(R.id.input_passcode_submit_btn);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    public void register() {
        if (passcode != null && passcode.length() > 0) {
            SettingManager.instance.setFingerPrintPasscode(passcode);
        }
        AuthManager auth = AuthManager.instance;
        String loginId = auth.getLoginID();
        if (loginId != null) {
            ExtendedApplication.cacheMapG.put(loginId, auth.getClientAccCode());
        }
        AppContext.getGlobalContext().sendBroadcast(new Intent("gotoDisclaimer"));
        finish();
    }
}
