package app.common;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.wrapper.TradeWrapper;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;

/**
 * Buttons without an owner. 8 buy and 9 sell open the trade page for the product in
 * ConditionSettings with that side (TradeWrapper.EXTRA_SIDE).
 */
public final class ViewClickListener implements View.OnClickListener {

    public final int kind;

    public ViewClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        if (kind == 8 || kind == 9) {
            Activity activity = ExtendedApplication.topActivity;
            if (activity == null) {
                return;
            }
            Intent intent = new Intent(activity, CNTradeDetailActivity.class);
            intent.putExtra(TradeWrapper.EXTRA_SIDE, kind == 8 ? TradeWrapper.SIDE_BUY : TradeWrapper.SIDE_SELL);
            activity.startActivity(intent);
        }
    }
}
