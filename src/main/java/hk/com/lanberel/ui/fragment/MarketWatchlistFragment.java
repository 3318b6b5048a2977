/*
 * Builds the watchlist rows of one market from WatchlistManager and seeds each row with any quote
 * cached in AccountSummaryStore. It then subscribes the same products through RefreshHelper. load
 * runs on every resume, so changes made in the editor page show when the user comes back. While
 * resumed, the fragment is AccountSummaryStore's callback: onQuoteUpdate updates matching rows in
 * place and redraws on the UI thread. The entries list is shared by load, the row click and the
 * quote updates, and its positions match the adapter's rows.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;
import hk.com.lanberel.xml.model.CNWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

import api.AccountSummaryStore;
import api.EventCallback;
import api.ProductSubscription;
import api.RefreshHelper;
import base.BaseFragment;
import settings.ConditionSettings;
import ui.adapter.CnWatchlistAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * CN watchlist tab of one market ("market" argument: SHA also lists SZA; none lists the whole
 * watchlist). Its products are subscribed while the tab shows, prices follow the quote feed, and a
 * row opens the market detail page of that product.
 */
public class MarketWatchlistFragment extends BaseFragment implements EventCallback {

    public static final String ARG_MARKET = "market";

    /**
     * Replaced as a whole by each load, not cleared. The adapter is given the same list, so a row
     * position is also an index here.
     */
    public ArrayList<CNWatchlistEntryModel> entries = new ArrayList<CNWatchlistEntryModel>();
    /**
     * Created in onActivityCreated, which comes before the first onResume, so load always finds it
     * set.
     */
    public CnWatchlistAdapter adapter;

    public static MarketWatchlistFragment newInstance(String market) {
        MarketWatchlistFragment f = new MarketWatchlistFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MARKET, market);
        f.setArguments(args);
        return f;
    }

    /**
     * Null when there are no arguments or no market key. load then lists the whole watchlist.
     */
    public String market() {
        return getArguments() == null ? null : getArguments().getString(ARG_MARKET);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_watchlist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This tab has no watchlist group selector, so that part of the layout is hidden.
        getView().findViewById(R.id.watchlistGroupLayout).setVisibility(View.GONE);
        // With no market argument, the editor is opened on "HKEX".
        getView().findViewById(R.id.watchlistEditButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor edits this page's market.
                startActivity(new Intent(getActivity(), CNeditWatchlistActivity.class).putExtra("marketNow", market() == null ? "HKEX" : market()));
            }
        });
        adapter = new CnWatchlistAdapter();
        ListView list = (ListView) getView().findViewById(R.id.watchlistListView);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into entries, which holds because the
                // adapter shows this same list.
                openDetail(entries.get(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rows are rebuilt before this page becomes the quote callback, so the first updates
        // it receives already apply to the new entries.
        load();
        AccountSummaryStore.getInstance().setCallback(this);
    }

    @Override
    public void onPause() {
        // Cleared on pause, so quote updates stop reaching this page while it is hidden.
        AccountSummaryStore.getInstance().setCallback(null);
        super.onPause();
    }

    public void load() {
        String market = market();
        ArrayList<WatchlistEntryModel> stored = new ArrayList<WatchlistEntryModel>();
        // With no market every stored entry is listed. Otherwise only that market's entries are
        // listed, and "SHA" also appends "SZA". For example, 2 SHA and 3 SZA entries give 5 rows,
        // SHA first.
        if (market == null) {
            stored.addAll(WatchlistManager.instance.getWatchList().item);
        } else {
            stored.addAll(WatchlistManager.instance.getMarketEntries(market).item);
            if ("SHA".equals(market)) {
                stored.addAll(WatchlistManager.instance.getMarketEntries("SZA").item);
            }
        }
        // A fresh list is built here and handed to the adapter below, so rows removed in the
        // editor disappear.
        entries = new ArrayList<CNWatchlistEntryModel>();
        ArrayList<ProductSubscription> subscriptions = new ArrayList<ProductSubscription>();
        for (WatchlistEntryModel e : stored) {
            CNWatchlistEntryModel model = new CNWatchlistEntryModel(e.exchange_code, e.product_code, e.product_name);
            // A quote already held for the product fills the row at once instead of leaving it
            // blank until the next update.
            HashMap<Integer, String> cached = AccountSummaryStore.getInstance().getQuote(e.exchange_code, e.product_code);
            if (cached != null) {
                model.update(cached);
            }
            entries.add(model);
            // Every listed product is subscribed, in the same order as the rows.
            subscriptions.add(new ProductSubscription(e.exchange_code, e.product_code));
        }
        adapter.setDataObject(entries);
        adapter.notifyDataSetChanged();
        // The application-wide isFlagH1 decides which subscribe call is used. Both calls receive
        // the whole list and true.
        if (ExtendedApplication.isFlagH1) {
            RefreshHelper.instance.subscribeWithFlags(subscriptions, true, true, false);
        } else {
            RefreshHelper.instance.subscribe(subscriptions, true);
        }
    }

    public void openDetail(CNWatchlistEntryModel entry) {
        // The product reaches the detail page through the ConditionSettings singleton rather than
        // intent extras. The reset comes first so nothing from an earlier product stays set.
        ConditionSettings.getInstance().reset();
        ConditionSettings.getInstance().setProduct_code(entry.product_code);
        ConditionSettings.getInstance().setExchange_code(entry.exchange_code);
        Intent intent = new Intent(getActivity(), CNMarketDetailActivity.class);
        // The detail page is asked to show a back button and no menu.
        intent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
        intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
        startActivity(intent);
    }

    @Override
    public void onQuoteUpdate(HashMap<Integer, String> data) {
        // Key 10000 is read as the exchange and 10001 as the product code of the update.
        String exchange = data.get(10000);
        String code = data.get(10001);
        boolean changed = false;
        for (CNWatchlistEntryModel e : entries) {
            // The product code must match. A missing exchange matches any exchange, so the same
            // code listed under two exchanges updates both rows.
            if (code != null && code.equals(e.product_code) && (exchange == null || exchange.equals(e.exchange_code))) {
                e.update(data);
                changed = true;
            }
        }
        // The adapter is notified at most once per update, through runOnUiThread, because
        // notifyDataSetChanged must run on the main thread. Without an activity the redraw is
        // skipped.
        if (changed && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }
}
