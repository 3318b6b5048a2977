package com.astuetz;

import android.view.View;

import callback.ListActionCallback;
import ui.adapter.AppliedIpoAdapter;

/**
 * Click listener of a row button in an IPO list adapter. 1: the cancel button of an applied
 * IPO; the adapter's callback gets action 1 (cancel application) with the row position and the
 * application held in the button's tag.
 */
public final class IpoCancelClickListener implements View.OnClickListener {

    /** Action code passed to ListActionCallback for "cancel this application". */
    public static final int ACTION_CANCEL_APPLICATION = 1;

    public final Object adapter;
    public final int position;
    public final int type;

    public IpoCancelClickListener(Object adapter, int position, int type) {
        this.adapter = adapter;
        this.position = position;
        this.type = type;
    }

    @Override
    public final void onClick(View view) {
        if (this.type != 1) {
            return;
        }
        ListActionCallback callback = ((AppliedIpoAdapter) this.adapter).callback;
        if (callback != null) {
            callback.onAction(ACTION_CANCEL_APPLICATION, this.position, view.getTag());
        }
    }
}
