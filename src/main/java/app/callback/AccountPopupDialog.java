/*
 * Lists the managed client accounts from the stored login reply as a single-choice dialog. Each
 * code is paired by index with its name. A tap hands that code to the hosting ExtendedActivity.
 * The negative button's click is taken over in onStart once the dialog exists.
 */
package app.callback;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.client_auth_response;

import api.AuthManager;
import app.listener.ActionClickListener;

/**
 * Account picker of a user managing several client accounts: rows "code - name" from the login
 * reply; picking one switches the session's account (ExtendedActivity.switchClientAcc). The close
 * button is ActionClickListener 13.
 */
public class AccountPopupDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        client_auth_response auth = AuthManager.instance.getClientAuthResponse();
        // A missing reply or code list gives an empty dialog, not an error; codes is final so the
        // click listener can index it.
        final String[] codes = auth == null || auth.managed_client_codes() == null ? new String[0] : auth.managed_client_codes();
        String[] names = auth == null || auth.managed_client_names() == null ? new String[0] : auth.managed_client_names();
        String[] rows = new String[codes.length];
        for (int i = 0; i < codes.length; i++) {
            // Names pair with codes by position; with codes {A1, A2} and names {X} the rows are
            // "A1 - X" and "A2".
            rows[i] = codes[i] + (i < names.length ? " - " + names[i] : "");
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(rows, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Hosted by any other activity, the tap switches nothing.
                        if (getActivity() instanceof ExtendedActivity) {
                            ((ExtendedActivity) getActivity()).switchClientAcc(codes[which]);
                        }
                    }
                })
                .setNegativeButton(R.string.alert_cancel_title, null)
                .create();
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The button exists only once the dialog is shown, so it is looked up here rather than in
        // onCreateDialog.
        Button close = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        if (close != null) {
            // A listener set on the button itself replaces the dialog's own click handling, so the
            // tap does what action 13 does.
            close.setOnClickListener(new ActionClickListener(this, 13));
        }
    }
}
