/*
 * Builds dividend list rows in code. Each row is a vertical layout holding two text views: a title
 * with the optional stock line, details and amount, and a dates line with the optional period and
 * announcement date above the ex and pay dates. Callers replace the list through setData, which
 * refreshes the view.
 */
package app.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import hk.lanberel.ketradepro.marketinfo.models.Dividend;

/**
 * Dividend rows. showStock adds the stock code and name (the market-wide list; a company's own
 * history leaves them out). includeAll adds the announcement date and the period to the details.
 */
public class DividendListAdapter extends BaseAdapter {
    public List items;
    public boolean includeAll;
    public final boolean showStock;

    public DividendListAdapter(List items, boolean includeAll, boolean showStock) {
        // A null list becomes empty, so getCount returns 0; entries must be Dividend, since
        // getView casts each one.
        this.items = items == null ? new ArrayList() : items;
        this.includeAll = includeAll;
        this.showStock = showStock;
    }

    public void setData(List items) {
        this.items = items == null ? new ArrayList() : items;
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
        // A recycled row is reused only when it is a LinearLayout, and its first two children are
        // taken as the title and dates views that newRow creates.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow(parent);
        Dividend d = (Dividend) items.get(position);
        TextView head = (TextView) row.getChildAt(0);
        TextView body = (TextView) row.getChildAt(1);
        StringBuilder title = new StringBuilder();
        if (showStock) {
            title.append(d.getStockCode()).append("  ").append(d.getName() == null ? "" : d.getName()).append("\n");
        }
        title.append(d.getDetails() == null ? "" : d.getDetails());
        // A zero amount leaves the amount out; otherwise currency HKD and amount 0.5 append "  HKD
        // 0.5000", and Locale.US keeps the decimal point a dot.
        if (d.amount != 0) {
            title.append(String.format(Locale.US, "  %s %.4f", d.getCurrency() == null ? "" : d.getCurrency(), d.amount));
        }
        head.setText(title);
        StringBuilder dates = new StringBuilder();
        if (includeAll) {
            dates.append(d.getPeriod() == null ? "" : d.getPeriod()).append("  ")
                    .append(d.getAnnounceDate() == null ? "" : d.getAnnounceDate()).append("\n");
        }
        // A missing date shows as "--", so a dividend with neither date reads "Ex --   Pay --".
        dates.append("Ex ").append(d.getExDate() == null ? "--" : d.getExDate())
                .append("   Pay ").append(d.getPayDate() == null ? "--" : d.getPayDate());
        body.setText(dates);
        return row;
    }

    private static LinearLayout newRow(ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.VERTICAL);
        // Converts 8 dp to pixels for the current screen, e.g. 16 px at density 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.addView(new TextView(parent.getContext()));
        row.addView(new TextView(parent.getContext()));
        return row;
    }
}
