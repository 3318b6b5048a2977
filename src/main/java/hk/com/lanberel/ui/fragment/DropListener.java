package hk.com.lanberel.ui.fragment;

import com.mobeta.android.dslv.DragSortListView;

import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;

import java.util.ArrayList;

/**
 * Drag-and-drop reordering of the watchlist editor (kind 1): the dragged row moves from its old
 * to its new position in the adapter's entries, and the new order is stored.
 */
public final class DropListener implements DragSortListView.DropListener {

    public final Object target;
    public final int kind;

    public DropListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void drop(int from, int to) {
        if (from == to) {
            return;
        }
        CNeditWatchlistActivity activity = (CNeditWatchlistActivity) target;
        if (activity.adapter == null) {
            return;
        }
        ArrayList entries = activity.adapter.entries;
        if (entries == null || from < 0 || from >= entries.size() || to < 0 || to >= entries.size()) {
            return;
        }
        Object item = entries.remove(from);
        entries.add(to, item);
        WatchlistManager.instance.saveOrder(entries, Boolean.FALSE);
        activity.adapter.notifyDataSetChanged();
    }
}
