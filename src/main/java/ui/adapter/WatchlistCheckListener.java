package ui.adapter;

import android.util.SparseBooleanArray;
import android.widget.CompoundButton;

/**
 * Row check box of the watchlist editor: records the row's position in the adapter's selectedIds
 * (creating the set on first use), which the delete button reads.
 */
public final class WatchlistCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final WatchlistEditAdapter adapter;
    public final WatchlistCellHolder holder;

    public WatchlistCheckListener(WatchlistEditAdapter adapter, WatchlistCellHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (adapter.selectedIds == null) {
            adapter.selectedIds = new SparseBooleanArray();
        }
        if (checked) {
            adapter.selectedIds.put(holder.position, true);
        } else {
            adapter.selectedIds.delete(holder.position);
            adapter.allChecked = false;
        }
    }
}
