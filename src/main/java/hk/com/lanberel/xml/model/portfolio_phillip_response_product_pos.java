package hk.com.lanberel.xml.model;

/** One holding of portfolio_phillip_response. */
public class portfolio_phillip_response_product_pos {
    public String exchange_code;
    public String product_code;
    public String product_name;
    public String qty;
    public String avail_sell_qty;
    public String avg_cost;
    public String price;
    public String mv;
    public String ccy;
}
