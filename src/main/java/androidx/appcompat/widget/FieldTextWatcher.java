package androidx.appcompat.widget;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Timer;

import app.callback.BalanceResponseListener;
import app.callback.ClientAccSearchDialog;
import hk.com.lanberel.ui.fragment.OtpResendHolder;

/**
 * Merged text watcher. 3: a second-password digit field of OtpResendHolder; a typed digit moves
 * on to the next empty field. 9: the client account search box; each change restarts a 500 ms
 * timer whose task sends the enquiry (TaskRunner 3), so only the last keystroke searches.
 */
public final class FieldTextWatcher implements TextWatcher {

    public static final long SEARCH_DELAY_MS = 500L;

    public final int type;
    public final Object target;

    public FieldTextWatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (this.type) {
            case 3:
                if (s.length() > 0) {
                    ((OtpResendHolder) this.target).focusNextEmptyField();
                }
                return;
            case 9: {
                ClientAccSearchDialog dialog = (ClientAccSearchDialog) this.target;
                if (dialog.searchTimer != null) {
                    dialog.searchTimer.cancel();
                }
                dialog.statusId = 1;
                dialog.updateStatusView();
                dialog.searchTimer = new Timer();
                dialog.searchTimer.schedule(new BalanceResponseListener(dialog, 3), SEARCH_DELAY_MS);
                return;
            }
            default:
                return;
        }
    }
}
