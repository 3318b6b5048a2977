package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

import api.AuthManager;
import auth.otp.OtpType;
import otp.AccountDatabase;
import app.util.AppContext;

/**
 * Last step of the passcode setup: registers a software token for the logged-in client account with
 * the broker's token registration service (softwareTokenRegistrationUrl), stores its secret and the
 * passcode, records the login id as a software-token account
 * (ExtendedApplication.cacheMapG: login id to client account, which the login screen and passcode
 * bar read) and returns to the login flow ("gotoDisclaimer").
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

    /** Asks the registration service for a token of the client account (site_id, client_acc); its reply completes the set-up. */
    public void register() {
        final String url = ExtendedApplication.softwareTokenRegistrationUrl.split("\\?")[0] + "?site_id="
                + ExtendedApplication.siteCode + "&client_acc=" + AuthManager.instance.getClientAccCode();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String swToken = null;
                try (InputStream in = new URL(url).openStream()) {
                    JSONObject reply = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
                    swToken = "0".equals(reply.optString("result_code")) ? reply.getString("sw_token") : null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String token = swToken;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onRegistered(token);
                    }
                });
            }
        }).start();
    }

    /**
     * The token's secret came: it is stored as the site's token of the client account (what
     * AccountDatabase.generateOtp reads), the passcode locks it, and the login goes on.
     */
    public void onRegistered(String swToken) {
        if (swToken == null) {
            Toast.makeText(this, R.string.alert_connectionerror, Toast.LENGTH_LONG).show();
            return;
        }
        if (passcode != null && passcode.length() > 0) {
            SettingManager.instance.setFingerPrintPasscode(passcode);
        }
        AuthManager auth = AuthManager.instance;
        String loginId = auth.getLoginID();
        new AccountDatabase(this).update(ExtendedApplication.siteCode + "&&" + auth.getClientAccCode() + "&&" + loginId,
                swToken, null, OtpType.TOTP, null);
        ExtendedApplication.cacheMapG.put(loginId, auth.getClientAccCode());
        ExtendedApplication.passcodeLockEnabled = true;
        AppContext.getGlobalContext().sendBroadcast(new Intent("gotoDisclaimer"));
        finish();
    }
}
