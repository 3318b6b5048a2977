package app.callback;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Search timer task of the search dialogs: when the typing pause is over it posts TaskRunner
 * (kind 3 for ClientAccSearchDialog, 4 for ProductSearchFragment) to the main thread, which
 * builds and sends the enquiry from the search box.
 */
public final class BalanceResponseListener extends TimerTask {

    public final Object dialog;
    public final int kind;

    public BalanceResponseListener(Object dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public final void run() {
        new Handler(Looper.getMainLooper()).post(new TaskRunner(this, this.kind));
    }
}
