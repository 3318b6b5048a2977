package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.view.View;

import hk.com.lanberel.igbsc.trade.R;

/**
 * Validity button of the CN order entry: offers today / FAK / FOK / GTD; the choice is applied by
 * DialogChoiceListener 4 (GTD then asks for the expiry date).
 */
public final class XmlConstraint implements View.OnClickListener {

    public final OrderInputFragment fragment;

    public XmlConstraint(OrderInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        String[] items = {
                fragment.getString(R.string.orderhistory_order_validity_today),
                fragment.getString(R.string.orderhistory_order_validity_fak),
                fragment.getString(R.string.orderhistory_order_validity_fok),
                fragment.getString(R.string.orderhistory_order_validity_gtd)};
        new AlertDialog.Builder(fragment.getActivity(), android.R.style.Theme_Holo_Dialog)
                .setItems(items, new DialogChoiceListener(this, 4))
                .show();
    }
}
