/*
 * Handles the minus button (step 0) and the plus button (any other step) of a key/value cell by
 * rewriting the holder's edit text. In securities mode it moves the value by a tick that
 * LanguageUtils picks from the shared KeyValueListAdapter.exchangeCode and the current value, then
 * snaps the result to a multiple of that tick. Otherwise it treats the text as an integer and
 * subtracts or adds one.
 */
package ui.adapter;

import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import api.AuthManager;
import app.receiver.AmountFormatter;
import app.receiver.LanguageUtils;

public final class StepButtonListener implements View.OnClickListener {
    public final KeyValueCellHolder cellHolder;
    public final int step;

    public StepButtonListener(KeyValueCellHolder cellHolder, int step) {
        this.step = step;
        this.cellHolder = cellHolder;
    }

    @Override
    public final void onClick(View v) {
        int i = this.step;
        KeyValueCellHolder holder = this.cellHolder;
        String text;
        switch (i) {
            case 0:
                text = holder.valueEdit.getText().toString();
                // Empty text is treated as zero.
                if (text.isEmpty()) {
                    text = "0";
                }
                double current = AmountFormatter.toDouble(text);
                if (AuthManager.instance.getUserSetting().isSecuritiesMode()) {
                    double downStep = LanguageUtils.getDownStep(KeyValueListAdapter.exchangeCode, current);
                    double next = current - downStep;
                    // The result is clamped at zero and then snapped: 1.23 with a tick of 0.05
                    // gives 1.18, then round(23.6)=24, so the field shows 1.20.
                    if (next < 0.0) {
                        next = 0.0;
                    }
                    next = (double) Math.round(next / downStep) * downStep;
                    holder.valueEdit.setText(AmountFormatter.formatPrice(next));
                    return;
                }
                boolean debugFlag = ExtendedApplication.isDebugFlagI;
                // Commas are stripped and the text is parsed as an int, so text such as "1.5"
                // throws NumberFormatException; there is no lower bound, and "0" becomes "-1".
                Integer previous = Integer.parseInt(text.replace(",", "")) - 1;
                holder.valueEdit.setText(previous + "");
                return;
            default:
                text = holder.valueEdit.getText().toString();
                if (text.isEmpty()) {
                    text = "0";
                }
                current = AmountFormatter.toDouble(text);
                if (AuthManager.instance.getUserSetting().isSecuritiesMode()) {
                    double dblUpStep = LanguageUtils.getUpStep(KeyValueListAdapter.exchangeCode, current);
                    current += dblUpStep;
                    // Because the tick is added, this clamp matters only when the starting value
                    // is below minus one tick.
                    if (current < 0.0) {
                        current = 0.0;
                    }
                    // 1.23 with a tick of 0.05 gives 1.28, then round(25.6)=26, so the field shows
                    // 1.30.
                    current = (double) Math.round(current / dblUpStep) * dblUpStep;
                    holder.valueEdit.setText(AmountFormatter.formatPrice(current));
                    return;
                }
                debugFlag = ExtendedApplication.isDebugFlagI;
                // Uses the same integer path as minus; the result has no thousands separators, so
                // "1,000" becomes "1001".
                Integer following = Integer.parseInt(text.replace(",", "")) + 1;
                holder.valueEdit.setText(following + "");
                return;
        }
    }
}
