/*
 * Fills a list with quote rows. getCount reserves one placeholder slot while loading with no data.
 * getView reuses or builds a three-column row, then writes either the quote's symbol, name, price
 * and change, or "..." for anything that is not a PhillipQuote. The placeholder's item is null, so
 * it takes the "..." branch. The change text, parsed by parse, picks one colour from
 * AhStockListAdapter.getChangeColor for the middle and right columns.
 */
package app.list;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import hk.com.lanberel.manager.LanguageManager;
import hk.lanberel.ketradepro.marketinfo.models.MarketPhillip;
import hk.lanberel.ketradepro.marketinfo.models.PhillipQuote;
import ui.adapter.AhStockListAdapter;

/**
 * Rows of a quote-server list reply (world indices or top counters): symbol and name on the
 * left, last price in the middle, change and change percent on the right, coloured by the
 * change. While showLoading is set and there are no rows, one "..." row is shown.
 */
public class ResultListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, not copied, so getCount and getView always read its
     * current contents; a null argument becomes a fresh empty list instead.
     */
    public final ArrayList items;
    public boolean showLoading = true;

    public ResultListAdapter(ArrayList items) {
        this.items = items == null ? new ArrayList() : items;
    }

    @Override
    public int getCount() {
        // Empty list with showLoading set gives 1 (the "..." row); empty with showLoading cleared
        // gives 0; three items give 3 whatever showLoading is.
        return items.isEmpty() && showLoading ? 1 : items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions, such as the loading slot 0 on an empty list, return null rather
        // than throwing.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A reused row is assumed to have three TextView children in the order newRow adds them,
        // since children are read by index below.
        LinearLayout row = convertView instanceof LinearLayout ? (LinearLayout) convertView : newRow(parent);
        TextView left = (TextView) row.getChildAt(0);
        TextView mid = (TextView) row.getChildAt(1);
        TextView right = (TextView) row.getChildAt(2);
        Object item = getItem(position);
        // Null items and items of other types both land here, and the other columns are cleared so
        // a recycled row shows no stale figures.
        if (!(item instanceof PhillipQuote)) {
            left.setText("...");
            mid.setText("");
            right.setText("");
            return row;
        }
        PhillipQuote quote = (PhillipQuote) item;
        int language = 1;
        try {
            // A Throwable from the lookup, including one from an unset instance, leaves language
            // at 1.
            language = LanguageManager.instance.getCurrentAppLangauge();
        } catch (Throwable t) {
            // language not known yet: English names
        }
        String name = quote.nameFor(language);
        left.setText((quote.s_symbol == null ? "" : quote.s_symbol) + "\n" + (name == null ? "" : name));
        // The " *" mark is added only for MarketPhillip items whose delay_indicator is exactly
        // "Y"; plain PhillipQuote items never get it.
        String delayed = item instanceof MarketPhillip && "Y".equals(((MarketPhillip) item).delay_indicator) ? " *" : "";
        mid.setText((quote.l_last == null ? "--" : quote.l_last) + delayed);
        // Missing fields show "--"; the "%" is appended only when l_chgpct is present, so a null
        // gives "--" and not "--%".
        right.setText((quote.l_change == null ? "--" : quote.l_change) + "\n"
                + (quote.l_chgpct == null ? "--" : quote.l_chgpct + "%"));
        // A null or unparsable change parses to 0, so such rows get the colour for zero change.
        int colour = AhStockListAdapter.getChangeColor(parse(quote.l_change));
        mid.setTextColor(colour);
        right.setTextColor(colour);
        return row;
    }

    static double parse(String s) {
        try {
            // Grouping commas are stripped first: "1,234.5" gives 1234.5, while null and "abc"
            // both give 0.
            return s == null ? 0 : Double.parseDouble(s.replace(",", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static LinearLayout newRow(ViewGroup parent) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 8dp converted to pixels for the current screen, e.g. 16px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        for (int i = 0; i < 3; i++) {
            TextView text = new TextView(parent.getContext());
            text.setGravity(i == 0 ? Gravity.START | Gravity.CENTER_VERTICAL : Gravity.END | Gravity.CENTER_VERTICAL);
            if (i == 1) {
                text.setTypeface(Typeface.DEFAULT_BOLD);
            }
            // Zero widths with weights 2:1:1 split the row so the left column takes half and the
            // other two a quarter each.
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, i == 0 ? 2f : 1f));
        }
        return row;
    }
}
