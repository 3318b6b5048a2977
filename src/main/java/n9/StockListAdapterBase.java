package n9;

import android.view.View;

import java.util.List;

import app.config.MarketTabItem;
import hk.com.lanberel.igbsc.trade.R;

/**
 * Market table of paired or other non-quote rows, in the same three-column row as the quote
 * table. Subclasses fill the row in bindView and key each row (getItemKey). With fullMode a
 * trailing "more" row (view type 1) follows. cnhkMode 1 shows the mainland leg beside the Hong
 * Kong one.
 */
public abstract class StockListAdapterBase extends MoreRowListAdapter {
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
    protected boolean showsMoreRow() {
        return fullMode;
    }

    /** The right-hand column is not used by paired rows. */
    @Override
    public void bindView(int position, ItemViewHolder holder, Object item) {
        View right = holder.findView(R.id.right_view);
        if (right != null) {
            right.setVisibility(View.GONE);
        }
    }
}
