/*
 * Lists watchlist entries one group at a time, with group buttons built from the exchanges present
 * in the watchlist. Each onResume rebuilds the buttons, loads and subscribes the selected group's
 * entries, marks the selected button and registers this fragment as the AccountSummaryStore
 * callback; onPause removes it. Quote updates patch the shared entries list in place and post a
 * redraw to the UI thread. Row actions come back through onAction from the adapter. Group ids map
 * to the groups list with an offset of one, so selectedGroupId and groups must be kept in step.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.config.CenterTabItem;
import app.event.ClickDispatcher;
import app.util.AppContext;
import base.BaseFragment;
import callback.ListActionCallback;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistModel;

import api.AccountSummaryStore;
import api.EventCallback;
import api.ProductSubscription;
import api.RefreshHelper;
import ui.adapter.WatchlistAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Watchlist page of the drawer hosts. One button per exchange in the watchlist (plus "all") picks
 * the group (ClickDispatcher 21, the button id being the group id); the group's products are
 * subscribed and their prices follow the quote feed. A row opens the product on the host's quote
 * page; its delete
 * button removes it from the watchlist. Edit opens the watchlist editor of the selected group.
 */
public class WatchlistFragment extends BaseFragment implements EventCallback, ListActionCallback {

    public static final int ALL_GROUP = 0;
    /** The host's quote page. */
    public static final int QUOTE_PAGE = 2;

    public boolean groupSelectable = true;
    /**
     * 0 means all entries; any n of 1 or more means groups.get(n - 1). buildGroupButtons resets it
     * to 0 when that group no longer exists.
     */
    public int selectedGroupId = ALL_GROUP;
    /**
     * Replaced with a fresh exchange list every time the buttons are rebuilt.
     */
    public ArrayList<String> groups = new ArrayList<String>();
    /**
     * The same list is handed to the adapter, so quote updates made to these entries show after
     * notifyDataSetChanged without a new setDataObject call.
     */
    public ArrayList<WatchlistEntryModel> entries = new ArrayList<WatchlistEntryModel>();
    public WatchlistAdapter listAdapter;
    public LinearLayout groupBar;

    public WatchlistFragment() {
    }

    public WatchlistFragment(int page) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_watchlist, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        groupBar = (LinearLayout) getView().findViewById(R.id.watchlistGroupLayout);
        listAdapter = new WatchlistAdapter();
        listAdapter.actionCallback = this;
        ((ListView) getView().findViewById(R.id.watchlistListView)).setAdapter(listAdapter);
        getView().findViewById(R.id.watchlistEditButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor edits one market: the selected group's, else the first one's.
                String market = groups.isEmpty() ? "HKEX" : groups.get(Math.max(selectedGroupId, 1) - 1);
                startActivity(new Intent(getActivity(), CNeditWatchlistActivity.class).putExtra("marketNow", market));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Buttons are rebuilt first so that a stale selectedGroupId is reset before the entries
        // are loaded and before the buttons are marked.
        buildGroupButtons();
        getDataAndGroupData();
        listAdapter.notifyDataSetChanged();
        afterGroupSelection();
        // Registered after the entries are loaded, so quote updates have the current list to match
        // against.
        AccountSummaryStore.getInstance().setCallback(this);
    }

    @Override
    public void onPause() {
        // Unregistering here means no quote update reaches this fragment while it is paused.
        AccountSummaryStore.getInstance().setCallback(null);
        super.onPause();
    }

