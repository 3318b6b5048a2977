package s9;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for price and quantity fields: digits and one decimal point, with at most
 * maxDecimals digits after the point. An edit that would break this is refused.
 */
public final class DecimalInputFilter implements InputFilter {

    private final int maxDecimals;

    public DecimalInputFilter(int maxDecimals) {
        this.maxDecimals = maxDecimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString();
        String plain = result.replace(",", "");
        int point = plain.indexOf('.');
        for (int i = 0; i < plain.length(); i++) {
            char c = plain.charAt(i);
            if (!(c >= '0' && c <= '9') && !(c == '.' && i == point)) {
                return "";
            }
        }
        if (point >= 0 && (maxDecimals <= 0 || plain.length() - point - 1 > maxDecimals)) {
            return "";
        }
        return null;
    }
}
