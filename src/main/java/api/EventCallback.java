package api;

import java.util.HashMap;

/**
 * Receives price-feed updates on the main thread: one field map per product, keyed by the numeric
 * field tags (10000 exchange code, 10001 product code, 1 last price, 2 name, 11/12 bid/ask ...).
 */
public interface EventCallback {
    void onQuoteUpdate(HashMap<Integer, String> fields);

    /** The subscriptions were dropped, so the values shown are no longer updated. */
    default void onDataCleared() {
    }
}
