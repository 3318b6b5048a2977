/*
 * Holds order history filters, each a label with an order_history.OrderFilterType value.
 * getDefault builds the standard nine entries in the order all, new, WA, PRO, Q, PEX, FEX, CAN,
 * REJ, with labels read from the app's string resources. findFilterLabel maps a value back to its
 * label for display.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.order_history;

import java.util.ArrayList;

public final class OrderFilterList extends ArrayList<FilterItem> {

    /**
     * Scans in order and returns the label of the first item whose value equals type. With no
     * match, including a null type, it returns an empty string rather than null.
     */
    public static String findFilterLabel(final OrderFilterList filterList, final String type) {
        for (int loop = 0; loop < filterList.size(); loop++) {
            final FilterItem filterItem = filterList.get(loop);

            if (filterItem.value.equals(type)) {
                return filterItem.label;
            }
        }

        return "";
    }

    public static OrderFilterList getDefault() {
        final OrderFilterList filterList = new OrderFilterList();

        // Each call builds a fresh list, reading the labels through ExtendedApplication.appContext
        // at that moment.
        filterList.add(new FilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_all), order_history.OrderFilterType.ALL));
        filterList.add(new FilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_new), order_history.OrderFilterType.NEW));
        filterList.add(new FilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_wa), order_history.OrderFilterType.WA));
        filterList.add(new FilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_pro), order_history.OrderFilterType.PRO));
        filterList.add(new FilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_q), order_history.OrderFilterType.Q));
        filterList.add(new FilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_pex), order_history.OrderFilterType.PEX));
        filterList.add(new FilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_fex), order_history.OrderFilterType.FEX));
        filterList.add(new FilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_can),order_history.OrderFilterType.CAN));
        filterList.add(new FilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_rej),order_history.OrderFilterType.REJ));
        return filterList;
    }
}