    /** One button per group: "all" (id 0) and each exchange (id = its index + 1). */
    public void buildGroupButtons() {
        groups = WatchlistManager.instance.getExchangeInWatchlist();
        groupBar.removeAllViews();
        ClickDispatcher listener = new ClickDispatcher(this, 21);
        // The loop runs one more time than there are groups: groups ["A", "B"] give buttons all
        // (id 0), A (id 1) and B (id 2), all sharing one dispatcher.
        for (int i = 0; i <= groups.size(); i++) {
            Button button = new Button(getActivity());
            button.setId(i);
            button.setText(i == 0 ? getString(R.string.orderhistory_filter_all) : groups.get(i - 1));
            button.setOnClickListener(listener);
            // Width 0 with weight 1 gives every button the same share of the bar.
            groupBar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // If the selected group disappeared, for example id 3 with only two groups left, the
        // selection falls back to all.
        if (selectedGroupId > groups.size()) {
            selectedGroupId = ALL_GROUP;
        }
    }

    /** Loads the selected group's entries and subscribes their quotes. */
    public void getDataAndGroupData() {
        // The extra range check falls back to the whole watchlist instead of indexing past the end
        // of groups.
        WatchlistModel model = selectedGroupId == ALL_GROUP || selectedGroupId > groups.size()
                ? WatchlistManager.instance.getWatchList()
                : WatchlistManager.instance.getMarketEntries(groups.get(selectedGroupId - 1));
        entries = model.item;
        listAdapter.setDataObject(entries);
        ArrayList<ProductSubscription> subscriptions = new ArrayList<ProductSubscription>();
        for (WatchlistEntryModel e : entries) {
            subscriptions.add(new ProductSubscription(e.exchange_code, e.product_code));
        }
        // Every product in the chosen group is subscribed, so the quote feed can deliver prices
        // for all rows shown.
        RefreshHelper.instance.subscribe(subscriptions, true);
    }

    /** Marks the selected group's button. */
    public void afterGroupSelection() {
        for (int i = 0; i < groupBar.getChildCount(); i++) {
            View child = groupBar.getChildAt(i);
            child.setSelected(child.getId() == selectedGroupId);
        }
    }

    @Override
    public void onQuoteUpdate(HashMap<Integer, String> data) {
        String exchange = data.get(10000);
        String code = data.get(10001);
        boolean changed = false;
        for (WatchlistEntryModel e : entries) {
            // Every matching entry is updated, not only the first; fields missing from the update
            // keep their old values, and calcuate runs after the values are copied in.
            if (e.isSameProduct(exchange, code, data.get(20001))) {
                if (data.get(2) != null) {
                    e.product_name = data.get(2);
                }
                if (data.get(1) != null) {
                    e.price = data.get(1);
                }
                if (data.get(3) != null) {
                    e.prev_close = data.get(3);
                }
                e.calcuate();
                changed = true;
            }
        }
        // At most one redraw per update, only when a row changed and the fragment is still
        // attached; it is posted to the UI thread because the adapter must be notified there.
        if (changed && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /** 1: open the row's quote; 2: delete the row's product from the watchlist. */
    @Override
    public boolean onAction(int action, int position, Object item) {
        // The adapter's item is cast directly, so it has to be a watchlist entry.
        WatchlistEntryModel entry = (WatchlistEntryModel) item;
        if (action == 1) {
            // Only the before-login host is switched to its quote page here; other hosts rely on
            // the broadcast alone.
            if (getActivity() instanceof BeforeLoginMainActivity) {
                ((BeforeLoginMainActivity) getActivity()).selectPage(QUOTE_PAGE);
            }
            // the centre tabs turn to the quote, which then shows the row's product
            AppContext.getGlobalContext().sendBroadcast(new Intent("CenterTabAction").putExtra("TabItemKey", CenterTabItem.Quote));
            // Posted 100 ms after the tab broadcast, so it runs after the broadcast has been sent.
            AppContext.postDelayed(new QuoteBroadcastRunnable(0, entry.product_code, entry.exchange_code), 100L);
            return true;
        }
        if (action == 2) {
            // The delete is applied to the stored default-group list whatever group is selected,
            // and that list is saved back at once.
            String key = WatchlistManager.getGroupKey(WatchlistManager.defaultGroup);
            WatchlistModel stored = WatchlistManager.instance.loadWatchlist(key, Boolean.TRUE);
            stored.deleteProduct(entry.exchange_code, entry.product_code);
            WatchlistManager.instance.saveWatchlist(stored, key, Boolean.TRUE);
            // Repeats the onResume refresh so the buttons, the selection and the rows follow the
            // saved list.
            buildGroupButtons();
            getDataAndGroupData();
            listAdapter.notifyDataSetChanged();
            afterGroupSelection();
            return true;
        }
        // Any action code other than 1 or 2 is left unhandled and reported as false.
        return false;
    }
}
