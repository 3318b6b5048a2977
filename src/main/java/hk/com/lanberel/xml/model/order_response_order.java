package hk.com.lanberel.xml.model;

/**
 * One order. order_status is one of order_history.OrderFilterType (NEW, Q, PRO, PEX partly
 * filled, FEX filled, CAN, REJ, WA); bs_flag is "B" or "S"; times are "yyyy-MM-dd HH:mm:ss".
 */
public class order_response_order {
    public String order_no;
    public String client_acc_code;
    public String exchange_code;
    public String product_code;
    public String product_name;
    public String bs_flag;
    public String qty;
    public String price;
    public String exec_qty;
    public String avg_price;
    public String order_type;
    public String order_validity;
    public String order_status;
    public String create_time;
    public String update_time;
    public String reject_reason;

    /** A row for an order first seen in a notification. */
    public static order_response_order initWithNotificationData(order_trade_notification_response n) {
        order_response_order o = new order_response_order();
        o.order_no = n.order_no;
        o.client_acc_code = n.client_acc_code;
        o.copy(n);
        o.create_time = n.create_time;
        return o;
    }

    /** Takes over a notification for this order; false when it is about another order. */
    public boolean merge(order_trade_notification_response n) {
        if (order_no == null || !order_no.equals(n.order_no)) {
            return false;
        }
        copy(n);
        return true;
    }

    private void copy(order_trade_notification_response n) {
        if (n.exchange_code != null) exchange_code = n.exchange_code;
        if (n.product_code != null) product_code = n.product_code;
        if (n.product_name != null) product_name = n.product_name;
        if (n.bs_flag != null) bs_flag = n.bs_flag;
        if (n.qty != null) qty = n.qty;
        if (n.price != null) price = n.price;
        if (n.exec_qty != null) exec_qty = n.exec_qty;
        if (n.avg_price != null) avg_price = n.avg_price;
        if (n.order_type != null) order_type = n.order_type;
        if (n.order_status != null) order_status = n.order_status;
        if (n.update_time != null) update_time = n.update_time;
    }
}
