/*
 * Keeps at most one ProgressDialog behind a synchronized singleton. show first dismisses the
 * current dialog, and dismiss drops the reference whether or not it was still showing.
 */
package app.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one "loading" progress dialog of the app: show replaces any dialog still up.
 */
public final class LoadingDialog {
    private static final LoadingDialog INSTANCE = new LoadingDialog();

    private ProgressDialog dialog;

    public static LoadingDialog getInstance() {
        return INSTANCE;
    }

    public synchronized void show(Context context, String message) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        // Cancelable, so the user can close it; the reference stays until the next show or
        // dismiss.
        dialog.setCancelable(true);
        dialog.show();
    }

    public synchronized void dismiss() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog = null;
        }
    }
}
