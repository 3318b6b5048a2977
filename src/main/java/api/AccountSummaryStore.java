package api;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The price-feed store: the last field map of every product the feed has sent (by
 * "exchange:product"), merged update by update, and the screen that wants the updates.
 */
public class AccountSummaryStore {
    private static AccountSummaryStore instance;

    /** Last known fields per product, key "exchange:product". */
    public static final Map<String, HashMap<Integer, String>> infoMap = new LinkedHashMap<String, HashMap<Integer, String>>();

    private EventCallback callback;
    /** The ranking page: takes the ranking lists ("RANK" updates); unsubscribing keeps it. */
    private EventCallback rankingCallback;
    private boolean allowProductCodeChange = true;

    public static synchronized void init() {
        if (instance == null) {
            instance = new AccountSummaryStore();
        }
        infoMap.clear();
    }

    public static synchronized AccountSummaryStore getInstance() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    public void setRankingCallback(EventCallback rankingCallback) {
        this.rankingCallback = rankingCallback;
    }

    public EventCallback getCallback() {
        return callback;
    }

    /**
     * With false, the screen shows only the products it subscribed: updates for any other product
     * (e.g. a ranking list entry) are stored but not passed on.
     */
    public void setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(boolean allow) {
        this.allowProductCodeChange = allow;
    }

    /** A field as text, or null. */
    public static String getValue(HashMap map, int tag) {
        if (map == null) {
            return null;
        }
        Object v = map.get(Integer.valueOf(tag));
        return v == null ? null : v.toString();
    }

    /** The stored fields of one product, or null before the feed has sent it. */
    public HashMap<Integer, String> getQuote(String exchange, String product) {
        return infoMap.get(exchange + ":" + product);
    }

    /** "name:value" items separated by ','; null for null text. */
    public static SummaryItem[] parseItems(String text) {
        if (text == null) {
            return null;
        }
        if (text.length() == 0) {
            return new SummaryItem[0];
        }
        String[] parts = text.split(",");
        SummaryItem[] items = new SummaryItem[parts.length];
        for (int i = 0; i < parts.length; i++) {
            int c = parts[i].indexOf(':');
            items[i] = c < 0 ? new SummaryItem(parts[i], "") : new SummaryItem(parts[i].substring(0, c), parts[i].substring(c + 1));
        }
        return items;
    }

    /** A price-feed update (main thread): merged into the product's fields, then passed on. */
    void onQuote(HashMap<Integer, String> update) {
        String key = update.get(10000) + ":" + update.get(10001);
        HashMap<Integer, String> stored = infoMap.get(key);
        if (stored == null) {
            stored = new HashMap<Integer, String>();
            infoMap.put(key, stored);
        }
        stored.putAll(update);
        if (rankingCallback != null && "RANK".equals(update.get(10000))) {
            rankingCallback.onQuoteUpdate(new HashMap<Integer, String>(stored));
            return;
        }
        if (callback == null) {
            return;
        }
        if (!allowProductCodeChange && !"RANK".equals(update.get(10000))
                && !RefreshHelper.instance.isSubscribed(update.get(10000), update.get(10001))) {
            return;
        }
        callback.onQuoteUpdate(new HashMap<Integer, String>(stored));
    }

    /** Forgets every product (session ended). */
    void clear() {
        infoMap.clear();
        if (callback != null) {
            callback.onDataCleared();
        }
    }
}
