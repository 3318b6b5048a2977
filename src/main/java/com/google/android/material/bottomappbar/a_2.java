package com.google.android.material.bottomappbar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Merged view runnable. 2: posted by MultiHandler.focusInput once the focused view's window has
 * focus; opens the soft keyboard on that view.
 */
public final class a_2 implements Runnable {

    public final View a;
    public final int b;

    public a_2(View view, int type) {
        this.a = view;
        this.b = type;
    }

    @Override
    public final void run() {
        if (this.b != 2) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) this.a.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this.a, InputMethodManager.SHOW_IMPLICIT);
        }
    }
}
