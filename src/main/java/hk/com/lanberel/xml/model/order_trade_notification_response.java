package hk.com.lanberel.xml.model;

/** Pushed when an order of the session's account changes (placed, filled, cancelled, rejected). */
public class order_trade_notification_response extends XMLApiResponseMessage {
    public String client_acc_code;
    public String order_no;
    public String order_status;
    public String exchange_code;
    public String product_code;
    public String product_name;
    public String bs_flag;
    public String qty;
    public String price;
    public String exec_qty;
    public String avg_price;
    public String order_type;
    public String create_time;
    public String update_time;
}
