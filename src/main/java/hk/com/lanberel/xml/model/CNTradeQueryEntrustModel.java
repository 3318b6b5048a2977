/*
 * Wraps one order_response_order for the entrust list; each getter reads the wrapped order at call
 * time, so later changes to that order show up in the row.
 */
package hk.com.lanberel.xml.model;

/** One order row of the CN trade query ("entrust") screen. */
public class CNTradeQueryEntrustModel {
    /**
     * The order is held, not copied, so this row and any other holder share one object.
     */
    public final order_response_order order;

    /**
     * A null order is accepted here but makes every getter throw NullPointerException.
     */
    public CNTradeQueryEntrustModel(order_response_order order) {
        this.order = order;
    }

    public String getProductCode() { return order.product_code; }
    public String getProductName() { return order.product_name; }
    public String getExchangeCode() { return order.exchange_code; }
    public String getBsFlag() { return order.bs_flag; }
    public String getQty() { return order.qty; }
    public String getPrice() { return order.price; }
    public String getExecQty() { return order.exec_qty; }
    public String getStatus() { return order.order_status; }
    public String getCreateTime() { return order.create_time; }
}
