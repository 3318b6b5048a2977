/*
 * Handles dialog cancellation for two kinds of owner. Type 0 cancels a NewsAttachmentTask and
 * allows it to be interrupted, while any other type moves a SyncNowActivity's sync state machine
 * to state 3.
 */
package app.news;

import android.content.DialogInterface;

import hk.com.lanberel.LanberelAuthenticator.timesync.SyncNowActivity;

import sync.SyncStateMachine;

public final class CancelDialogListener implements DialogInterface.OnCancelListener {
    public final int type;
    public final Object target;

    public CancelDialogListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.type) {
            case 0:
                ((NewsAttachmentTask) target).cancel(true);
                break;
            default:
                SyncNowActivity activity = (SyncNowActivity) target;
                SyncStateMachine stateMachine = activity.syncStateMachine;
                // Only act while this activity is still the machine's listener
                if (stateMachine.listener == activity) {
                    // Returning early otherwise leaves a machine that has moved to another
                    // listener untouched.
                    stateMachine.setState(3);
                }
                break;
        }
    }
}
