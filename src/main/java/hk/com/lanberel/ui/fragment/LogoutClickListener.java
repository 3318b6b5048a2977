/*
 * Confirmation step before logout. A click only builds a two-button dialog on the fragment's
 * activity. Nothing is sent until the positive button's DialogChoiceListener runs, and Cancel has
 * no listener, so it just closes the dialog.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.view.View;

import hk.com.lanberel.igbsc.trade.R;

/**
 * Logout button of a page: asks first; OK sends client_logout (DialogChoiceListener 5).
 */
public final class LogoutClickListener implements View.OnClickListener {

    /**
     * Host page; its activity owns the dialog.
     */
    public final Fragment fragment;

    public LogoutClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        new AlertDialog.Builder(fragment.getActivity())
                .setMessage(R.string.leftdrawer_login_title_text)
                .setPositiveButton(R.string.alert_ok_title, new DialogChoiceListener(this, 5))
                .setNegativeButton(R.string.alert_cancel_title, null)
                .show();
    }
}
