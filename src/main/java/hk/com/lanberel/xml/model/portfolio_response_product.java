package hk.com.lanberel.xml.model;

import java.util.Locale;

/** One holding of portfolio_response. mv, pl and pl_percent the server left out follow from qty, price and avg_cost. */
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

    /** Fills mv, pl and pl_percent that the server left out from qty, price (or prev_close) and avg_cost. */
    public void calculate() {
        double q = portfolio_response.num(qty);
        double p = portfolio_response.num(price != null ? price : prev_close);
        double cost = portfolio_response.num(avg_cost);
        if (mv == null) mv = portfolio_response.fmt(q * p);
        if (pl == null) pl = portfolio_response.fmt(q * (p - cost));
        if (pl_percent == null) pl_percent = cost == 0 ? "0.00" : String.format(Locale.US, "%.2f", (p - cost) / cost * 100);
    }
}
