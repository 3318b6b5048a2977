/*
 * Shows an order for a last check before it is sent. newInstance puts the order and mode into the
 * fragment's arguments, order() reads the order back from them, and onCreateDialog turns it into a
 * multi-line summary message. OK passes the order to OrderSubmitter.placeOrder and then either
 * shows the busy indicator or an input alert. The dialog must be created through newInstance,
 * because order() relies on the arguments being set.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import app.receiver.LanguageUtils;
import condition.ConditionFormatter;
import core.OrderSubmitter;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.OrderInputOrderModel;

/**
 * Last check of an order before it is sent: side, product, quantity, price, type and validity
 * (and the condition with its prices when set). OK places the order (OrderSubmitter); mode "0" is
 * a new order.
 */
public class OrderConfirmDialog extends DialogFragment {

    public static final String ARG_ORDER = "order";
    public static final String ARG_MODE = "mode";

    public static OrderConfirmDialog newInstance(OrderInputOrderModel order, String mode) {
        OrderConfirmDialog dialog = new OrderConfirmDialog();
        Bundle args = new Bundle();
        args.putSerializable(ARG_ORDER, order);
        args.putString(ARG_MODE, mode);
        dialog.setArguments(args);
        return dialog;
    }

    public OrderInputOrderModel order() {
        return (OrderInputOrderModel) getArguments().getSerializable(ARG_ORDER);
    }

    /**
     * Null fields print as empty text, so the summary never shows the word "null".
     */
    public static String text(String s) {
        return s == null ? "" : s;
    }

    public static String summary(Activity activity, OrderInputOrderModel o) {
        StringBuilder b = new StringBuilder();
        // Only "S" reads as sell; any other flag, null included, is shown as buy.
        b.append(activity.getString("S".equals(o.bs_flag) ? R.string.CN_trade_order_sell : R.string.CN_trade_order_buy));
        b.append('\n').append(text(o.exchange_code)).append(' ').append(text(o.product_code)).append(' ').append(text(o.product_name));
        b.append('\n').append(text(o.qty)).append(" @ ").append(text(o.price));
        // Builds the validity string key from the validity code in lower case. For example, "GTD"
        // looks up orderhistory_order_validity_gtd, and an empty or null validity looks up
        // orderhistory_order_validity_today.
        b.append('\n').append(LanguageUtils.getDisplayName(o.order_type)).append(' ').append(LanguageManager.getStringByKey("orderhistory_order_validity_"
                + (text(o.order_validity).isEmpty() ? "today" : o.order_validity.toLowerCase()))).append(' ').append(text(o.order_expiry_date));
        // The condition line, with its trigger and stop prices, appears only when a condition code
        // is set.
        if (o.condition_code != null && o.condition_code.length() > 0) {
            b.append('\n').append(ConditionFormatter.format(o.condition_code)).append(' ').append(text(o.trigger_price)).append(' ').append(text(o.stop_price));
        }
        return b.toString();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order is read once here and kept by the click listener, so OK sends exactly what the
        // message showed.
        final OrderInputOrderModel order = order();
        return new AlertDialog.Builder(getActivity())
                .setMessage(summary(getActivity(), order))
                .setPositiveButton(R.string.alert_ok_title, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity is fetched at click time and may be null if the fragment
                        // has been detached.
                        Activity activity = getActivity();
                        // True means the request went out; the reply arrives later through
                        // AuthManager, so only progress is shown now. False covers incomplete
                        // input, no login or an invalid request, and brings up the input alert.
                        if (OrderSubmitter.placeOrder(order)) {
                            if (activity instanceof ExtendedActivity) {
                                ((ExtendedActivity) activity).showProgress(true);
                            }
                        } else if (activity != null) {
                            AppUtil.showResourceAlert(activity, R.string.CN_trade_input_message);
                        }
                    }
                })
                .setNegativeButton(R.string.alert_cancel_title, null)
                .create();
    }
}
