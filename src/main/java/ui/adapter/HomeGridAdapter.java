/*
 * Binds GridItem tiles to the cells of a home grid. getView reuses or inflates a cell, finds
 * item_text and item_image, and shows the item's title and bitmap. The list given to the
 * constructor is kept here and also handed to ArrayAdapter, so both read the same items.
 */
package ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;

import java.util.ArrayList;

/**
 * Tiles of the home page grids, each from the given cell layout (or cell_home_grid), whose
 * item_image and item_text views show the tile.
 */
public final class HomeGridAdapter extends ArrayAdapter<GridItem> {

    public final Activity activity;
    public final int layoutResourceId;
    public final ArrayList<GridItem> items;

    public HomeGridAdapter(Activity activity, int layoutResourceId, ArrayList<GridItem> items) {
        super(activity, layoutResourceId, items);
        this.activity = activity;
        this.layoutResourceId = layoutResourceId;
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : activity.getLayoutInflater().inflate(layoutResourceId > 0 ? layoutResourceId : R.layout.cell_home_grid, parent, false);
        GridItem item = items.get(position);
        TextView text = (TextView) cell.findViewById(R.id.item_text);
        ImageView image = (ImageView) cell.findViewById(R.id.item_image);
        // A custom layout may lack either view, so each one is set only when it is found.
        if (text != null) {
            text.setText(item.title);
        }
        if (image != null) {
            if (item.image != null) {
                image.setImageBitmap(item.image);
            } else {
                // Clearing the drawable keeps a recycled cell from showing the previous tile's
                // picture when this tile has none.
                image.setImageDrawable(null);
            }
        }
        return cell;
    }
}
