/*
 * Dialog button handler that passes a stored account id, result code, registration id, user id,
 * broker id and message to one of two static handleDialogResult methods.
 */
package auth.otp;

import android.content.DialogInterface;

import hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity;

/**
 * The constructor sets the route. The five-argument form gives mode 1 with result code "0" and
 * goes to LanberelInputPasswordActivity. The six-argument form gives mode 0 with the caller's code
 * and goes to TimerHostFragment.
 */
public final class PasswordDialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final String message;
    public final String accountId;
    /**
     * Fixed to "0" by the five-argument constructor; otherwise whatever the caller passed, with no
     * null check.
     */
    public final String resultCode;
    public final String regId;
    public final String userId;
    public final String brokerId;

    public PasswordDialogClickListener(String accountId, String regId, String userId, String brokerId,
            String message) {
        super();
        this.mode = 1;
        this.accountId = accountId;
        this.resultCode = "0";
        this.regId = regId;
        this.userId = userId;
        this.brokerId = brokerId;
        this.message = message;
    }

    public PasswordDialogClickListener(String accountId, String resultCode, String regId, String userId,
            String brokerId, String message) {
        super();
        this.mode = 0;
        this.accountId = accountId;
        this.resultCode = resultCode;
        this.regId = regId;
        this.userId = userId;
        this.brokerId = brokerId;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored; every button makes the same call with the fields
        // unchanged.
        switch (this.mode) {
            case 0:
                TimerHostFragment.handleDialogResult(this.accountId, this.resultCode, this.regId, this.userId,
                        this.brokerId, this.message);
                return;
            default:
                LanberelInputPasswordActivity.handleDialogResult(this.accountId, this.resultCode, this.regId,
                        this.userId, this.brokerId, this.message);
                return;
        }
    }
}
