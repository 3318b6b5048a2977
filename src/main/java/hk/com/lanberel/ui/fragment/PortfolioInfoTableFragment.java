/*
 * Shows the portfolio positions under a fixed header, filtered by the market given at creation. A
 * reply can arrive before or after the view exists. updatePortfolio stores the reply and draws
 * only when the list exists, and onCreateView draws any stored reply, so either order ends with
 * the rows shown.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;

import api.AuthManager;
import base.BaseFragment;
import ui.adapter.PortfolioAdapter2;

import java.util.ArrayList;

/**
 * Position table of the CN trade hub: a header row (headerView) over the positions of the last
 * portfolio reply (PortfolioAdapter2), limited to one market when newInstance names one ("" for
 * all). The hub hands each reply in through updatePortfolio.
 */
public class PortfolioInfoTableFragment extends BaseFragment {

    public static final String ARG_MARKET = "currentMarket";

    public View headerView;
    public ListView listView;
    /**
     * Final, so it outlives a recreated view and is reattached in onCreateView.
     */
    public final PortfolioAdapter2 adapter = new PortfolioAdapter2();
    /**
     * Last reply handed in; null until the first updatePortfolio.
     */
    public portfolio_response portfolio;

    public static PortfolioInfoTableFragment newInstance(String market) {
        PortfolioInfoTableFragment f = new PortfolioInfoTableFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MARKET, market);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_portfolio_info_table, container, false);
        headerView = v.findViewById(R.id.portfolioInfoHeaderLayout);
        listView = (ListView) v.findViewById(R.id.portfolioInfoListView);
        listView.setAdapter(adapter);
        // show reads portfolio.product_pos, so it is only called once a reply is stored.
        if (portfolio != null) {
            show();
        }
        return v;
    }

    public void updatePortfolio(portfolio_response response) {
        portfolio = response;
        if (listView != null) {
            show();
        }
    }

    public void show() {
        // A missing argument or key counts as "", which keeps every position.
        String market = getArguments() == null ? "" : getArguments().getString(ARG_MARKET, "");
        ArrayList<portfolio_response_product> rows = new ArrayList<portfolio_response_product>();
        // A reply without positions gives an empty table.
        if (portfolio.product_pos != null) {
            for (portfolio_response_product p : portfolio.product_pos) {
                // A position is kept when no market is set, when its exchange equals the market,
                // when the market is "SHA" and the exchange is "SZA", or when the market is
                // "OTHER" and AuthManager matches the exchange to it. For example, "SHA" keeps SHA
                // and SZA positions and drops HKEX.
                if (market.length() == 0 || market.equals(p.exchange_code)
                        || ("SHA".equals(market) && "SZA".equals(p.exchange_code))
                        || ("OTHER".equals(market) && AuthManager.instance.isMarketMatch(market, p.exchange_code))) {
                    rows.add(p);
                }
            }
        }
        adapter.setDataObject(rows);
        adapter.notifyDataSetChanged();
    }
}
