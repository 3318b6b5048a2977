package hk.com.lanberel.xml.model;

import java.io.Serializable;
import java.util.ArrayList;

import api.AuthManager;

/**
 * The order on the order-input screen. bs_flag "B"/"S"; qty and prices are plain decimal text;
 * lot_size is the board lot; enabled_order_action says which sides the screen offers ("12" both,
 * "11" buy only, "10" sell only); condition_code with trigger_price / stop_price make it a
 * conditional order.
 */
public class OrderInputOrderModel implements Serializable {
    public String exchange_code;
    public String product_code;
    public String product_name;
    public String bs_flag;
    public String qty;
    public String price;
    public int lot_size;
    public String order_type;
    public String order_validity;
    public String order_expiry_date;
    public String enabled_order_action;
    public String condition_code;
    public String trigger_price;
    public String stop_price;
    /** Settlement currency of the order; "" for the exchange's own currency. */
    public String ccy = "";

    /** Exchange changed: the exchange's first order type, no condition, validity for the day. */
    public void resetExchange() {
        order_type = "L";
        exchange_master_response master = AuthManager.instance.getExchangeMaster();
        if (master != null) {
            ArrayList<exchange_master_response_exchange_order_type> types = master.getExchangeOrderType(exchange_code);
            if (!types.isEmpty() && types.get(0).ordertype != null) {
                order_type = types.get(0).ordertype;
            }
        }
        order_validity = "";
        order_expiry_date = null;
        condition_code = null;
        trigger_price = null;
        stop_price = null;
    }

    private static double number(String s) {
        try {
            return s == null ? -1 : Double.parseDouble(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Checks the order can be sent: a side, a positive quantity in whole board lots and a positive
     * price (and trigger price for a conditional order). When not, price becomes null.
     */
    public boolean validInput() {
        double q = number(qty);
        boolean ok = exchange_code != null && product_code != null
                && ("B".equals(bs_flag) || "S".equals(bs_flag))
                && q > 0 && q == Math.floor(q)
                && (lot_size <= 1 || ((long) q) % lot_size == 0)
                && number(price) > 0
                && (condition_code == null || condition_code.length() == 0 || number(trigger_price) > 0);
        if (!ok) {
            price = null;
        }
        return ok;
    }

    @Override
    public String toString() {
        return bs_flag + " " + qty + " " + exchange_code + ":" + product_code + " @ " + price;
    }
}
