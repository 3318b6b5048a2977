package listeners;

import android.content.Intent;
import android.view.View;

import app.util.AppContext;

import api.RefreshHelper;

/**
 * Refresh buttons without an owner. Kind 7 (CN trade detail) reloads the trading data and asks the
 * open trade page to reload its quote ("CNReloadQuote"); other kinds refresh the current
 * enquiry.
 */
public final class RefreshClickListener implements View.OnClickListener {

    public final int kind;

    public RefreshClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 7) {
            RefreshHelper.refresh();
            AppContext.getGlobalContext().sendBroadcast(new Intent("CNReloadQuote"));
        } else {
            RefreshHelper.refresh();
        }
    }
}
