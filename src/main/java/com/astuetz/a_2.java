package com.astuetz;

import android.view.View;

import callback.ListActionCallback;
import ui.adapter.AppliedIpoAdapter;

/**
 * Click listener of a row button in an IPO list adapter. 1: the cancel button of an applied
 * IPO; the adapter's callback gets action 1 (cancel application) with the row position and the
 * application held in the button's tag.
 */
public final class a_2 implements View.OnClickListener {

    /** Action code passed to ListActionCallback for "cancel this application". */
    public static final int ACTION_CANCEL_APPLICATION = 1;

    public final Object a;
    public final int b;
    public final int c;

    public a_2(Object adapter, int position, int type) {
        this.a = adapter;
        this.b = position;
        this.c = type;
    }

    @Override
    public final void onClick(View view) {
        if (this.c != 1) {
            return;
        }
        ListActionCallback callback = ((AppliedIpoAdapter) this.a).callback;
        if (callback != null) {
            callback.onAction(ACTION_CANCEL_APPLICATION, this.b, view.getTag());
        }
    }
}
