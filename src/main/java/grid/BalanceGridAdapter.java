/*
 * Lists company-info grid rows, keeping its own copy of the items. getView reuses or builds
 * (through newRow) a row of three weighted TextViews, then fills the title and the period columns.
 */
package grid;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;

/**
 * Rows of a company-info grid: the title, then one column per period (columns = 1 shows only
 * the first period, 2 or more both). A column colour of 0 keeps the text's default colour;
 * rows are striped.
 */
public class BalanceGridAdapter extends BaseAdapter {
    public final int columns;
    public final ArrayList<CoInfoGridSheetItem> items = new ArrayList<>();

    /**
     * Any mode of 1 or more gives two columns; zero or a negative mode gives one.
     */
    public BalanceGridAdapter(int mode, List<CoInfoGridSheetItem> items) {
        // mode 1 is the two-period sheet
        this.columns = mode >= 1 ? 2 : 1;
        setItems(items);
    }

    public void setItems(List<CoInfoGridSheetItem> newItems) {
        // Skips the copy when handed the adapter's own list, since clearing it first would empty
        // the source. A null list leaves the adapter empty.
        if (newItems != items) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reused rows were built by newRow, so children 0, 1 and 2 are always the title and the
        // two columns.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow(parent);
        CoInfoGridSheetItem item = items.get(position);
        TextView title = (TextView) row.getChildAt(0);
        TextView col1 = (TextView) row.getChildAt(1);
        TextView col2 = (TextView) row.getChildAt(2);
        title.setText(item.title);
        col1.setText(item.col1);
        col2.setText(item.col2);
        // The title's colour is never changed, so it keeps the theme default; a column colour of 0
        // falls back to that default.
        int defaultColour = title.getCurrentTextColor();
        col1.setTextColor(item.col1_TextColor != 0 ? item.col1_TextColor : defaultColour);
        col2.setTextColor(item.col2_TextColor != 0 ? item.col2_TextColor : defaultColour);
        // In one-column mode the second column is GONE, so its weight drops out: the title then
        // gets 2/3 of the row instead of 1/2.
        col2.setVisibility(columns > 1 ? View.VISIBLE : View.GONE);
        // Even rows are transparent and odd rows get a black tint at alpha 0x11 (17/255).
        row.setBackgroundColor(position % 2 == 0 ? 0x00000000 : 0x11000000);
        return row;
    }

    private static LinearLayout newRow(ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        // Padding is 8dp converted to pixels; at density 2.0 that is 16px at the sides and 8px at
        // the top and bottom.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        row.setPadding(pad, pad / 2, pad, pad / 2);
        for (int i = 0; i < 3; i++) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(i == 0 ? Gravity.START : Gravity.END);
            // A zero width with weights 2:1:1 splits the row by weight alone.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 2f : 1f));
        }
        return row;
    }
}
