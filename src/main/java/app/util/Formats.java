package app.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.receiver.AmountFormatter;

/**
 * Display text of the market-information screens: prices, grouped numbers, market values and
 * coloured spans.
 */
public final class Formats {

    /** Grouped, two decimals, e.g. 1234.5 gives "1,234.50". */
    public static final DecimalFormat decimalFormat =
            new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));

    private Formats() {
    }

    /** Appends text to builder in the given colour. */
    public static void append(SpannableStringBuilder builder, String text, int color) {
        if (text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** A price: three decimals below 0.5, else two. */
    public static String formatPrice(double price) {
        return AmountFormatter.formatPrice(price);
    }

    /** Grouped by thousands with the given number of decimals, e.g. (1234567, 0) gives "1,234,567". */
    public static String formatNumber(double value, int decimals) {
        BigDecimal rounded = BigDecimal.valueOf(value).setScale(Math.max(0, decimals), RoundingMode.HALF_UP);
        return AmountFormatter.formatAmount(3, rounded.toPlainString());
    }

    /** A large amount shortened with a unit: "1.23B", "456.70M", "12.00K", or plain below 1000. */
    public static String formatMarketValue(double value) {
        double abs = Math.abs(value);
        if (abs >= 1e9) {
            return formatNumber(value / 1e9, 2) + "B";
        }
        if (abs >= 1e6) {
            return formatNumber(value / 1e6, 2) + "M";
        }
        if (abs >= 1e3) {
            return formatNumber(value / 1e3, 2) + "K";
        }
        return formatNumber(value, 2);
    }
}
