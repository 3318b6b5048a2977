package ui.adapter;

import android.widget.ImageButton;
import android.widget.TextView;

import hk.com.lanberel.xml.model.WatchlistEntryModel;

/** One row of WatchlistAdapter: its position, entry and views. */
public final class WatchlistRowHolder {
    public int position;
    public WatchlistEntryModel model;
    public TextView nameView;
    public TextView codeView;
    public TextView priceView;
    public TextView changeView;
    public ImageButton deleteButton;
}
