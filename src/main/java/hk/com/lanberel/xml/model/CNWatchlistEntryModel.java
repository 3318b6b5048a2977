/*
 * Keeps one CN watchlist row: update() copies quote fields from a field-number map, and the change
 * getters compute from price and previous close on each call. A key missing from the map leaves
 * the earlier value in place, so partial updates accumulate.
 */
package hk.com.lanberel.xml.model;

import java.util.HashMap;
import java.util.Locale;

/**
 * One row of the CN watchlist, built from the product's price-feed fields (10000 exchange,
 * 10001 code, 2 name, 1 last price, 3 previous close, 21 turnover). Change texts carry a sign
 * ("+0.120", "-1.50"), or "--" when unknown.
 */
public class CNWatchlistEntryModel {
    public String exchange_code;
    public String product_code;
    public String product_name;
    public String product_price;
    public String prev_close;
    public String product_turnover;

    public CNWatchlistEntryModel(String exchange, String code, String name) {
        this.exchange_code = exchange;
        this.product_code = code;
        this.product_name = name;
    }

    /** Takes the fields of a quote update for this product. */
    public void update(HashMap<Integer, String> fields) {
        if (fields.get(2) != null) product_name = fields.get(2);
        if (fields.get(1) != null) product_price = fields.get(1);
        if (fields.get(3) != null) prev_close = fields.get(3);
        if (fields.get(21) != null) product_turnover = fields.get(21);
    }

    public String getExchangeCode() { return exchange_code; }
    public String getProductCode() { return product_code; }
    public String getProductName() { return product_name; }
    public String getProductPrice() { return product_price == null ? "--" : product_price; }
    public String getProduct_turnover() { return product_turnover; }

    public String getChangeInValue() {
        try {
            // E.g. price 10.62 and close 10.5 give "+0.120"; a null value makes parseDouble throw
            // NullPointerException, which the RuntimeException catch turns into "--".
            return String.format(Locale.US, "%+.3f", Double.parseDouble(product_price) - Double.parseDouble(prev_close));
        } catch (RuntimeException e) {
            return "--";
        }
    }

    public String getChangeInPercent() {
        try {
            double c = Double.parseDouble(prev_close);
            // A zero close would divide by zero and give infinity, so it is shown as "--".
            if (c == 0) return "--";
            double v = (Double.parseDouble(product_price) - c) / c * 100;
            // An exact zero gives "+0", not "+0.00"; price 10.71 against close 10.5 gives "+2.00".
            return v == 0 ? "+0" : String.format(Locale.US, "%+.2f", v);
        } catch (RuntimeException e) {
            return "--";
        }
    }
}
