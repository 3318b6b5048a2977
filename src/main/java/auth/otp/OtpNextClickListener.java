package auth.otp;

import android.os.Handler;
import android.view.View;

/**
 * "Next code" of a counter-based broker token: advances the counter, shows the new code and
 * disables the button until OtpTimerTask re-enables it.
 */
public final class OtpNextClickListener implements OtpClickHandler {

    public final TimerHostFragment fragment;
    public final AccountItem account;
    public final Handler handler = new Handler();

    public OtpNextClickListener(TimerHostFragment fragment, AccountItem account) {
        this.fragment = fragment;
        this.account = account;
    }

    @Override
    public void onClick(View view) {
        try {
            account.pin = fragment.generator.generateCode(account.accountInfo);
        } catch (OtpException e) {
            throw new RuntimeException("Failed to generate OTP for account", e);
        }
        account.nextOtpEnabled = false;
        TimerHostFragment.adapter.notifyDataSetChanged();
        new OtpTimerTask(account, handler).schedule();
    }
}
