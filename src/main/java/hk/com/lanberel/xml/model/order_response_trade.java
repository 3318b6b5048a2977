/*
 * Holds one fill as plain strings from the reply; no quantity, price or time is parsed.
 */
package hk.com.lanberel.xml.model;

/** One trade (fill) of order_response. */
public class order_response_trade {
    public String trade_no;
    public String order_no;
    public String exchange_code;
    public String product_code;
    public String bs_flag;
    public String qty;
    public String price;
    public String trade_time;
}
