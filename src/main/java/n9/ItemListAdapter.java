/*
 * Turns a list of items into list rows and lets a tapped row become the one highlighted row.
 * getView reuses a recycled row only when its holder has the same view type; otherwise it asks
 * onCreateItemView for a new row. It then records the row's position in a tag and has bindView
 * fill the row. onClick reads that tag back to move selectedIndex, so rows need this adapter as
 * their click listener for highlighting to work.
 */
package n9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import hk.com.lanberel.igbsc.trade.R;

/**
 * A list adapter over items: each row is made by onCreateItemView, held by an ItemViewHolder
 * kept in its tag, and filled by bindView.
 */
public abstract class ItemListAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Never null: the constructor and setItems put an empty list in place of null, so getCount
     * does not fail.
     */
    public List items;
    public boolean highlightEnabled = true;
    /**
     * -1 highlights no row. setItems keeps the value, so it then marks whatever row sits at that
     * position in the new list.
     */
    public int selectedIndex = -1;

    protected ItemListAdapter(List items) {
        this.items = items == null ? new ArrayList() : items;
    }

    public abstract View onCreateItemView(ViewGroup parent, int position);

    public abstract void bindView(int position, ItemViewHolder holder, Object item);

    public View inflateView(ViewGroup parent, int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public void setItems(List newItems) {
        this.items = newItems == null ? new ArrayList() : newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end of items, which lets subclasses count extra rows that have no
        // item, such as a trailing "more" row.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ItemViewHolder holder = convertView == null ? null : (ItemViewHolder) convertView.getTag();
        // A recycled view is reused only if its tag holds a holder of the same view type;
        // otherwise a new row is made, so a row of one type is never bound as another.
        if (holder == null || holder.viewType != type) {
            View view = onCreateItemView(parent, position);
            holder = new ItemViewHolder(view, type);
            view.setTag(holder);
        }
        // The position is stored on every bind, since a recycled row may now stand for a different
        // position.
        holder.getRootView().setTag(R.id.tag_cell_index, position);
        bindView(position, holder, getItem(position));
        // Set on every bind so a recycled row does not keep the highlight from its earlier
        // position.
        holder.getRootView().setActivated(highlightEnabled && position == selectedIndex);
        return holder.getRootView();
    }

    /** A row was tapped: with highlighting on, it becomes the selected row. */
    @Override
    public void onClick(View view) {
        Object position = view.getTag(R.id.tag_cell_index);
        // Views without the position tag, and taps while highlighting is off, leave the selection
        // as it is.
        if (highlightEnabled && position instanceof Integer) {
            selectedIndex = (Integer) position;
            notifyDataSetChanged();
        }
    }
}
