package app.receiver;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Arrays;
import java.util.Locale;

import hk.com.lanberel.ExtendedApplication;

/**
 * Number text of the trading screens: parsing server figures, grouping amounts and quantities,
 * price and percent text, and a few conversions around them.
 */
public final class AmountFormatter {

    /** Shared two-decimal format rounding towards zero; created by its first user. */
    public static DecimalFormat truncatingFormat;
    /** Shared whole-number format; created by its first user. */
    public static DecimalFormat wholeNumberFormat;

    private static final DecimalFormatSymbols SYMBOLS = DecimalFormatSymbols.getInstance(Locale.US);

    private AmountFormatter() {
    }

    /** The number in text such as "1,234.50" or " -3 "; 0 when it is empty or not a number. */
    public static double toDouble(String text) {
        if (text == null) {
            return 0d;
        }
        String clean = text.replace(",", "").trim();
        if (clean.length() == 0) {
            return 0d;
        }
        try {
            return Double.parseDouble(clean);
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** The whole number in text such as "1,200"; 0 when it is not one. */
    public static int toInt(String text) {
        return (int) toDouble(text);
    }

    /**
     * The number with its integer digits grouped by groupSize (3 gives "1,234,567.5") and its
     * decimals kept as given. Text that is not a number comes back unchanged, null as "".
     */
    public static String formatAmount(int groupSize, String value) {
        if (value == null) {
            return "";
        }
        String clean = value.replace(",", "").trim();
        BigDecimal number;
        try {
            number = new BigDecimal(clean);
        } catch (NumberFormatException e) {
            return value;
        }
        String plain = number.toPlainString();
        boolean negative = plain.startsWith("-");
        if (negative) {
            plain = plain.substring(1);
        }
        int dot = plain.indexOf('.');
        String integer = dot < 0 ? plain : plain.substring(0, dot);
        String fraction = dot < 0 ? "" : plain.substring(dot);
        StringBuilder grouped = new StringBuilder();
        int size = groupSize > 0 ? groupSize : Integer.MAX_VALUE;
        for (int i = 0; i < integer.length(); i++) {
            if (i > 0 && (integer.length() - i) % size == 0) {
                grouped.append(',');
            }
            grouped.append(integer.charAt(i));
        }
        return (negative ? "-" : "") + grouped + fraction;
    }

    /** formatAmount with thousands grouping. */
    public static String formatAmount(String value) {
        return formatAmount(3, value);
    }

    /**
     * The number cut (not rounded) to at most maxDecimals decimals, without grouping, e.g.
     * (2, "12.3456") gives "12.34". Used on typed input, so text that does not parse keeps only
     * its digits and first point.
     */
    public static String formatDecimal(int maxDecimals, String value) {
        if (value == null) {
            return "";
        }
        StringBuilder kept = new StringBuilder();
        boolean point = false;
        int decimals = 0;
        String clean = value.replace(",", "").trim();
        for (int i = 0; i < clean.length(); i++) {
            char c = clean.charAt(i);
            if (c == '-' && kept.length() == 0) {
                kept.append(c);
            } else if (c == '.' && !point) {
                if (maxDecimals <= 0) {
                    break;
                }
                point = true;
                kept.append(c);
            } else if (c >= '0' && c <= '9') {
                if (point) {
                    if (decimals >= maxDecimals) {
                        continue;
                    }
                    decimals++;
                }
                kept.append(c);
            }
        }
        return kept.toString();
    }

    /** Typed price text cleaned to digits and one point with at most three decimals. */
    public static String formatPrice(String value) {
        return formatDecimal(3, value);
    }

    /** A price as text: three decimals below 0.5, else two, e.g. 1.0200000001 gives "1.02". */
    public static String formatPrice(double price) {
        int decimals = Math.abs(price) < 0.5d ? 3 : 2;
        return BigDecimal.valueOf(price).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }

    /** A percentage figure with two decimals, e.g. "3.456" gives "3.46"; "" when not a number. */
    public static String formatPercent(String value) {
        if (value == null || value.trim().length() == 0) {
            return "";
        }
        return new DecimalFormat("0.00", SYMBOLS).format(toDouble(value));
    }

    /**
     * Shows an already formatted amount in units of 10^zoom: zoom 3 gives "12,345.67K" for
     * "12,345,670". A zoom of 0 or less, or text that is not a number, is left as it is.
     */
    public static String zoomText(int zoom, String text) {
        if (zoom <= 0 || text == null) {
            return text;
        }
        String clean = text.replace(",", "").trim();
        BigDecimal number;
        try {
            number = new BigDecimal(clean);
        } catch (NumberFormatException e) {
            return text;
        }
        String unit;
        switch (zoom) {
            case 3:
                unit = "K";
                break;
            case 6:
                unit = "M";
                break;
            case 9:
                unit = "B";
                break;
            default:
                unit = "E" + zoom;
                break;
        }
        BigDecimal scaled = number.movePointLeft(zoom).setScale(2, RoundingMode.DOWN);
        return formatAmount(3, scaled.toPlainString()) + unit;
    }

    /** The amount times the currency rate, as plain text with two decimals. */
    public static String convertAmount(String amount, Object rate) {
        double value = toDouble(amount) * toDouble(rate == null ? "1" : String.valueOf(rate));
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The tab index of the market in the trade screen (ExtendedApplication.tradeMarkets), -1 if none. */
    public static int getMarketIndex(String exchangeCode) {
        String[] markets = ExtendedApplication.tradeMarkets;
        if (markets == null || exchangeCode == null) {
            return -1;
        }
        return Arrays.asList(markets).indexOf(exchangeCode);
    }

    /** Writes the bytes given as hex text (e.g. a statement PDF) to path; false on failure. */
    public static boolean saveHexToFile(Context context, String path, String hex) {
        if (path == null || hex == null) {
            return false;
        }
        String digits = hex.trim();
        if (digits.length() % 2 != 0) {
            return false;
        }
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(digits.charAt(2 * i), 16);
            int low = Character.digit(digits.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return false;
            }
            bytes[i] = (byte) ((high << 4) | low);
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
