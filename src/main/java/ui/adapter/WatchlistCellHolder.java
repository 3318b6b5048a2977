package ui.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;

/** One row of the watchlist editor (WatchlistEditAdapter): its entry, position and views. */
public final class WatchlistCellHolder {
    public int position;
    public CNEditWatchlistEntryModel model;
    public TextView productNameView;
    public TextView productCodeView;
    public CheckBox checkBox;
    public ImageView stickyImage;
}
