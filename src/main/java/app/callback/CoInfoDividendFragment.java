/*
 * Lists the dividend history of one stock in a ListView backed by a DividendListAdapter.
 * setStockCode triggers refreshMarketInfo on a changed code. That method either sends a dividends
 * request through the spice manager with a listener built around this fragment, or clears
 * dividends and redraws. reloadData replaces the adapter with one over the current list, or over
 * an empty list when there is nothing to show.
 */
package app.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoDividends;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoDividendsRequest;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.FragmentRequestListener;

import java.util.ArrayList;

import app.adapter.DividendListAdapter;
import app.receiver.StockCodeUtils;

public final class CoInfoDividendFragment extends BaseListFragment implements StockCodeReceiver {
    public ListView            listView;
    public DividendListAdapter adapter;
    /**
     * Current code; null until set, compared in setStockCode to avoid repeat requests.
     */
    public String              stockCode;
    /**
     * Data reloadData shows; null or an empty list both give an empty ListView.
     */
    public CoInfoDividends     dividends;


    public CoInfoDividendFragment() {
        super(0);
    }


    /**
     * The int argument is ignored; this does the same as the no-argument constructor.
     */
    public CoInfoDividendFragment(int i) {
        super(0);
    }


    @Override
    public void onRefresh() {
        refreshMarketInfo();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_co_info_dividend, container, false);

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.listView = (ListView) view.findViewById(R.id.listview);
        // The list starts with an empty adapter so it is valid before any data arrives.
        this.adapter = new DividendListAdapter(new ArrayList<>(), false, false);
        this.listView.setAdapter(this.adapter);
        this.adapter.notifyDataSetChanged();

        this.listView.setOnItemClickListener(new androidx.appcompat.widget.ListItemClickListener(this, 13));
    }


    @Override
    public void refreshMarketInfo() {
        if (StockCodeUtils.isValid(stockCode)) {
            // Unlike the balance and cash-flow screens, the request is built from the stock code
            // alone, with no market.
            CoInfoDividendsRequest request = new CoInfoDividendsRequest(stockCode);
            getSpiceManager().execute(request, new FragmentRequestListener(this, 9));
        }
        else {
            dividends = null;
            reloadData();
        }
    }


    /**
     * Uses listView, so it must not run before onViewCreated has assigned it.
     */
    @Override
    public void reloadData() {
        if (dividends == null || dividends.getList() == null || dividends.getList().size() == 0) {
            // A new adapter is set on every reload instead of updating the old one, so the view
            // always reflects the latest list.
            this.adapter = new DividendListAdapter(new ArrayList<>(), false, false);
            this.listView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
        else {
            this.adapter = new DividendListAdapter(dividends.getList(), false, false);
            this.listView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
    }


    @Override
    public void setStockCode(String stockCode) {
        // Refreshes when either value is null or they differ; the same non-null code twice sends
        // only one request.
        if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            refreshMarketInfo();
        }
    }
}
