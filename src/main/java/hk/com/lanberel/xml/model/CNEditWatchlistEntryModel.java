/*
 * Holds one product row of the watchlist editor as three public strings set by the constructor;
 * the getters return them unchanged, so a null passed in stays null.
 */
package hk.com.lanberel.xml.model;

/** One row of the watchlist editor. */
public class CNEditWatchlistEntryModel {
    public String product_name;
    public String product_code;
    public String exchange_code;

    public CNEditWatchlistEntryModel(String name, String code, String exchange) {
        this.product_name = name;
        this.product_code = code;
        this.exchange_code = exchange;
    }

    public String getProductName() {
        return product_name;
    }

    public String getProductCode() {
        return product_code;
    }

    public String getExchange_code() {
        return exchange_code;
    }
}
