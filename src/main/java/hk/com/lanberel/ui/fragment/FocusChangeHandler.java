package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Focus of a search box: gaining focus shows the keyboard, losing it hides the keyboard (mode 2
 * also selects the text on focus, so typing replaces it).
 */
public final class FocusChangeHandler implements View.OnFocusChangeListener {

    public final int mode;

    public FocusChangeHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (hasFocus) {
            if (mode == 2 && view instanceof EditText) {
                ((EditText) view).selectAll();
            }
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        } else if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
