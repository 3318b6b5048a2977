/*
 * Holds the five text views of one fund row and the record shown in them. attach looks the views
 * up once in a newly inflated cell. For each position, the adapter then sets data and calls
 * bind(). clearViews blanks whichever views were found.
 */
package ui.adapter;

import android.view.View;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;

/**
 * Holder of one fund in/out row (cell_fundio): the record (data) and its views; bind() fills them.
 */
public abstract class DetailBinderBase {
    /**
     * Set before each bind() call. Its type is left to each bind() implementation to read.
     */
    public Object data;
    public TextView idView;
    public TextView dateView;
    public TextView amountView;
    public TextView statusView;
    public TextView actionView;

    public void attach(View cell) {
        idView = (TextView) cell.findViewById(R.id.fundioIdTextView);
        dateView = (TextView) cell.findViewById(R.id.fundioDateTextView);
        amountView = (TextView) cell.findViewById(R.id.fundioAmountTextView);
        statusView = (TextView) cell.findViewById(R.id.fundioStatusTextView);
        actionView = (TextView) cell.findViewById(R.id.fundioActionTextView);
    }

    public void clearViews() {
        // A view that findViewById did not find stays null and is skipped here.
        for (TextView v : new TextView[]{idView, dateView, amountView, statusView, actionView}) {
            if (v != null) {
                v.setText("");
            }
        }
    }

    public abstract void bind();
}
