/*
 * Feeds CNQueryListFragment the four column titles, disclaimer kind 14, a refresh trigger and a
 * row builder. The builder turns a portfolio response into one string array per position whose
 * exchange passes inMarket, in the response's order. Any other response type gives null, and a
 * portfolio response without a position list gives an empty list.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;

import api.RefreshHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * CN stock (position) query of one market: code and name, quantity, available quantity and P/L
 * from the portfolio enquiry. Footer disclaimer: ClickDispatcher 14.
 */
public class StockFragment extends CNQueryListFragment {

    @Override
    public int[] titles() {
        return new int[]{R.string.CN_trade_query_entrust_title1, R.string.accountportfolio_qty_cell_text,
                R.string.CN_trade_input_sell_available, R.string.accountportfolio_landl_cell_text};
    }

    @Override
    public int disclaimerKind() {
        return 14;
    }

    @Override
    public void loadData() {
        RefreshHelper.refresh();
    }

    @Override
    public List<String[]> rows(XMLApiResponseMessage message) {
        // null here is distinct from an empty list: it is returned for every message that is not a
        // portfolio response.
        if (!(message instanceof portfolio_response)) {
            return null;
        }
        List<String[]> list = new ArrayList<String[]>();
        ArrayList<portfolio_response_product> products = ((portfolio_response) message).product_pos;
        if (products == null) {
            return list;
        }
        for (portfolio_response_product p : products) {
            // Positions of other markets are skipped. The first column joins code and name with
            // one space, so code 600000 and name X give "600000 X".
            if (inMarket(p.exchange_code)) {
                list.add(new String[]{text(p.product_code) + " " + text(p.product_name), text(p.qty), text(p.avail_sell_qty), text(p.pl)});
            }
        }
        return list;
    }
}
