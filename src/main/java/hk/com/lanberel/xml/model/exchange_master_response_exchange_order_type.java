package hk.com.lanberel.xml.model;

/** One order type an exchange accepts. */
public class exchange_master_response_exchange_order_type {
    public String exchange_code;
    public String ordertype;
    public String name;
}
