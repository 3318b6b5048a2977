/*
 * Reformats the order screen's quantity or price field as the user types, with the action code
 * given at construction choosing the field: 0 is the quantity field and any other value is the
 * price field. Each pass rewrites the field through AmountFormatter and moves the cursor to the
 * end. The updating flag holds off the nested afterTextChanged call that the rewrite can raise.
 */
package hk.com.lanberel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.receiver.AmountFormatter;

public final class GreyMarketAmountWatcher implements TextWatcher {
    /**
     * Fixed per instance: 0 selects the quantity branch, and every other value selects the price
     * branch.
     */
    public final int action;
    public final GreyMarketOrderInputFragment fragment;
    // Set while the watcher rewrites the field itself, to ignore the resulting callback
    public boolean updating;

    public GreyMarketAmountWatcher(GreyMarketOrderInputFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
        this.updating = false;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (action) {
            case 0: // quantityEdit: strips letters and reformats
                // When this watcher is registered on the field it rewrites, setText below
                // re-enters afterTextChanged. The flag makes that nested call return at once, so
                // the field is rewritten once instead of recursing.
                if (updating) return;
                updating = true;
                
                EditText inputField = fragment.quantityEdit;
                // Reads the field itself rather than the editable, drops ASCII letters and trims
                // before formatDecimal, so "12a3 " is formatted as "123".
                CharSequence cleaned = AmountFormatter.formatDecimal(9,
                    inputField.getText().toString()
                        .replaceAll("[a-zA-Z]", "")
                        .trim()
                );
                inputField.setText(cleaned);
                
                inputField = fragment.quantityEdit;
                int length = inputField.getText().length();
                // setText replaces the whole content, so the cursor is put back at the new length
                // to keep typing at the end.
                inputField.setSelection(length);
                
                updating = false;
                break;
            // Unlike the quantity branch, the price text is passed to formatPrice as typed, with
            // no letter stripping.
            default: // priceEdit: reformats the typed text
                if (updating) return;
                updating = true;
                
                EditText priceField = fragment.priceEdit;
                String priceText = editable.toString();
                CharSequence formatted = AmountFormatter.formatPrice(priceText);
                priceField.setText(formatted);
                
                priceField = fragment.priceEdit;
                int priceLength = priceField.getText().length();
                priceField.setSelection(priceLength);
                
                updating = false;
                break;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
