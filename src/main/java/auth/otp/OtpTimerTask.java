package auth.otp;

import android.os.Handler;

import app.callback.TaskRunner;

/**
 * Re-enables a broker token's "next code" button a few seconds after it was used (TaskRunner
 * kind 12 marks the row and redraws the list).
 */
public final class OtpTimerTask {
    public static final long REENABLE_DELAY_MS = 5000L;

    public final AccountItem account;
    public final Handler handler;

    public OtpTimerTask(AccountItem account, Handler handler) {
        this.account = account;
        this.handler = handler;
    }

    public void schedule() {
        handler.postDelayed(new TaskRunner(this, 12), REENABLE_DELAY_MS);
    }
}
