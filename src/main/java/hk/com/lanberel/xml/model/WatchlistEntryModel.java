package hk.com.lanberel.xml.model;

import java.util.Locale;

/**
 * One product of a watchlist (stored as JSON by WatchlistManager) with the quote last seen for it.
 * calcuate() works out the change from price and prev_close.
 */
public class WatchlistEntryModel {
    public String exchange_code;
    public String product_code;
    public String product_name;
    public String product_type;
    public String price;
    public String prev_close;
    public String change;
    public String change_percent;

    public WatchlistEntryModel() {
    }

    public WatchlistEntryModel(String exchange, String code, String name) {
        this.exchange_code = exchange;
        this.product_code = code;
        this.product_name = name;
    }

    public String getProductCode() {
        return product_code;
    }

    public String getExchangeCode() {
        return exchange_code;
    }

    public String getProductName() {
        return product_name;
    }

    /** Same exchange and code; the type is compared only when both sides know it. */
    public boolean isSameProduct(String exchange, String code, String type) {
        return exchange != null && exchange.equals(exchange_code) && code != null && code.equals(product_code)
                && (type == null || product_type == null || type.equals(product_type));
    }

    /** Fills change and change_percent ("--" when either price is unknown). */
    public void calcuate() {
        try {
            double p = Double.parseDouble(price);
            double c = Double.parseDouble(prev_close);
            change = String.format(Locale.US, "%+.3f", p - c);
            change_percent = c == 0 ? "--" : String.format(Locale.US, "%+.2f", (p - c) / c * 100);
        } catch (RuntimeException e) {
            change = "--";
            change_percent = "--";
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof WatchlistEntryModel && isSameProduct(((WatchlistEntryModel) o).exchange_code,
                ((WatchlistEntryModel) o).product_code, null);
    }

    @Override
    public int hashCode() {
        return (exchange_code + ":" + product_code).hashCode();
    }
}
