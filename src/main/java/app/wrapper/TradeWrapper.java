package app.wrapper;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import java.util.Collections;

import api.AuthManager;
import api.ProductSubscription;
import api.RefreshHelper;
import app.util.AppContext;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import settings.ConditionSettings;

/**
 * The bridge from the quote screens to the price feed and the order ticket: asking for one
 * product's quote, dropping the quote feed, and opening the buy or sell ticket for a product with
 * a price taken from the quote.
 */
public class TradeWrapper extends ConnectionWrapper {
    /** The order-ticket screen (named, as the launcher fragments name their screens). */
    public static final String ORDER_ACTIVITY = "hk.com.lanberel.ui.activity.CNTradeDetailActivity";
    public static final String EXTRA_SIDE = "side";
    public static final String SIDE_BUY = "Buy";
    public static final String SIDE_SELL = "Sell";
    /** The price the ticket starts at (OrderInputFragment reads it from its screen's intent). */
    public static final String EXTRA_PRICE = "initPrice";

    /** The ticket being opened, until it starts: the caller hands on its price first (setOrderPrice). */
    private Intent pendingOrder;

    /** Subscribes to this product's quote alone (topic and counter are optional routing hints). */
    public void sendRequest(String exchange, String productCode, Object topic, Object counterId) {
        requestMade();
        RefreshHelper.instance.subscribe(Collections.singletonList(new ProductSubscription(exchange, productCode)), true);
    }

    public void clearQuoteFeed() {
        RefreshHelper.unsubscribeAll();
    }

    public void openBuyOrder(Object owner, String exchange, String productCode, Object orderContext) {
        openOrder(owner, exchange, productCode, orderContext, SIDE_BUY);
    }

    public void openSellOrder(Object owner, String exchange, String productCode, Object orderContext) {
        openOrder(owner, exchange, productCode, orderContext, SIDE_SELL);
    }

    private void openOrder(Object owner, String exchange, String productCode, Object context, String side) {
        ConditionSettings settings = ConditionSettings.getInstance();
        settings.reset();
        settings.setExchange_code(exchange);
        settings.setProduct_code(productCode);
        Context from = owner instanceof Fragment ? ((Fragment) owner).getActivity()
                : owner instanceof Context ? (Context) owner : AuthManager.instance.getUIContext();
        if (from == null) {
            return;
        }
        Intent intent = new Intent().setClassName(from, ORDER_ACTIVITY);
        intent.putExtra(EXTRA_SIDE, side);
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        pendingOrder = intent;
        AppContext.postDelayed(() -> {
            pendingOrder = null;
            from.startActivity(intent);
        }, 0);
    }

    /** The price picked on the quote screen: the ticket being opened starts at it, a ticket on show takes it. */
    public void setOrderPrice(String price) {
        OrderInputFragment shown = OrderInputFragment.getSharedInstance();
        if (pendingOrder != null) {
            pendingOrder.putExtra(EXTRA_PRICE, price);
        } else if (shown != null) {
            // kept on its intent too, as the next quote fills the field from there
            shown.getActivity().getIntent().putExtra(EXTRA_PRICE, price);
            shown.priceEdit.setText(price);
        }
    }
}
