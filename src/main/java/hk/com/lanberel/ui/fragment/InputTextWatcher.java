package hk.com.lanberel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.receiver.AmountFormatter;

import ui.adapter.KeyValueCellHolder;

/**
 * Hooks an EditText to an order input fragment (mode 0 price, mode 2 quantity; either one works
 * out the order value and maximum again) or a key/value cell (any other mode); target must be the
 * matching type or the cast fails.
 */
final public class InputTextWatcher implements TextWatcher {
    final public int mode;
    final public Object target;
    /**
     * Re-entry guard: true while this watcher is itself changing the text, so the nested
     * afterTextChanged call does nothing.
     */
    public boolean updating;

    public InputTextWatcher(Object target, int mode){
        this.mode = mode;
        this.target = target;
        this.updating = false;
    }

    private void onEditStart(int what, int start, int count, CharSequence s) {

    }

    private void onEditChange(int what, int start, int count, CharSequence s) {

    }

    private void onEditEnd(int what, int start, int count, CharSequence s) {

    }

    private void onEditCommit(int what, int start, int count, CharSequence s) {

    }

    @Override
    final public void beforeTextChanged(CharSequence s, int start,
                                        int count, int after) {
    }

    @Override
    final public void onTextChanged(CharSequence s, int start,
                                    int before, int count) {
    }

    @Override
    final public void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                // order price field: reformat the price and move the cursor to the end
                if (!updating) {
                    // Set before setText because setText fires afterTextChanged again on this same
                    // watcher; without it the call would recurse without end.
                    updating = true;
                    OrderInputFragment fragment = (OrderInputFragment) target;
                    fragment.priceEdit.setText(AmountFormatter.formatPrice(s.toString()));
                    EditText editText = fragment.priceEdit;
                    // Cursor goes to the end of the new text, so further typing appends.
                    editText.setSelection(editText.getText().length());
                    updating = false;
                    OrderInputFragment.setMaxQuantity(fragment, OrderInputFragment.stripCommas(fragment.priceEdit.getText().toString()),
                            OrderInputFragment.stripCommas(fragment.quantityEdit.getText().toString()));
                }
                break;
            case 2:
                // order quantity field: group the digits and move the cursor to the end
                if (!updating) {
                    updating = true;
                    OrderInputFragment form = (OrderInputFragment) target;
                    form.quantityEdit.setText(AmountFormatter.formatAmount(3, s.toString()));
                    form.quantityEdit.setSelection(form.quantityEdit.getText().length());
                    updating = false;
                    OrderInputFragment.setMaxQuantity(form, OrderInputFragment.stripCommas(form.priceEdit.getText().toString()),
                            OrderInputFragment.stripCommas(form.quantityEdit.getText().toString()));
                }
                break;
            default:
                // key/value cell: copy the edited text into the cell's item
                if (!updating) {
                    updating = true;
                    updating = false;
                    // Any mode other than 0 and 2 lands here, so target must be a KeyValueCellHolder.
                    KeyValueCellHolder holder = (KeyValueCellHolder) target;
                    String text = holder.valueEdit.getText().toString();
                    holder.entry.value = text;
                }
                break;
        }
    }
}
