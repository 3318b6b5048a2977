package app.receiver;

/**
 * Checks on stock codes taken from quotes, intents and fields.
 */
public final class StockCodeUtils {

    private StockCodeUtils() {
    }

    /** True for null or blank text. */
    public static boolean isEmpty(String code) {
        return code == null || code.trim().length() == 0;
    }

    /** True for a code that can be looked up: not blank and not the "--" placeholder. */
    public static boolean isValid(String code) {
        return !isEmpty(code) && !code.trim().equals("--");
    }
}
