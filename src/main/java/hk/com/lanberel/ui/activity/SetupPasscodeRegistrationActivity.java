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

import api.ApiRequest;
import api.AuthManager;
import api.ResponseCallback;
import auth.otp.OtpType;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import otp.AccountDatabase;
import app.util.AppContext;

/**
 * Last step of the passcode setup: registers a software token for the logged-in login with the
 * server, stores its secret and the passcode, records the login id as a software-token account
 * (ExtendedApplication.cacheMapG: login id to client account, which the login screen and passcode
 * bar read) and returns to the login flow ("gotoDisclaimer").
 */
public class SetupPasscodeRegistrationActivity extends ExtendedActivity implements ResponseCallback {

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

    /** Asks the server for the token of the logged-in login; the reply completes the set-up. */
    public void register() {
        AuthManager.instance.setCallback(this);
        ApiRequest request = new ApiRequest();
        request.getRequestMessage().a_type = "swtoken_register";
        request.getRequestMessage().login_id = AuthManager.instance.getLoginID();
        request.getRequestMessage().client_acc_code = AuthManager.instance.getClientAccCode();
        AuthManager.instance.sendRequest(request);
    }

    /**
     * The token's secret came: it is stored as the site's token of the client account (what
     * AccountDatabase.generateOtp reads), the passcode locks it, and the login goes on.
     */
    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage response, int code) {
        if (code != 0 || response.get("sw_token") == null) {
            return;
        }
        if (passcode != null && passcode.length() > 0) {
            SettingManager.instance.setFingerPrintPasscode(passcode);
        }
        AuthManager auth = AuthManager.instance;
        String loginId = auth.getLoginID();
        new AccountDatabase(this).update(ExtendedApplication.siteCode + "&&" + auth.getClientAccCode() + "&&" + loginId,
                response.get("sw_token"), null, OtpType.TOTP, null);
        ExtendedApplication.cacheMapG.put(loginId, auth.getClientAccCode());
        ExtendedApplication.passcodeLockEnabled = true;
        AppContext.getGlobalContext().sendBroadcast(new Intent("gotoDisclaimer"));
        finish();
    }
}
