package hk.com.lanberel.ui.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import hk.com.lanberel.igbsc.trade.R;

import java.util.Locale;

/**
 * Expiry date of a GTD order (mode 0): the picked day becomes the order's order_expiry_date
 * (yyyyMMdd) and is shown on the validity button.
 */
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final int mode;
    public final OrderInputFragment fragment;

    public DatePickerListener(int mode, OrderInputFragment fragment) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        String date = String.format(Locale.ENGLISH, "%04d%02d%02d", year, month + 1, day);
        if (fragment.orderModel != null) {
            fragment.orderModel.order_validity = "GTD";
            fragment.orderModel.order_expiry_date = date;
        }
        fragment.orderValidityButton.setText(fragment.getString(R.string.orderhistory_order_validity_gtd)
                + " " + String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day));
    }
}
