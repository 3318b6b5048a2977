/*
 * Picks the row binding by type: type 5 fills both lines of a two-line row from a
 * SearchResultItem, and every other type falls back to ArrayAdapter, which writes each row's
 * toString into one text view.
 */
package androidx.appcompat.app;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.callback.SearchResultItem;

/**
 * Merged list adapter. 2: plain text rows (statement dates). 5: client account search results,
 * two lines per row: the account title and its value.
 */
public final class TextRowAdapter extends ArrayAdapter {

    public final int type;

    public TextRowAdapter(Context context, List rows, int type) {
        // The whole one-line layout is the text view that ArrayAdapter fills.
        super(context, android.R.layout.simple_list_item_1, rows);
        this.type = type;
    }

    public TextRowAdapter(Context context, int resource, List rows, int type) {
        // A resource of 0 falls back to the two-line layout; only text1 receives the text.
        super(context, resource == 0 ? android.R.layout.simple_list_item_2 : resource, android.R.id.text1, rows);
        this.type = type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (this.type != 5) {
            return super.getView(position, convertView, parent);
        }
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        // A null item shows two empty lines.
        SearchResultItem item = (SearchResultItem) getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(item == null ? "" : item.title);
        ((TextView) row.findViewById(android.R.id.text2)).setText(item == null ? "" : item.value);
        return row;
    }
}
