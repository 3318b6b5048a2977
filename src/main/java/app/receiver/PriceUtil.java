package app.receiver;

import market.MarketUtils;

/**
 * Quote state checks.
 */
public final class PriceUtil {

    private PriceUtil() {
    }

    /** True while a quote has no usable open, last, bid or ask price (nothing traded or quoted yet). */
    public static boolean isEmptyQuote(float open, float last, float bid, float ask) {
        return MarketUtils.isInvalidPrice(open) && MarketUtils.isInvalidPrice(last)
                && MarketUtils.isInvalidPrice(bid) && MarketUtils.isInvalidPrice(ask);
    }
}
