package com.google.android.material.bottomappbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Merged view runnable. 2: posted by MultiHandler.focusInput once the focused view's window has
 * focus; opens the soft keyboard on that view.
 */
public final class ShowKeyboardRunnable implements Runnable {

    public final View view;
    public final int type;

    public ShowKeyboardRunnable(View view, int type) {
        this.view = view;
        this.type = type;
    }

    @Override
    public final void run() {
        if (this.type != 2) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) this.view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this.view, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
