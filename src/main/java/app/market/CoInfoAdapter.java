/*
 * Lays out one company-info group as rows of TextViews. The constructor fixes the column count
 * from groupRow, clamped to 2–4. getView reuses a recycled row only when it has exactly that many
 * cells, splits the row text on "^", hides every column after the second unless coInfoIndex is 1,
 * and stripes alternate rows.
 */
package app.market;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one company-info group. Each row is "title^value[^value...]"; groupRow is the number
 * of columns the rows carry (title included; "2" is title and one value). With coInfoIndex 1
 * (the two-column sheet) values beyond the first are shown too.
 */
public class CoInfoAdapter extends BaseAdapter {
    public final List rows;
    public final int columns;
    public final int coInfoIndex;

    public CoInfoAdapter(List rows, String groupRow, int coInfoIndex) {
        this.rows = rows == null ? new ArrayList() : rows;
        int n;
        try {
            // A null groupRow counts as "2"; text such as "x" that is not a whole number falls to
            // 2 in the catch.
            n = Integer.parseInt(groupRow == null ? "2" : groupRow.trim());
        } catch (NumberFormatException e) {
            n = 2;
        }
        // Clamping keeps the layout between two and four cells: "1" gives 2, "6" gives 4.
        this.columns = Math.max(2, Math.min(n, 4));
        this.coInfoIndex = coInfoIndex;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The child-count check stops a row built with a different number of columns from being
        // reused, which would break getChildAt or leave cells over.
        LinearLayout row = convertView instanceof LinearLayout && ((LinearLayout) convertView).getChildCount() == columns
                ? (LinearLayout) convertView : newRow(parent);
        // Limit -1 keeps trailing empty cells, so "Sales^^" gives three cells, two empty; cells
        // the text lacks are set to "".
        String[] cells = String.valueOf(rows.get(position)).split("\\^", -1);
        // Other sheets show only title and first value, e.g. columns 3 with coInfoIndex 2 shows
        // two and hides one.
        int shown = coInfoIndex == 1 ? columns : 2;
        for (int i = 0; i < columns; i++) {
            TextView cell = (TextView) row.getChildAt(i);
            cell.setVisibility(i < shown ? View.VISIBLE : View.GONE);
            cell.setText(i < cells.length ? cells[i] : "");
        }
        // Even positions are transparent and odd ones a faint translucent black, giving zebra
        // stripes.
        row.setBackgroundColor(position % 2 == 0 ? 0x00000000 : 0x11000000);
        return row;
    }

    private LinearLayout newRow(ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        row.setPadding(pad, pad / 2, pad, pad / 2);
        for (int i = 0; i < columns; i++) {
            TextView cell = new TextView(parent.getContext());
            cell.setGravity(i == 0 ? Gravity.START : Gravity.END);
            // Weights give the title 1.5 shares against 1 per value, e.g. 1.5:1:1 with three
            // columns.
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 1.5f : 1f));
        }
        return row;
    }
}
