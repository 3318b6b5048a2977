package core;

import android.util.Log;


import api.ApiRequest;
import api.AuthManager;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.OrderInputOrderModel;

/**
 * Order traffic to the trading server: placing an order from an order-input model (add_order),
 * and log, the checkpoint the screens pass their order data
 * through (in debug builds it is written to the log).
 */
public final class OrderSubmitter {
    private static final String TAG = "OrderSubmitter";

    private OrderSubmitter() {
    }

    /** Logs the value (a trade screen's holdings are null until its portfolio has arrived). */
    public static void log(Object value) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, String.valueOf(value));
        }
    }

    /**
     * Sends a confirmed order; the reply (response) and the order notification arrive through
     * AuthManager's callbacks. False when the model is incomplete or nobody is logged in.
     */
    public static boolean placeOrder(OrderInputOrderModel order) {
        if (!order.validInput() || !AuthManager.instance.isLoggedIn()) {
            return false;
        }
        ApiRequest request = new ApiRequest();
        XMLRequestMessage m = request.getRequestMessage();
        m.a_type = "add_order";
        m.exchange_code = order.exchange_code;
        m.product_code = order.product_code;
        m.bs_flag = order.bs_flag;
        m.qty = String.valueOf(order.qty);
        m.price = order.price;
        m.order_type = order.order_type;
        m.order_validity = order.order_validity;
        m.order_expiry_date = order.order_expiry_date;
        m.condition_code = order.condition_code;
        m.trigger_price = order.trigger_price;
        m.stop_price = order.stop_price;
        if (!request.isValid()) {
            return false;
        }
        AuthManager.instance.sendRequest(request);
        return true;
    }
}
