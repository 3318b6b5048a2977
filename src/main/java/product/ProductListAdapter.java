/*
 * A BaseAdapter over displayList that draws each row in the platform's two-line list item. Rows
 * are read by position from displayList alone; resultList is only held here.
 */
package product;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.xml.model.product_master_response_product;

import java.util.ArrayList;

/**
 * Product search results. resultList holds every product found and displayList the ones shown
 * (the same list unless a filter narrows it); each row shows "code  name" over the exchange.
 */
public final class ProductListAdapter extends BaseAdapter {

    public final ArrayList resultList;
    public final ArrayList displayList;
    public final LayoutInflater inflater;

    public ProductListAdapter(ArrayList resultList, ArrayList displayList, LayoutInflater inflater) {
        this.resultList = resultList;
        this.displayList = displayList;
        this.inflater = inflater;
    }

    @Override
    public int getCount() {
        // A null displayList shows as an empty list.
        return displayList == null ? 0 : displayList.size();
    }

    @Override
    public Object getItem(int position) {
        return displayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id follows the row, not the product, when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused; each branch below sets both lines, so nothing from its
        // previous row stays.
        View cell = convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        Object item = getItem(position);
        TextView line1 = (TextView) cell.findViewById(android.R.id.text1);
        TextView line2 = (TextView) cell.findViewById(android.R.id.text2);
        if (item instanceof product_master_response_product) {
            product_master_response_product p = (product_master_response_product) item;
            // Null fields print as empty; code "0700" with a null name gives "0700  " over the
            // exchange code.
            line1.setText((p.product_code == null ? "" : p.product_code) + "  " + (p.product_name == null ? "" : p.product_name));
            line2.setText(p.exchange_code == null ? "" : p.exchange_code);
        } else {
            // Other items show as String.valueOf (a null item as "null"), with the second line
            // cleared.
            line1.setText(String.valueOf(item));
            line2.setText("");
        }
        return cell;
    }
}
