/*
 * A dialog choice handler for the standard order input screen: it stores the chosen option in the
 * fragment's order model according to mode and triggers the matching refresh. Validity, order type
 * and condition code redraw through updateOrderInput, and a currency change calls
 * onCurrencyChanged(true). An exchange change goes through selectExchange, then moves focus to the
 * stock code field and raises the keyboard.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import hk.com.lanberel.xml.model.OrderInputOrderModel;

import java.util.Objects;

import app.util.AppContext;

public final class OrderInputOptionClickListener
        implements DialogInterface.OnClickListener {

    public final OrderInputFragment orderInputFragment;
    public final String[] options;

    /**
     * options must be the same array shown in the dialog, because onClick indexes it with the
     * tapped position.
     */
    public OrderInputOptionClickListener(OrderInputFragment fragment, String[] options, int mode) {
        this.mode = mode;
        this.orderInputFragment = fragment;
        this.options = options;
    }

    public final int mode;

    // mode 0: validity, 1: order type, 2: condition code, 3: currency, otherwise exchange
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.mode) {
            case 1:
                OrderInputOrderModel orderInputModel = this.orderInputFragment.getOrderInputModel();
                orderInputModel.order_type = this.options[which];
                this.orderInputFragment.updateOrderInput();
                break;
            case 0:

                String selectedOrderValidity = this.options[which];

                this.orderInputFragment.getOrderInputModel().order_validity = selectedOrderValidity;
                this.orderInputFragment.updateOrderInput();
                break;
            case 2:
                String selectedConditionCode = this.options[which];
                // An unchanged condition code leaves everything as it is; a new one clears the
                // trigger and stop prices tied to the old condition, then redraws.
                if (!selectedConditionCode.equals(this.orderInputFragment.getOrderInputModel().condition_code)) {
                    OrderInputOrderModel conditionModel = this.orderInputFragment.getOrderInputModel();
                    conditionModel.condition_code = selectedConditionCode;
                    conditionModel.trigger_price = "";
                    conditionModel.stop_price = "";
                    this.orderInputFragment.updateOrderInput();
                }
                break;
            case 3:
                String selectedCurrency = this.options[which];
                // The current ccy must be non-null for this comparison; picking the same currency
                // triggers no callback.
                if (!this.orderInputFragment.getOrderInputModel().ccy.equals(selectedCurrency)) {
                    this.orderInputFragment.getOrderInputModel().ccy = selectedCurrency;
                    this.orderInputFragment.onCurrencyChanged(true);
                }
                break;
            default:

                String selectedExchangeCode = this.options[which];

                // The current exchange_code must be non-null; choosing the exchange already set
                // does nothing.
                if (!this.orderInputFragment.getOrderInputModel().exchange_code.equals(selectedExchangeCode)) {
                    this.orderInputFragment.selectExchange(selectedExchangeCode);


                    EditText editText = this.orderInputFragment.stockCodeEdit;
                    // The stock code field may not exist yet; focus and keyboard are handled only
                    // when it does.
                    if (editText != null) {
                        Objects.toString(editText);

                        // The field gets focus first so the keyboard request applies to it;
                        // "input_method" is the system input method service name, and
                        // SHOW_IMPLICIT asks for the keyboard without forcing it.
                        this.orderInputFragment.stockCodeEdit.requestFocus();
                        ((InputMethodManager) AppContext.getGlobalContext().getSystemService("input_method")).showSoftInput(this.orderInputFragment.stockCodeEdit, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
        }
    }
}
