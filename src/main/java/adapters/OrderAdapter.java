package adapters;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.ClickActionListener;
import hk.com.lanberel.ui.fragment.OrderFilterList;
import hk.com.lanberel.xml.model.order_response_order;
import ui.adapter.DataListAdapter;

/**
 * Rows of the order lists (OrderHistoryFragment): product, side, quantity and price, status and
 * time; the row's button opens or closes its detail pad (executed quantity and average price,
 * validity, reject reason) through ClickActionListener. Subclasses supply the status icons.
 */
public class OrderAdapter extends DataListAdapter {

    public Drawable drawable(int id) {
        return ExtendedApplication.appContext.getResources().getDrawable(id);
    }

    public Drawable cancelDrawable() {
        return drawable(R.drawable.orderhistory_cancel);
    }

    public Drawable closeDrawable() {
        return drawable(R.drawable.orderhistory_close);
    }

    public Drawable openDrawable() {
        return drawable(R.drawable.orderhistory_open);
    }

    public Drawable editDrawable() {
        return drawable(R.drawable.orderhistory_edit);
    }

    /** Icon of a closed row (tap to open the pad). */
    public Drawable getExpandDrawable() {
        return openDrawable();
    }

    /** Icon of an open row (tap to close the pad). */
    public Drawable getCollapseDrawable() {
        return closeDrawable();
    }

    /** The status in words, as the status filter names it (a code it does not list stays as sent). */
    public static String statusText(String code) {
        String status = OrderFilterList.findFilterLabel(OrderFilterList.getDefault(), text(code));
        return status.length() > 0 ? status : text(code);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_order, parent, false);
        order_response_order o = (order_response_order) dataObject.get(position);
        ((TextView) cell.findViewById(R.id.orderProductTextView)).setText(
                text(o.exchange_code) + " " + text(o.product_code) + " " + text(o.product_name));
        ((TextView) cell.findViewById(R.id.orderDetailTextView)).setText(
                text(o.bs_flag) + " " + text(o.qty) + " @ " + text(o.price));
        ((TextView) cell.findViewById(R.id.orderStatusTextView)).setText(
                statusText(o.order_status) + "  " + text(o.create_time));
        View pad = cell.findViewById(R.id.orderPadLayout);
        StringBuilder padText = new StringBuilder();
        padText.append(text(o.order_no)).append("  ").append(text(o.exec_qty)).append(" @ ").append(text(o.avg_price));
        padText.append("\n").append(text(o.order_type)).append(" ").append(text(o.order_validity));
        if (o.reject_reason != null && o.reject_reason.length() > 0) {
            padText.append("\n").append(o.reject_reason);
        }
        ((TextView) cell.findViewById(R.id.orderPadTextView)).setText(padText);
        pad.setVisibility(View.GONE);
        ImageButton expand = (ImageButton) cell.findViewById(R.id.orderExpandButton);
        expand.setImageDrawable(getExpandDrawable());
        expand.setOnClickListener(new ClickActionListener(this, (ViewGroup) cell, pad));
        return cell;
    }
}
