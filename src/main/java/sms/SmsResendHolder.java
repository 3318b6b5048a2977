/*
 * Builds the SMS code dialog from the shared login layout, with the email, second-password and
 * token sections hidden, and wires its three buttons. Resend and the countdown work together
 * through startCooldown(), which runs once when the dialog is created and again after every resend
 * request. A newer countdown cancels any older one, and onDestroy() cancels the last countdown.
 * Submitting a non-empty code passes it to RefreshHelper and dismisses the dialog.
 */
package sms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.listener.ActionClickListener;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.ScreenCountdownTimer;
import hk.com.lanberel.xml.XMLRequestMessage;

import api.ApiRequest;
import api.AuthManager;
import api.RefreshHelper;

/**
 * SMS code dialog (the SMS part of login_dialog_view): the code typed goes to the server as the
 * second-auth command (1008); resend asks for a new SMS (resend_otp) and is locked for 60 s while
 * resendTimerView counts down (ScreenCountdownTimer type 5). The left button closes
 * (ActionClickListener 14).
 */
public class SmsResendHolder extends DialogFragment {

    /**
     * The inflated dialog view; the right button's listener looks up the code field in it when
     * clicked.
     */
    public View container;
    public Button resendButton;
    public TextView resendTimerView;
    /**
     * The running countdown, or null before the first cooldown; each new cooldown replaces it.
     */
    public ScreenCountdownTimer resendTimer;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        container = getActivity().getLayoutInflater().inflate(R.layout.login_dialog_view, null);
        // Hides the other login sections so that only the SMS part shows; the null check lets a
        // layout without one of them still work.
        int[] hidden = {R.id.emailloginView, R.id.secondpwloginView, R.id.tokenloginView};
        for (int id : hidden) {
            View section = container.findViewById(id);
            if (section != null) {
                section.setVisibility(View.GONE);
            }
        }
        resendButton = (Button) container.findViewById(R.id.SMSresendBtn);
        resendTimerView = (TextView) container.findViewById(R.id.SMSresendTimer);
        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resend();
            }
        });
        container.findViewById(R.id.left_button).setOnClickListener(new ActionClickListener(this, 14));
        container.findViewById(R.id.right_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Surrounding spaces are trimmed, and an empty entry does nothing, so the dialog
                // stays open until a code is typed.
                String code = ((EditText) container.findViewById(R.id.smsloginViewCode)).getText().toString().trim();
                if (code.length() > 0) {
                    RefreshHelper.submitPasscode(1008, code);
                    dismiss();
                }
            }
        });
        // The cooldown starts as soon as the dialog is built, so resend is locked from the first
        // showing.
        startCooldown();
        return new AlertDialog.Builder(getActivity()).setView(container).create();
    }

    public void startCooldown() {
        // Cancelling the old timer keeps two countdowns from driving the same button and label at
        // once.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        resendButton.setEnabled(false);
        // The grey colour marks the button as disabled. Nothing in this class enables the button
        // again.
        resendButton.setTextColor(Color.rgb(169, 169, 169));
        resendTimer = new ScreenCountdownTimer(this);
        resendTimer.start();
    }

    public void resend() {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "resend_otp";
        message.type = "SMS";
        message.client_acc_code = AuthManager.instance.getClientAccCode();
        // An invalid request is not sent, but the cooldown below still starts.
        if (request.isValid()) {
            AuthManager.instance.sendRequest(request);
        }
        startCooldown();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it no longer calls back into this fragment once it is destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
