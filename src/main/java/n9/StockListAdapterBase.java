package n9;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import app.config.MarketTabItem;

/**
 * Market table of paired or other non-quote rows, in the same three-column row as the quote
 * table. Subclasses fill the row in bindView and key each row (getItemKey). With fullMode a
 * trailing "more" row (view type 1) follows. cnhkMode 1 shows the mainland leg beside the Hong
 * Kong one.
 */
public abstract class StockListAdapterBase extends ItemListAdapter {
    public MarketTabItem stockType;
    public boolean fullMode;
    public int cnhkMode;

    protected StockListAdapterBase(MarketTabItem stockType, List items, boolean fullMode) {
        super(items);
        this.stockType = stockType;
        this.fullMode = fullMode;
    }

    public abstract String getItemKey(int position);

    public void setCnhkMode(int cnhkMode) {
        this.cnhkMode = cnhkMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size() + (fullMode ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position >= items.size() ? 1 : 0;
    }

    @Override
    public View onCreateItemView(ViewGroup parent, int position) {
        return getItemViewType(position) == 1 ? QuoteRows.newMoreRow(parent.getContext()) : QuoteRows.newRow(parent.getContext());
    }

    /** The right-hand column is not used by paired rows. */
    @Override
    public void bindView(int position, ItemViewHolder holder, Object item) {
        View right = holder.findView(hk.com.lanberel.igbsc.trade.R.id.right_view);
        if (right != null) {
            right.setVisibility(View.GONE);
        }
    }
}
