/*
 * Shows a two-column cash-flow and per-share grid for one stock, with one column for each of the
 * first two entries of the fetched list, headed by year and month. setStockCode triggers
 * refreshMarketInfo on a changed code. That method either sends a request through the spice
 * manager with a listener built around this fragment, or clears cashflows and redraws. reloadData
 * builds ten rows, formatting the two growth rows as signed percentages and colouring them through
 * PercentColorMapper.
 */
package app.callback;

import android.os.Bundle;
import android.view.View;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflow;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflows;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoCashflowsRequest;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.FragmentRequestListener;

import java.util.ArrayList;
import java.util.List;

import config.PercentColorMapper;
import app.receiver.StockCodeUtils;
import util.DateUtils2;

public final class CoInfoCashflowFragment extends CoInfoBaseFragment implements StockCodeReceiver {
    /**
     * Current stock code; null until setStockCode runs, and used to skip duplicate refreshes.
     */
    public String          stockCode;
    /**
     * Data reloadData reads; null yields an empty grid with blank headers.
     */
    public CoInfoCashflows cashflows;


    public CoInfoCashflowFragment() {}


    /**
     * The int argument is unused; identical to the no-argument constructor.
     */
    public CoInfoCashflowFragment(int i) {}


    @Override
    public void onRefresh() {
        refreshMarketInfo();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setTitle(getActivity().getString(R.string.coinfo_cash_flow));
    }


    @Override
    public void refreshMarketInfo() {
        // An invalid code sends no request and wipes cashflows, so figures from an earlier stock
        // are not left on screen.
        if (StockCodeUtils.isValid(stockCode)) {
            CoInfoCashflowsRequest request = new CoInfoCashflowsRequest(stockCode, market);
            getSpiceManager().execute(request, new FragmentRequestListener(this, 8));
        }
        else {
            cashflows = null;
            reloadData();
        }
    }


    @Override
    public void reloadData() {
        // No data: blank headers and no rows.
        if (cashflows == null) {
            setGridData("", "", new ArrayList<CoInfoGridSheetItem>());
        }
        else {
            ArrayList<CoInfoGridSheetItem> items = new ArrayList<CoInfoGridSheetItem>();

            String col1_Title = "";
            String col2_Title = "";
            // Rows read entries 0 and 1, so fewer than two entries, or a null list, falls through
            // to an empty grid with blank titles.
            if (cashflows.getList() != null && cashflows.getList().size() >= 2) {
                List<CoInfoCashflow> list = cashflows.getList();
                // Headers keep only year and month of each entry's date.
                col1_Title = DateUtils2.format(DateUtils2.parse(list.get(0).getDate()), "yyyy/MM");
                col2_Title = DateUtils2.format(DateUtils2.parse(list.get(1).getDate()), "yyyy/MM");

                CoInfoGridSheetItem item;
                item = new CoInfoGridSheetItem(getString(R.string.coinfo_etprofit_mn), list.get(0).netProfit, list.get(1).netProfit, 4);
                items.add(item);
                // "%+.2f" always prints a sign and two decimals, so 3.456 becomes "+3.46" and -1.2
                // becomes "-1.20".
                item = new CoInfoGridSheetItem(getString(R.string.coinfo_netprofit_growth), String.format("%+.2f", list.get(0).netProfitGrowth), String.format("%+.2f", list.get(1).netProfitGrowth));
                // Text colour for each column is chosen from the raw growth value, not from the
                // formatted string.
                item.col1_TextColor = PercentColorMapper.instance.colorFor(list.get(0).netProfitGrowth);
                item.col2_TextColor = PercentColorMapper.instance.colorFor(list.get(1).netProfitGrowth);
                items.add(item);
                item = new CoInfoGridSheetItem(getString(R.string.coinfo_earnings_per_share), list.get(0).earningsPerShare, list.get(1).earningsPerShare, 4);
                items.add(item);
                // EPS growth uses the same signed format and colour mapping as net profit growth.
                item = new CoInfoGridSheetItem(getString(R.string.coinfo_eps_growth), String.format("%+.2f", list.get(0).epsGrowth), String.format("%+.2f", list.get(1).epsGrowth));
                item.col1_TextColor = PercentColorMapper.instance.colorFor(list.get(0).epsGrowth);
                item.col2_TextColor = PercentColorMapper.instance.colorFor(list.get(1).epsGrowth);
                items.add(item);
                item = new CoInfoGridSheetItem(getString(R.string.coinfo_dividend_per_share), list.get(0).dividendPerShare, list.get(1).dividendPerShare, 4);
                items.add(item);
                item = new CoInfoGridSheetItem(getString(R.string.coinfo_pe_ratio), list.get(0).peRatio, list.get(1).peRatio, 4);
                items.add(item);
                item = new CoInfoGridSheetItem(getString(R.string.coinfo_yield), list.get(0).yield, list.get(1).yield, 4);
                items.add(item);
                item = new CoInfoGridSheetItem(getString(R.string.coinfo_dividend_payout), list.get(0).dividendPayout, list.get(1).dividendPayout, 4);
                items.add(item);
                item = new CoInfoGridSheetItem(getString(R.string.coinfo_nav), list.get(0).nav, list.get(1).nav, 4);
                items.add(item);
                // Currency is the last row and is built without the extra numeric argument that
                // the figure rows pass.
                item = new CoInfoGridSheetItem(getString(R.string.coinfo_currency), list.get(0).getCurrency(), list.get(1).getCurrency());
                items.add(item);

                setGridData(col1_Title, col2_Title, items);
            }
            else {
                setGridData(col1_Title, col2_Title, items);
            }
        }
    }


    @Override
    public void setStockCode(String stockCode) {
        // Refreshes when either value is null or they differ. Repeating the same non-null code
        // sends no request, but repeating null clears and redraws each time.
        if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            refreshMarketInfo();
        }
    }
}
