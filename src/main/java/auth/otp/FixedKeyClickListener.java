/*
 * Dialog button handler that passes its stored account id, registration id, user id, broker id and
 * message unchanged to a static handleDialogResult method when clicked.
 */
package auth.otp;

import android.content.DialogInterface;

import hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity;

/**
 * Always reports result code "10001". Mode 0 routes to TimerHostFragment; any other mode routes to
 * LanberelInputPasswordActivity.
 */
public final class FixedKeyClickListener implements DialogInterface.OnClickListener {

    public final String accountId;
    public final String regId;
    public final String userId;
    public final String brokerId;
    public final String message;
    /**
     * Chosen by the caller; only 0 is treated specially, and every other value takes the default
     * route.
     */
    public final int mode;

    public FixedKeyClickListener(String accountId, String regId, String userId, String brokerId, String message,
            int mode) {
        super();
        this.mode = mode;
        this.accountId = accountId;
        this.regId = regId;
        this.userId = userId;
        this.brokerId = brokerId;
        this.message = message;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button of the dialog triggers the same call.
        switch (this.mode) {
            case 0:
                TimerHostFragment.handleDialogResult(this.accountId, "10001", this.regId, this.userId,
                        this.brokerId, this.message);
                break;
            default:
                LanberelInputPasswordActivity.handleDialogResult(this.accountId, "10001", this.regId, this.userId,
                        this.brokerId, this.message);
                break;
        }
    }
}
