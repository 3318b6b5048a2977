/*
 * Holds the views of one key/value list cell together with the entry bound to it;
 * KeyValueListAdapter stores it as the row's tag and hands it to the row's listeners.
 */
package ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.xml.model.KeyValueInputListEntryModel;

public final class KeyValueCellHolder {
    public KeyValueInputListEntryModel entry;
    public LinearLayout topLayout;
    public TextView titleView;
    public TextView valueView;
    public EditText valueEdit;
    /**
     * The minus and plus buttons may be null when the cell layout has no such buttons, so every
     * use checks for null first.
     */
    public Button minusButton;
    public Button plusButton;
    public View rootView;
}
