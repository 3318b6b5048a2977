package n9;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A market table whose rows may be followed by a trailing "more" row (view type 1, item null),
 * shown while showsMoreRow() says so. Both kinds of row are the quote table's.
 */
public abstract class MoreRowListAdapter extends ItemListAdapter {

    protected MoreRowListAdapter(List items) {
        super(items);
    }

    /** Whether the trailing "more" row follows the items. */
    protected abstract boolean showsMoreRow();

    @Override
    public int getCount() {
        return items.size() + (showsMoreRow() ? 1 : 0);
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
}
