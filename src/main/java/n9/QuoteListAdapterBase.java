package n9;

import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

import app.config.MarketTabItem;
import hk.com.lanberel.igbsc.trade.R;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import ui.adapter.AhStockListAdapter;

/**
 * Market table of quotes: code and name, nominal and volume, change and change percent, the
 * figures coloured by the change. Industry lists show the last price in place of the nominal.
 * While hasMore is set a trailing "more" row (view type 1, item null) follows the quotes.
 * In displayMode 1, the compact table, industry lists drop the volume line; other lists keep it.
 */
public abstract class QuoteListAdapterBase extends MoreRowListAdapter {
    public MarketTabItem stockType;
    public boolean hasMore;
    public int displayMode;

    protected QuoteListAdapterBase(MarketTabItem stockType, List items, boolean hasMore, int displayMode) {
        super(items);
        this.stockType = stockType;
        this.hasMore = hasMore;
        this.displayMode = displayMode;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        notifyDataSetChanged();
    }

    /** Forgets the selected row; the next setItems redraws with the current type and paging. */
    public void resetState() {
        selectedIndex = -1;
    }

    @Override
    protected boolean showsMoreRow() {
        return hasMore;
    }

    public void bindQuote(int position, ItemViewHolder holder, Quote quote) {
        if (quote == null || holder.viewType == 1) {
            return;
        }
        int colour = AhStockListAdapter.getChangeColor(quote.change);
        text(holder, R.id.left_textview1).setText(quote.getCode());
        text(holder, R.id.left_textview2).setText(quote.getName());
        text(holder, R.id.mid_textview1).setText(price(quote.nominal));
        text(holder, R.id.mid_textview1).setTextColor(colour);
        TextView second = text(holder, R.id.mid_textview2);
        second.setVisibility(displayMode == 1 && stockType == MarketTabItem.Industry ? View.GONE : View.VISIBLE);
        second.setText(amount(quote.volume));
        text(holder, R.id.right_textview1).setText(quote.nominal == 0 ? "--" : String.format(Locale.US, "%+.3f", quote.change));
        text(holder, R.id.right_textview2).setText(quote.nominal == 0 ? "--" : String.format(Locale.US, "%+.2f%%", quote.changePer));
        text(holder, R.id.right_textview1).setTextColor(colour);
        text(holder, R.id.right_textview2).setTextColor(colour);
    }

    static TextView text(ItemViewHolder holder, int id) {
        return (TextView) holder.findView(id);
    }

    static String price(double value) {
        return value == 0 ? "--" : String.format(Locale.US, "%.3f", value);
    }

    /** 1234567 gives "1.23M". */
    static String amount(double value) {
        if (value >= 1e9) {
            return String.format(Locale.US, "%.2fB", value / 1e9);
        }
        if (value >= 1e6) {
            return String.format(Locale.US, "%.2fM", value / 1e6);
        }
        if (value >= 1e3) {
            return String.format(Locale.US, "%.2fK", value / 1e3);
        }
        return String.format(Locale.US, "%.0f", value);
    }
}
