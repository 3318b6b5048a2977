/*
 * Fills cell_watchlist rows from the entries list. Each cell keeps its views in a
 * WatchlistRowHolder stored as its tag, so a recycled cell is filled without new lookups. The
 * click listeners are attached only when a cell is inflated. On every bind, the holder's position
 * and model and the delete button's tags are rewritten to match the row now shown. Price and
 * change are coloured from SettingManager's up/down pair according to the sign of the change text.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import callback.ListActionCallback;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

import java.util.ArrayList;

/**
 * Rows of the watchlist page: name and code, price and change (in the up/down colours). A row tap
 * reports action 1 and the row's delete button action 2 to actionCallback (WatchlistClickListener
 * modes 1 and 0).
 */
public final class WatchlistAdapter extends BaseAdapter {

    /**
     * setDataObject may store null here; getCount then reports zero rows.
     */
    public ArrayList<WatchlistEntryModel> entries = new ArrayList<WatchlistEntryModel>();
    public ListActionCallback actionCallback;

    /**
     * Keeps the caller's list itself, so later changes to that list show on the next redraw.
     */
    public void setDataObject(ArrayList<WatchlistEntryModel> entries) {
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Null fields show as "--". The colour test below also leaves a change starting with "--" in
     * the plain colour.
     */
    public static String text(String s) {
        return s == null ? "--" : s;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        WatchlistRowHolder row;
        if (cell == null) {
            cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_watchlist, parent, false);
            row = new WatchlistRowHolder();
            row.nameView = (TextView) cell.findViewById(R.id.productName);
            row.codeView = (TextView) cell.findViewById(R.id.productCode);
            row.priceView = (TextView) cell.findViewById(R.id.productPrice);
            row.changeView = (TextView) cell.findViewById(R.id.changeInPercent);
            row.deleteButton = (ImageButton) cell.findViewById(R.id.deleteButton);
            cell.setTag(row);
            cell.setOnClickListener(new WatchlistClickListener(this, 1));
            row.deleteButton.setOnClickListener(new WatchlistClickListener(this, 0));
        } else {
            row = (WatchlistRowHolder) cell.getTag();
        }
        WatchlistEntryModel model = entries.get(position);
        row.position = position;
        row.model = model;
        // Rewritten on each bind, because a recycled cell's button would otherwise keep an earlier
        // row's model and index.
        row.deleteButton.setTag(R.id.tag_cell_model, model);
        row.deleteButton.setTag(R.id.tag_cell_index, Integer.valueOf(position));
        row.nameView.setText(model.product_name == null ? "" : model.product_name);
        row.codeView.setText(model.exchange_code + " - " + model.product_code);
        row.priceView.setText(text(model.price));
        row.changeView.setText(text(model.change_percent));
        String change = model.change;
        // The pair is read again on every bind, so a changed colour setting shows on the next
        // redraw. Index 0 colours rises and index 1 colours falls.
        int[] colours = SettingManager.getUpDownColours(ExtendedApplication.topActivity);
        // The code view's colour is the default, and it stays for a null change, a zero change or
        // one starting with "--".
        int colour = row.codeView.getCurrentTextColor();
        // only a zero change ("+0.000", as calcuate gives for an unmoved price) keeps the plain colour
        if (change != null && change.startsWith("-")) {
            colour = colours[1];
        } else if (change != null && !change.matches("\\+?0*\\.?0*") && !change.startsWith("--")) {
            colour = colours[0];
        }
        row.priceView.setTextColor(colour);
        row.changeView.setTextColor(colour);
        return cell;
    }
}
