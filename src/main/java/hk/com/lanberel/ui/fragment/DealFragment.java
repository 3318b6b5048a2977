package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;

import api.RefreshHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * CN deal (executed order) query of one market. "dataKind" today keeps only orders created today
 * (GMT+8); any other kind lists the whole history. An order counts as a deal once any quantity is
 * executed (fully "FEX" or partly "PEX"). Footer disclaimer: ClickDispatcher 12.
 */
public class DealFragment extends CNQueryListFragment {

    @Override
    public int[] titles() {
        return new int[]{R.string.CN_trade_query_entrust_title1, R.string.CN_trade_query_entrust_title2,
                R.string.CN_trade_query_entrust_title3, R.string.CN_trade_query_entrust_title4};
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
        if (!(message instanceof order_response)) {
            return null;
        }
        boolean today = getArguments() != null && "today".equals(getArguments().getString("dataKind"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        String todayText = format.format(new Date());
        List<String[]> list = new ArrayList<String[]>();
        ArrayList<order_response_order> orders = ((order_response) message).order;
        if (orders == null) {
            return list;
        }
        for (order_response_order order : orders) {
            if (!inMarket(order.exchange_code)) {
                continue;
            }
            if (!"FEX".equals(order.order_status) && !"PEX".equals(order.order_status)) {
                continue;
            }
            if (today && (order.create_time == null || !order.create_time.startsWith(todayText))) {
                continue;
            }
            list.add(new String[]{text(order.product_code), text(order.price), text(order.exec_qty),
                    text(order.create_time)});
        }
        return list;
    }
}
