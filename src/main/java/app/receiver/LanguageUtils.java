package app.receiver;

import java.math.BigDecimal;
import java.math.RoundingMode;

import hk.com.lanberel.manager.LanguageManager;

/**
 * Language reload and the price rules of the order screens: tick (spread) steps by exchange or
 * by the exchange's spread table code, snapping to the tick grid, order type names, and code
 * formats per market.
 */
public final class LanguageUtils {

    /** HKEX spread table "01" (part A): band lower bounds and their ticks. */
    private static final double[] HK_A_FROM = { 0, 0.25, 0.5, 10, 20, 100, 200, 500, 1000, 2000, 5000 };
    private static final double[] HK_A_TICK = { 0.001, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2, 5 };
    /** HKEX spread table "03" (part B, ETFs and debt securities). */
    private static final double[] HK_B_FROM = { 0, 1, 5, 10, 20, 100, 200, 500, 1000, 2000, 5000 };
    private static final double[] HK_B_TICK = { 0.001, 0.002, 0.005, 0.01, 0.02, 0.05, 0.1, 0.2, 0.5, 1, 2 };

    private LanguageUtils() {
    }

    /** Applies the stored app language to the resources again (after a setting change). */
    public static void reloadLanguage() {
        LanguageManager.instance.applyLanguage();
    }

    /**
     * The tick going up from price: the step of the band price lies in, a band's lower bound
     * belonging to it (10.00 steps up by 0.02 on HKEX). code is an exchange ("HKEX", "SHA",
     * "SZA", "US") or a spread table code ("01", "03").
     */
    public static double getUpStep(String code, double price) {
        return tick(code, price, true);
    }

    /** The tick going down from price: a band's lower bound belongs to the band below (10.00 steps down by 0.01). */
    public static double getDownStep(String code, double price) {
        return tick(code, price, false);
    }

    private static double tick(String code, double price, boolean up) {
        String c = code == null ? "" : code.trim().toUpperCase();
        if (c.equals("SHA") || c.equals("SZA") || c.equals("SH") || c.equals("SZ") || c.equals("CN")) {
            return 0.01;
        }
        if (c.equals("US")) {
            return price < 1 || (!up && price <= 1) ? 0.0001 : 0.01;
        }
        double[] from = c.equals("03") ? HK_B_FROM : HK_A_FROM;
        double[] ticks = c.equals("03") ? HK_B_TICK : HK_A_TICK;
        int band = 0;
        for (int i = from.length - 1; i >= 0; i--) {
            if (up ? price >= from[i] - 1e-9 : price > from[i] + 1e-9) {
                band = i;
                break;
            }
        }
        return ticks[band];
    }

    /** price moved down onto the exchange's tick grid (a bid price that can be entered). */
    public static double computeRatio(String code, double price) {
        return snap(code, price, RoundingMode.FLOOR);
    }

    /** price moved up onto the exchange's tick grid (an ask price that can be entered). */
    public static double computeValue(String code, double price) {
        return snap(code, price, RoundingMode.CEILING);
    }

    private static double snap(String code, double price, RoundingMode mode) {
        double step = getUpStep(code, price);
        BigDecimal tick = BigDecimal.valueOf(step);
        BigDecimal units = BigDecimal.valueOf(price).divide(tick, 6, RoundingMode.HALF_UP).setScale(0, mode);
        return units.multiply(tick).doubleValue();
    }

    /** The name shown for an order type code, from the string "orderhistory_type_<code>" when present, else the code. */
    public static String getDisplayName(String orderType) {
        if (orderType == null) {
            return "";
        }
        String name = LanguageManager.getStringByKey("orderhistory_type_" + orderType);
        if (name != null && !name.equals("orderhistory_type_" + orderType)) {
            return name;
        }
        return orderType;
    }

    /** Whether an order of this type takes a price (false for market and at-auction orders). */
    public static boolean isValid(String orderType) {
        return orderType != null && !orderType.equals("M") && !orderType.equals("A");
    }

    /** The code in the market's form: HKEX codes padded to 5 digits, SHA/SZA to 6, others upper case. */
    public static String formatCode(String code, String market) {
        if (code == null) {
            return null;
        }
        String c = code.trim().toUpperCase();
        int width = "HKEX".equals(market) ? 5 : ("SHA".equals(market) || "SZA".equals(market)) ? 6 : 0;
        if (width > 0 && c.matches("\\d+")) {
            while (c.length() < width) {
                c = "0" + c;
            }
        }
        return c;
    }
}
