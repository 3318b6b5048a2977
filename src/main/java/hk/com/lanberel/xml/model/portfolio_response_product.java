package hk.com.lanberel.xml.model;

/** One holding of portfolio_response. mv, pl and pl_percent follow from qty, price and avg_cost. */
public class portfolio_response_product {
    public String exchange_code;
    public String product_code;
    public String product_name;
    public String ccy;
    public String qty;
    public String avail_sell_qty;
    public String cover_qty;
    public String avg_cost;
    public String price;
    public String delay_price;
    public String prev_close;
    public String mv;
    public String pl;
    public String pl_percent;

    /** Fills mv, pl and pl_percent from qty, price (or prev_close) and avg_cost. */
    public void calculate() {
        double q = portfolio_response.num(qty);
        double p = portfolio_response.num(price != null ? price : prev_close);
        double cost = portfolio_response.num(avg_cost);
        mv = portfolio_response.fmt(q * p);
        pl = portfolio_response.fmt(q * (p - cost));
        pl_percent = cost == 0 ? "0.00" : String.format(java.util.Locale.US, "%.2f", (p - cost) / cost * 100);
    }
}
