package settings;

/**
 * The order being prepared, shared by the quote, order-input and condition screens: product,
 * exchange, the condition (trigger and stop-limit prices), the cash available and when the data
 * was last updated. reset() and clear() both start a new order.
 */
public final class ConditionSettings {
    private static final ConditionSettings instance = new ConditionSettings();

    /** The condition kept from an earlier order, offered again until a new one is confirmed. */
    public String savedCondition = "";
    public String savedTriggerPrice = "";
    public String savedStopLimitPrice = "";

    private String product_code = "";
    private String product_name;
    private String exchange_code;
    private String order_condition;
    private String triger_price;
    private String stoplimit_price;
    private String total_cash;
    private String last_updated_string;

    public static ConditionSettings getInstance() {
        return instance;
    }

    /** Forgets the product (its code becomes empty) and its condition; the cash figure stays. */
    public void reset() {
        product_code = "";
        product_name = null;
        exchange_code = null;
        clearCondition();
    }

    /** Forgets everything. */
    public void clear() {
        reset();
        total_cash = null;
        last_updated_string = null;
    }

    private void clearCondition() {
        order_condition = null;
        triger_price = null;
        stoplimit_price = null;
    }

    public String getProduct_code() { return product_code; }
    public void setProduct_code(String v) { product_code = v; }
    public String getProduct_name() { return product_name; }
    public void setProduct_name(String v) { product_name = v; }
    public String getExchange_code() { return exchange_code; }
    public void setExchange_code(String v) { exchange_code = v; }
    public String getOrder_condition() { return order_condition; }
    public void setOrder_condition(String v) { order_condition = v; }
    public String getTriger_price() { return triger_price; }
    public void setTriger_price(String v) { triger_price = v; }
    public String getStoplimit_price() { return stoplimit_price; }
    public void setStoplimit_price(String v) { stoplimit_price = v; }
    public String getTotal_cash() { return total_cash; }
    public void setTotal_cash(String v) { total_cash = v; }
    public String getLast_updated_string() { return last_updated_string; }
    public void setLast_updated_string(String v) { last_updated_string = v; }
}
