package util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the market-information services: reading their date text and formatting for display.
 */
public final class DateUtils2 {

    /** The forms the services send, tried in order. */
    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss",
            "yyyy/MM/dd", "yyyyMMddHHmmss", "yyyyMMdd", "yyyy-MM", "yyyy/MM", "yyyyMM" };

    private DateUtils2() {
    }

    /** The date in text such as "2023-12-31", "2023/12/31" or "20231231"; null when unreadable. */
    public static Date parse(String text) {
        if (text == null) {
            return null;
        }
        String t = text.trim();
        for (String pattern : PATTERNS) {
            if (pattern.replace("'", "").length() != t.length()) {
                continue;
            }
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(t);
            } catch (ParseException e) {
                // try the next form
            }
        }
        // Longer text (with milliseconds or a zone) is read by its leading date.
        return t.length() > 10 ? parse(t.substring(0, 10)) : null;
    }

    /** The date in the given pattern, e.g. "yyyy/MM"; "" for a null date. */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }
}
