package hk.com.lanberel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * Broadcasts for the order input. 1 ("CNReloadPrice"): a price picked in the order book is put
 * into the price field. 0 ("CNChangedConditionalOrder"): a conditional order was confirmed in
 * the condition panel of the same market; its condition shows on the condition button and the
 * condition details are shown.
 */
public final class InputReceiver extends BroadcastReceiver {

    public final OrderInputFragment fragment;
    public final int kind;

    public InputReceiver(OrderInputFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent == null || this.fragment.rootView == null) {
            return;
        }
        switch (this.kind) {
            case 1: {
                String price = intent.getStringExtra("price");
                if (price != null && this.fragment.priceEdit != null && this.fragment.priceEdit.isEnabled()) {
                    this.fragment.priceEdit.setText(price);
                    this.fragment.priceEdit.setSelection(price.length());
                }
                return;
            }
            default: {
                String market = intent.getStringExtra("market");
                if (market != null && this.fragment.market != null && !market.equals(this.fragment.market)) {
                    return;
                }
                String condition = intent.getStringExtra("conditionNow");
                if (this.fragment.conditionSelectButton != null && condition != null) {
                    this.fragment.conditionSelectButton.setText(condition);
                }
                if (this.fragment.conditionDetailLayout != null) {
                    this.fragment.conditionDetailLayout.setVisibility(
                            condition == null || condition.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        }
    }
}
