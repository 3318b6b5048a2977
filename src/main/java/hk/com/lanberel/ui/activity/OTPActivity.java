/*
 * Drives the one-time code step: onCreate wires the submit button to submit and the message text
 * to resend, then starts the countdown. Replies reach onResponse only while the screen is in
 * front, because onResume registers it as AuthManager's second callback and onPause removes it. A
 * resend reply replaces the random code kept on the client auth response. A second-auth reply
 * clears the busy indicator, then either ends the step with a broadcast or clears the input for
 * another try.
 */
package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.DialogChoiceListener;
import hk.com.lanberel.ui.fragment.ScreenCountdownTimer;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.resend_otp_response;

import api.ApiRequest;
import api.AuthManager;
import api.RefreshHelper;
import api.ResponseCallback;

/**
 * One-time code entry during login. The code goes to the server as the second-auth command
 * (RefreshHelper 1008). A resend is allowed after the 100 s countdown (ScreenCountdownTimer type
 * 3 updates messageView each second); while it runs resendEnabled is true and taps on the message
 * are ignored.
 */
public class OTPActivity extends ExtendedActivity implements ResponseCallback {

    /**
     * Only one countdown exists at a time: startCountdown cancels the previous one before creating
     * a new one, and onDestroy cancels the last one.
     */
    public ScreenCountdownTimer timer;
    public TextView messageView;
    public EditText codeInput;
    public Button submitButton;
    /**
     * Set true each time a countdown starts; the message tap handler sends a resend only while it
     * is false.
     */
    public boolean resendEnabled;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_otp;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messageView = (TextView) findViewById(R.id.otp_message_text);
        codeInput = (EditText) findViewById(R.id.otp_code_input);
        submitButton = (Button) findViewById(R.id.otp_submit_btn);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        messageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!resendEnabled) {
                    resend();
                }
            }
        });
        startCountdown();
    }

    /**
     * Called from onCreate and after every resend, so each resend restarts the full wait.
     */
    public void startCountdown() {
        if (timer != null) {
            timer.cancel();
        }
        resendEnabled = true;
        timer = new ScreenCountdownTimer(this);
        timer.start();
    }

    public void submit() {
        String code = codeInput.getText().toString().trim();
        // The text is trimmed first, so input of only spaces also counts as empty and no request
        // is sent.
        if (code.length() == 0) {
            ExtendedActivity.showError(this, R.string.alert_change_passwoed_empty_field);
            return;
        }
        showProgress(true);
        // The reply arrives in onResponse as a client_2nd_auth_response, which turns the busy
        // indicator off again.
        RefreshHelper.submitPasscode(1008, code);
    }

    public void resend() {
        AuthManager auth = AuthManager.instance;
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        // Only the account code identifies the client here, and type is sent empty.
        message.a_type = "resend_otp";
        message.type = "";
        message.client_acc_code = auth.getClientAccCode();
        // An invalid request is not sent, but the countdown below still restarts.
        if (request.isValid()) {
            auth.sendRequest(request);
        }
        startCountdown();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering on resume and clearing on pause keeps server replies from reaching this
        // screen while it is not showing.
        AuthManager.instance.setSecondCallback(this);
    }

    @Override
    public void onPause() {
        AuthManager.instance.setSecondCallback(null);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int tag) {
        if (message instanceof resend_otp_response) {
            // The resend's random code overwrites the one held on the shared client auth response.
            AuthManager.instance.getClientAuthResponse().random_code = ((resend_otp_response) message).random_code;
        } else if (message instanceof client_2nd_auth_response) {
            showProgress(false);
            if (((client_2nd_auth_response) message).is2ndAuthSuccess()) {
                onVerified();
            } else {
                // A rejected code only clears the input; the screen stays open for another try.
                codeInput.setText("");
            }
        }
    }

    /** The code was accepted: the login flow goes on at the login page ("gotoDisclaimer"). */
    public void onVerified() {
        sendBroadcast(new Intent("gotoDisclaimer"));
        finish();
    }

    @Override
    public void onAuthCancelled() {
        // Clearing the busy indicator lets the user submit again after a cancelled request.
        showProgress(false);
    }

    /** Asks before leaving the code entry; choiceKind is the DialogChoiceListener kind. */
    public void confirmLeave(int choiceKind) {
        // The span runs from 0 to the text length, so the whole message is underlined.
        SpannableString text = new SpannableString(getString(R.string.otp_message_4));
        text.setSpan(new UnderlineSpan(), 0, text.length(), 0);
        new AlertDialog.Builder(this)
                .setMessage(text)
                .setPositiveButton(R.string.alert_ok_title, new DialogChoiceListener(this, choiceKind))
                .setNegativeButton(R.string.alert_cancel_title, null)
                .show();
    }
}
