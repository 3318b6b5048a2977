package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver of GreyMarketFragment (named GreyMarketFragment$Receiver at its site): an order the
 * grey-market page posts ("GreyMarketUpdateOrderInfo", JSON) is put into the order form.
 */
public final class GreyMarketFragment$Receiver extends BroadcastReceiver {

    public final GreyMarketFragment fragment;

    public GreyMarketFragment$Receiver(GreyMarketFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String json = intent.getStringExtra("GreyMarketUpdateOrderInfo");
        if (json != null) {
            fragment.applyWebOrder(json);
        }
    }
}
