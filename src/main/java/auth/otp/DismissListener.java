/*
 * On dialog dismissal, removes the dialog with the stored id from the activity and then clears the
 * activity's dialogShowing flag, in that order.
 */
package auth.otp;

import android.content.DialogInterface;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;

public final class DismissListener implements DialogInterface.OnDismissListener {

    public final AuthenticatorActivity activity;
    public final int dialogId;

    public DismissListener(AuthenticatorActivity activity, int dialogId) {
        super();
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.activity.removeDialog(this.dialogId);
        this.activity.dialogShowing = false;
    }
}
