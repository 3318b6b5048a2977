/*
 * An exchange-and-product pair whose identity is its "exchange:product" key: equality, hashing and
 * the text form all derive from that key, so a set keeps one entry per pair.
 */
package api;

/** One product the price feed should send: exchange code plus product code. */
public class ProductSubscription {
    public final String exchange_code;
    public final String product_code;

    public ProductSubscription(String exchange, String product) {
        this.exchange_code = exchange;
        this.product_code = product;
    }

    public String key() {
        return exchange_code + ":" + product_code;
    }

    @Override
    public boolean equals(Object o) {
        // Comparing keys rather than fields means two objects with equal codes are equal.
        return o instanceof ProductSubscription && key().equals(((ProductSubscription) o).key());
    }

    @Override
    public int hashCode() {
        return key().hashCode();
    }

    @Override
    public String toString() {
        return key();
    }
}
