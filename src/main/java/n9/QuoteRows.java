/*
 * Builds the market table's row views in code instead of from a layout: newRow makes the
 * three-column row and newMoreRow the centred "..." cell. The ids set here are the ones
 * QuoteListAdapterBase.bindQuote and StockListAdapterBase.bindView look up, so an id changed on
 * one side breaks the other.
 */
package n9;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;

/**
 * The market table row: three columns of two lines (left_textview1/2, mid_textview1/2,
 * right_textview1/2), as the table header of fragment_market_table_stock has them.
 */
final class QuoteRows {
    /**
     * Holds only static factories and is never instantiated.
     */
    private QuoteRows() {
    }

    static View newRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 8dp turned into pixels for the screen density, truncated by the cast; at density 2.0
        // that is 16 px at the sides and 8 px (pad / 2) above and below.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad / 2, pad, pad / 2);
        int[][] ids = {
                {R.id.left_textview1, R.id.left_textview2},
                {R.id.mid_textview1, R.id.mid_textview2},
                {R.id.right_textview1, R.id.right_textview2}};
        for (int c = 0; c < 3; c++) {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            // Only the right column gets an id, right_view, which StockListAdapterBase hides for
            // paired rows; the other columns stay without one.
            column.setId(c == 2 ? R.id.right_view : View.NO_ID);
            for (int line = 0; line < 2; line++) {
                TextView text = new TextView(context);
                text.setId(ids[c][line]);
                // The code and name column reads from the start edge; the two number columns line
                // up at the end edge.
                text.setGravity(c == 0 ? Gravity.START : Gravity.END);
                column.addView(text);
            }
            // Width 0 with weights splits the row by weight: the first column takes 1.4 of 3.4
            // (about 41%), each other column 1 of 3.4 (about 29%).
            row.addView(column, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, c == 0 ? 1.4f : 1f));
        }
        return row;
    }

    static View newMoreRow(Context context) {
        TextView more = new TextView(context);
        // 12dp on every side, so the "more" cell is a larger tap target than a quote row.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        more.setPadding(pad, pad, pad, pad);
        more.setGravity(Gravity.CENTER);
        more.setText("...");
        return more;
    }
}
