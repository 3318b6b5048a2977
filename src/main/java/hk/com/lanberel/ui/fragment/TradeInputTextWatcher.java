/*
 * Cleans four order-entry fields as the user types, with the action code given at construction
 * choosing the field. Action 0 formats the quantity through formatDecimal and action 1 formats the
 * price through formatPrice. Action 2 handles the extra quantity field and any other value the
 * extra price field; these two only drop letters and trim. Every branch moves the cursor to the
 * end and uses the updating flag to ignore the callback caused by its own setText.
 */
package hk.com.lanberel.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.receiver.AmountFormatter;

public final class TradeInputTextWatcher implements TextWatcher {
    /**
     * Fixed per instance: 0 quantity, 1 price, 2 extra quantity, and any other value the extra
     * price.
     */
    public final int action;
    public final TradeInputFragment fragment;
    // Set while the watcher rewrites the field itself, to ignore the resulting callback
    public boolean updating;

    public TradeInputTextWatcher(TradeInputFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
        this.updating = false;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        switch (action) {
            case 0:
                // When this watcher is registered on the field it rewrites, setText re-enters
                // afterTextChanged; the flag makes that nested call return at once instead of
                // recursing.
                if (updating) return;
                updating = true;
                
                // Strip letters and reformat
                EditText inputField = fragment.quantityEdit;
                // The quantity is read from the field rather than the editable, stripped of ASCII
                // letters and trimmed before formatDecimal, so "12a3 " is formatted as "123".
                CharSequence cleaned = AmountFormatter.formatDecimal(9,
                    inputField.getText().toString()
                        .replaceAll("[a-zA-Z]", "")
                        .trim()
                );
                inputField.setText(cleaned);
                
                // Move cursor to end
                inputField = fragment.quantityEdit;
                int length = inputField.getText().length();
                // setText replaces the whole content, so the cursor is put back at the new length
                // to keep typing at the end.
                inputField.setSelection(length);
                
                updating = false;
                break;
            case 1:
                if (updating) return;
                updating = true;
                // The price is passed to formatPrice as typed, with no letter stripping.
                fragment.priceEdit.setText(AmountFormatter.formatPrice(editable.toString()));
                EditText priceField = fragment.priceEdit;
                priceField.setSelection(priceField.getText().length());
                updating = false;
                break;
            case 2:
                if (updating) return;
                updating = true;
                // The extra quantity gets no number formatting: "5x0 " becomes "50".
                fragment.extraQuantityEdit.setText(editable.toString().replaceAll("[a-zA-Z]", "").trim());
                EditText quantityField = fragment.extraQuantityEdit;
                quantityField.setSelection(quantityField.getText().length());
                updating = false;
                break;
            default:
                if (updating) return;
                updating = true;
                // The extra price is cleaned the same way as the extra quantity, with letters
                // removed and spaces trimmed only.
                fragment.extraPriceEdit.setText(editable.toString().replaceAll("[a-zA-Z]", "").trim());
                EditText extraPriceField = fragment.extraPriceEdit;
                extraPriceField.setSelection(extraPriceField.getText().length());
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
