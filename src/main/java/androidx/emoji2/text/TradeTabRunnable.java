package androidx.emoji2.text;

import android.content.Intent;

import app.config.CenterTabItem;
import app.util.AppContext;
import hk.com.lanberel.ui.fragment.QuoteBroadcastRunnable;

/**
 * Posted when the Trade page opens (it shares MainTabFragment with the Quote page). 7: switch
 * the centre tab to the quote; 8: then turn the quote's order actions on.
 */
public final class TradeTabRunnable implements Runnable {

    public final int type;

    public TradeTabRunnable(int type) {
        this.type = type;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 7: {
                Intent intent = new Intent("CenterTabAction");
                intent.putExtra("TabItemKey", CenterTabItem.Quote);
                AppContext.getGlobalContext().sendBroadcast(intent);
                return;
            }
            case 8:
                new QuoteBroadcastRunnable(1, "", "Y").run();
                return;
            default:
                return;
        }
    }
}
