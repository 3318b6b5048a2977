/*
 * onCreate shows a cancelable progress dialog and starts a SyncStateMachine against the
 * registration URL, with this activity as its listener. onSyncStateChanged ignores RUNNING; every
 * other state dismisses the dialog. CANCELLED finishes at once, DONE stores the correction, and
 * any other state shows an error. Both outcomes finish when their alert closes. If the activity is
 * destroyed while it is still the listener, it marks the sync cancelled and clears the listener.
 */
package hk.com.lanberel.LanberelAuthenticator.timesync;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import app.news.CancelDialogListener;
import auth.otp.TotpClock;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import sync.SyncStateMachine;

/**
 * Corrects the authenticator clock: compares the device time with the registration server's
 * and stores the difference in TotpClock. Cancelling the progress dialog cancels the sync
 * (CancelDialogListener kind 1).
 */
public class SyncNowActivity extends Activity implements SyncStateMachine.Listener {

    public SyncStateMachine syncStateMachine;
    public ProgressDialog progressDialog;
    public TotpClock totpClock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        totpClock = new TotpClock(this);
        String url = ExtendedApplication.instance.softwareTokenRegistrationUrl;
        syncStateMachine = new SyncStateMachine(url, this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.otp_syncing));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(new CancelDialogListener(this, 1));
        progressDialog.show();
        syncStateMachine.start();
    }

    @Override
    protected void onDestroy() {
        // Acts only if this activity is still the listener, marking the sync cancelled before
        // clearing it.
        if (syncStateMachine.listener == this) {
            syncStateMachine.setState(SyncStateMachine.CANCELLED);
            syncStateMachine.listener = null;
        }
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public void onSyncStateChanged(int state, int correctionMinutes) {
        if (state == SyncStateMachine.RUNNING) {
            return;
        }
        progressDialog.dismiss();
        if (state == SyncStateMachine.CANCELLED) {
            finish();
            return;
        }
        String message;
        if (state == SyncStateMachine.DONE) {
            // The correction is stored in whole minutes; a correction of 2 is saved as 2 and shown
            // in the message.
            totpClock.setTimeCorrectionMinutes(correctionMinutes);
            message = getString(R.string.otp_time_corrected, correctionMinutes);
        } else {
            message = getString(R.string.error_http_error);
        }
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_title, (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }
}
