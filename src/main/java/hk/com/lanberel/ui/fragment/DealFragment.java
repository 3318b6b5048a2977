/*
 * Turns an order enquiry reply into the deal table's rows: each trade of this market becomes one
 * row, matched by order number to its order for the product name and status. The today filter
 * compares the start of trade_time with the current day in GMT+8.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;
import hk.com.lanberel.xml.model.order_response_trade;

import api.RefreshHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * CN deal query of one market: the server's trade records (fills), each with the price paid, its
 * quantity and time, and the status of its order. "dataKind" today keeps only today's trades
 * (GMT+8); any other kind lists the whole history. Footer disclaimer: ClickDispatcher 12.
 */
public class DealFragment extends CNQueryListFragment {

    @Override
    public int[] titles() {
        // a deal's third column is the time of the fill
        return new int[]{R.string.CN_trade_query_entrust_title1, R.string.CN_trade_query_entrust_title2,
                R.string.lbl_sort_time, R.string.CN_trade_query_entrust_title4};
    }

    @Override
    public int disclaimerKind() {
        return 12;
    }

    @Override
    public void loadData() {
        RefreshHelper.refresh();
    }

    @Override
    public List<String[]> rows(XMLApiResponseMessage message) {
        // Any other reply is not for this table and yields null rather than an empty list.
        if (!(message instanceof order_response)) {
            return null;
        }
        boolean today = getArguments() != null && "today".equals(getArguments().getString("dataKind"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // GMT+8 is fixed so the day does not depend on the phone's time zone; a trade_time must
        // start with this yyyy-MM-dd text to pass the today filter.
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String todayText = format.format(new Date());
        List<String[]> list = new ArrayList<String[]>();
        ArrayList<order_response_order> orders = ((order_response) message).order;
        ArrayList<order_response_trade> trades = ((order_response) message).trade;
        // With no trades the empty list is returned, even when orders exist.
        if (trades == null) {
            return list;
        }
        for (order_response_trade trade : trades) {
            if (!inMarket(trade.exchange_code)) {
                continue;
            }
            if (today && (trade.trade_time == null || !trade.trade_time.startsWith(todayText))) {
                continue;
            }
            // An empty order is used when none matches, so its null name and status reach the row
            // below. If several orders share the number, the last one in the list wins.
            order_response_order order = new order_response_order();
            for (int i = 0; orders != null && i < orders.size(); i++) {
                if (orders.get(i).order_no != null && orders.get(i).order_no.equals(trade.order_no)) {
                    order = orders.get(i);
                }
            }
            // For example, code 00700 with name ABC gives "00700 ABC", and price 350 with qty 200
            // gives "350/200".
            String name = order.product_name == null ? "" : " " + order.product_name;
            list.add(new String[]{text(trade.product_code) + name, text(trade.price) + "/" + text(trade.qty),
                    text(trade.trade_time), OrderFilterList.findFilterLabel(OrderFilterList.getDefault(), order.order_status)});
        }
        return list;
    }
}
