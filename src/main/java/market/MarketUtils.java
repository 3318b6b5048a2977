package market;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Price checks and the percent format of the quote models.
 */
public final class MarketUtils {

    /** Feeds mark "no price" with values this large. */
    private static final float MAX_PRICE = 1.0e9f;

    private MarketUtils() {
    }

    /** Two-decimal percent figures, e.g. 3.456 gives "3.46". A new format each call (not thread-safe to share). */
    public static DecimalFormat getPersentDecimalFormat() {
        return new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
    }

    /** True for a missing price: zero or below, not a number, or the feed's "no price" marker. */
    public static boolean isInvalidPrice(float price) {
        return Float.isNaN(price) || Float.isInfinite(price) || price <= 0f || price >= MAX_PRICE;
    }

    /** The price with float noise removed (three decimals), or 0 for an invalid price. */
    public static float normalizePrice(float price) {
        if (isInvalidPrice(price)) {
            return 0f;
        }
        return Math.round(price * 1000d) / 1000f;
    }
}
