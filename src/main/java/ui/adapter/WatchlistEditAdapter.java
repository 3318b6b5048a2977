/*
 * Shows watchlist entries for editing as rows with the product name, a line of exchange code and
 * product code, a sticky image and a checkbox. Both the image and the checkbox are tagged with the
 * row's model and index so their listeners can find the row. The image gets an ActionClickListener
 * with action 5 and the checkbox gets a WatchlistCheckListener. The allChecked flag sets every
 * bound checkbox, and the theme setting picks the drawable set.
 */
package ui.adapter;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;
import callback.ListActionCallback;
import app.listener.ActionClickListener;

import java.util.ArrayList;

public final class WatchlistEditAdapter extends BaseAdapter {
    /**
     * A raw list that getView casts to CNEditWatchlistEntryModel; when it is null, getCount
     * reports zero.
     */
    public ArrayList entries;
    /**
     * Returned as is by getSelectedIds; it is not initialised here, so it may be null.
     */
    public SparseBooleanArray selectedIds;
    /**
     * When true, every bound row is checked; when false, every bound row is unchecked, so each
     * bind resets a row's checked state.
     */
    public boolean allChecked;

    public ArrayList<CNEditWatchlistEntryModel> getDataObject() {
        return this.entries;
    }

    @Override
    public final Object getItem(int i) {
        return this.entries.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return this.entries == null ? 0 : this.entries.size();
    }

    public void setCallback(ListActionCallback callback) {
    }

    public SparseBooleanArray getSelectedIds() {
        return this.selectedIds;
    }

    public void setDataObject(ArrayList<CNEditWatchlistEntryModel> entries) {
        this.entries = entries;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        WatchlistCellHolder holder;
        // Returns null for a null list or for a position at or beyond its size.
        if (this.entries == null) {
            return null;
        }
        if (position >= this.entries.size()) {
            return null;
        }
        CNEditWatchlistEntryModel mdl = (CNEditWatchlistEntryModel)this.entries.get(position);
        if (view == null) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cn_edit_watchlist, parent, false);
            holder = new WatchlistCellHolder();
            holder.position = 0;
            view.setTag(holder);
            holder.productNameView = (TextView)view.findViewById(R.id.productName);
            holder.productCodeView = (TextView)view.findViewById(R.id.productCode);
            holder.checkBox = (CheckBox)view.findViewById(R.id.checkBoxButton);
            holder.stickyImage = (ImageView)view.findViewById(R.id.stickyImage);
            // holder.position is set only when the view is inflated, so a recycled row keeps the
            // position it was created for.
            holder.position = position;
        }else{
            holder = (WatchlistCellHolder)view.getTag();
        }
        holder.model = (CNEditWatchlistEntryModel)this.entries.get(position);
        holder.productNameView.setText("");
        holder.productCodeView.setText("");
        // The model and index are stored under id keys so the sticky and checkbox listeners can
        // read them from the clicked view; the index is boxed as an Integer.
        holder.stickyImage.setTag(R.id.tag_cell_model, mdl);
        holder.stickyImage.setTag(R.id.tag_cell_index, new Integer(position));
        holder.checkBox.setTag(R.id.tag_cell_model, mdl);
        holder.checkBox.setTag(R.id.tag_cell_index, new Integer(position));
        // A theme setting of 100 picks the sticky and check_box_style drawables; any other value
        // picks the black variants.
        if (SettingManager.instance.getThemeSetting() == 100) {
            holder.stickyImage.setImageResource(R.drawable.sticky);
            holder.checkBox.setButtonDrawable(R.drawable.check_box_style);
        } else {
            holder.stickyImage.setImageResource(R.drawable.sticky_black);
            holder.checkBox.setButtonDrawable(R.drawable.check_box_black_style);
        }
        holder.productNameView.setText(holder.model.getProductName());
        holder.productCodeView.setText(holder.model.getExchange_code() + " - " + holder.model.getProductCode());
        // A new listener is set on every bind and replaces the one from the recycled row.
        holder.stickyImage.setOnClickListener(new ActionClickListener(this, 5));
        if (this.allChecked) {
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }
        // setOnCheckedChangeListener keeps a single listener, so this replaces the previous bind's
        // listener after the checked state has been set.
        holder.checkBox.setOnCheckedChangeListener(new WatchlistCheckListener(this, holder));
        return view;
    }
}
