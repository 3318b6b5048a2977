package ui.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter over dataObject, one row per element: count, item and id by position. The
 * subclasses build the rows.
 */
public abstract class DataListAdapter extends BaseAdapter {

    public ArrayList dataObject;

    public void setDataObject(ArrayList data) {
        this.dataObject = data;
    }

    @Override
    public int getCount() {
        return dataObject == null ? 0 : dataObject.size();
    }

    @Override
    public Object getItem(int position) {
        return dataObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** s, or "" for null. */
    public static String text(String s) {
        return s == null ? "" : s;
    }
}
