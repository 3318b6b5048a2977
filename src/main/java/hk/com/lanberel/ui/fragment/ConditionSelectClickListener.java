/*
 * Condition picker of the conditional-order panel: a tap lists the condition labels in a dialog,
 * and the picked index goes to select, which stores the code on the fragment and sets which price
 * inputs take input.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import hk.com.lanberel.igbsc.trade.R;

/**
 * Condition button of the CN conditional-order panel: now / SL / UT / DT / OCO. The pick is kept
 * as selectedCondition ("" for now); the trigger price opens for any condition and the stop-limit
 * price for SL and OCO.
 */
public final class ConditionSelectClickListener implements View.OnClickListener {

    /**
     * CODES and LABELS are parallel: index i of the dialog maps to CODES[i] and LABELS[i], so both
     * must keep the same length and order.
     */
    public static final String[] CODES = {"", "SL", "UT", "DT", "OCO"};
    public static final int[] LABELS = {R.string.orderhistory_type_now, R.string.orderhistory_type_sl,
            R.string.orderhistory_type_ut, R.string.orderhistory_type_dt, R.string.orderhistory_type_oco};

    public final ConditionFragment fragment;

    public ConditionSelectClickListener(ConditionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String[] items = new String[LABELS.length];
        for (int i = 0; i < LABELS.length; i++) {
            items[i] = fragment.getString(LABELS[i]);
        }
        new AlertDialog.Builder(fragment.getActivity(), android.R.style.Theme_Holo_Dialog)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select(which);
                    }
                })
                .show();
    }

    public void select(int which) {
        String code = CODES[which];
        fragment.selectedCondition = code;
        fragment.conditionSelectButton.setText(LABELS[which]);
        // An empty code means an immediate order. For example, picking UT (index 2) gives
        // condition true and stopLimit false, so the trigger input stays open and the stop-limit
        // input is disabled and emptied.
        boolean condition = code.length() > 0;
        boolean stopLimit = "SL".equals(code) || "OCO".equals(code);
        fragment.triggerPriceInput.setEnabled(condition);
        fragment.stopLimitPriceInput.setEnabled(stopLimit);
        // Disabled inputs are emptied so no price from an earlier pick is left in them.
        if (!condition) {
            fragment.triggerPriceInput.setText("");
        }
        if (!stopLimit) {
            fragment.stopLimitPriceInput.setText("");
        }
    }
}
