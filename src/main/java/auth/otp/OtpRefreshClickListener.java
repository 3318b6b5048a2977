/*
 * Handles a tap on an account's next-code button in AuthenticatorActivity. It finds the account in
 * the activity's array by identity, regenerates its pin, disables the button and redraws the list,
 * then schedules two delayed tasks on a Handler. An account missing from the array, or a failed
 * pin refresh, ends in a RuntimeException.
 */
package auth.otp;

import android.os.Handler;
import android.view.View;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import app.callback.TaskRunner;
import app.task.DelayedOtpRunnable;
import y9.OptionalFeaturesProvider;

public final class OtpRefreshClickListener implements OtpClickHandler {

    public final AuthenticatorActivity activity;
    public final OtpAccount account;
    /**
     * Created with the listener, so it posts to the looper of the thread that constructed this
     * object.
     */
    public final Handler handler = new Handler();

    public OtpRefreshClickListener(AuthenticatorActivity activity, OtpAccount account) {
        super();
        this.activity = activity;
        this.account = account;
    }

    @Override
    public final void onClick(View view) {
        int index = -1;
        AuthenticatorActivity host = this.activity;
        int count = host.accounts.length;
        int i = 0;
        while (true) {
            if (i < count) {
                // Matched by reference, not equals, so an equal but different OtpAccount is not
                // found.
                if (host.accounts[i] == this.account) {
                    index = i;
                    break;
                }

                ++i;
            } else {
                break;
            }
        }

        if (index != -1) {
            try {
                this.activity.refreshPin(this.account.userName, index, true);
            } catch (OtpException e) {
                OptionalFeaturesProvider.getOptionalFeatures();
                throw new RuntimeException("Failed to generate OTP for account", e);
            }

            // The pin is read after refreshPin, so the 120-second task receives the new value.
            String pin = this.account.pin;
            this.account.nextOtpEnabled = false;
            this.activity.adapter.notifyDataSetChanged();
            // A TaskRunner with code 11 runs after 5 seconds and a DelayedOtpRunnable with code 3
            // after 120 seconds.
            this.handler.postDelayed(new TaskRunner(this, 11), 5000);
            this.handler.postDelayed(new DelayedOtpRunnable(3, this, pin), 120000);
            return;
        }

        throw new RuntimeException("Account not in list: " + this.account);
    }

}
