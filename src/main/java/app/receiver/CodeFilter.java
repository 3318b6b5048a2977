package app.receiver;

import app.quote.PriceFormats;

/**
 * Cleans a security code read from the binary feed: padding and control characters removed,
 * letters in upper case, and numeric Hong Kong codes padded to five digits.
 */
public final class CodeFilter {

    private CodeFilter() {
    }

    public static String filter(int codeType, String code) {
        if (code == null) {
            return null;
        }
        StringBuilder clean = new StringBuilder();
        for (int i = 0; i < code.length(); i++) {
            char c = code.charAt(i);
            if (c > ' ' && c != 0x7f) {
                clean.append(Character.toUpperCase(c));
            }
        }
        String result = clean.toString();
        if ((codeType & 0xf000) == PriceFormats.MARKET_HK && result.matches("\\d{1,4}")) {
            while (result.length() < 5) {
                result = "0" + result;
            }
        }
        return result;
    }
}
