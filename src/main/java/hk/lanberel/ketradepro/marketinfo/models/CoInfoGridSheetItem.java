package hk.lanberel.ketradepro.marketinfo.models;

import java.util.Locale;

/**
 * One row of a two-period grid: a title and the text of each column. A text colour of 0 means
 * the grid's default colour.
 */
public class CoInfoGridSheetItem {
    public String title;
    public String col1;
    public String col2;
    public int col1_TextColor;
    public int col2_TextColor;

    public CoInfoGridSheetItem(String title, String col1, String col2) {
        this.title = title;
        this.col1 = col1 == null ? "" : col1;
        this.col2 = col2 == null ? "" : col2;
    }

    /** Numeric columns, grouped by thousands with the given number of decimals. */
    public CoInfoGridSheetItem(String title, double col1, double col2, int decimals) {
        this(title, format(col1, decimals), format(col2, decimals));
    }

    static String format(double value, int decimals) {
        return String.format(Locale.US, "%,." + decimals + "f", value);
    }
}
