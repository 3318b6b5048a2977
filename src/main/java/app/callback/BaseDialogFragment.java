package app.callback;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import app.listener.ActionClickListener;

/**
 * Base of the app's dialogs: a dialog without a title bar whose close control ends it (and
 * detaches it from the session's second callback, see ActionClickListener action 10).
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /** Makes view the dialog's close control. */
    public void bindCloseButton(View view) {
        if (view != null) {
            view.setOnClickListener(new ActionClickListener(this, 10));
        }
    }
}
