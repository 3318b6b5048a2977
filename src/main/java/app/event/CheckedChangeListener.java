/*
 * Casts target according to kind. For kind 2 it is the watchlist editor, whose adapter gets
 * allChecked set and its selectedIds rebuilt; any other kind does nothing.
 */
package app.event;

import android.widget.CompoundButton;

import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;

import ui.adapter.WatchlistEditAdapter;

/**
 * Check-box listener. Kind 2 is the "select all" box of the watchlist editor: every row is
 * (un)marked and the list redrawn.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final Object target;
    public final int kind;

    public CheckedChangeListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        if (kind == 2) {
            WatchlistEditAdapter adapter = ((CNeditWatchlistActivity) target).adapter;
            if (adapter == null) {
                return;
            }
            adapter.allChecked = checked;
            if (adapter.selectedIds != null) {
                // Clearing first means unchecking leaves no row selected. Checking marks positions
                // 0 to getCount()-1, so five rows give keys 0 to 4.
                adapter.selectedIds.clear();
                if (checked) {
                    for (int i = 0; i < adapter.getCount(); i++) {
                        adapter.selectedIds.put(i, true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
