/*
 * Builds the market tab pages once in onCreate. The wanted MarketTabItem list comes from
 * AppConfig, each item's page comes from the subclass, and tabItems is kept index-aligned with
 * tabFragments. The broadcast receiver is registered on the first view creation and unregistered
 * in onDestroy. getCurrentTabItem and setCurrentTabItem map between items and the base class's
 * currentIndex using that alignment.
 */
package app.market.quotes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;

import app.callback.ActionReceiver;
import app.callback.ActionReceivers;
import app.callback.BaseListFragment;
import app.config.MarketTabItem;
import app.market.model.IndexesTabItem;
import config.AppConfig;
import hk.com.lanberel.igbsc.trade.R;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragmentBase;

/**
 * The market tab host: one page per MarketTabItem, made by createTabFragment. With the Phillip
 * logic only the three rankings show; otherwise the indexes (when an index table is configured),
 * the top-20 lists, blue chips, red chips, H shares and AH shares. The "MarketTabAction"
 * broadcast (extra TabItemKey) switches the tab.
 */
public abstract class MarketTabFragmentBase extends TabBarFragmentBase {
    /**
     * Parallel to tabFragments: index i in both describes the same tab, and the getters rely on
     * that.
     */
    public ArrayList tabItems = new ArrayList();
    /**
     * Held so it is registered only once across view recreations and can be unregistered in
     * onDestroy.
     */
    public ActionReceiver receiver;

    public MarketTabFragmentBase() {
    }

    public MarketTabFragmentBase(int i) {
        super(i);
    }

    /**
     * Returning null drops the item: it gets neither a page nor an entry in tabItems.
     */
    public abstract BaseListFragment createTabFragment(MarketTabItem item);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<MarketTabItem> wanted;
        if (AppConfig.getInstance().isPhillip_logic()) {
            wanted = new ArrayList<>(Arrays.asList(MarketTabItem.TopVolume, MarketTabItem.TopGainers, MarketTabItem.TopLosers));
        } else {
            wanted = new ArrayList<>(Arrays.asList(MarketTabItem.Top20Stock, MarketTabItem.Top20Warrant,
                    MarketTabItem.Top20CBBC, MarketTabItem.BlueChips, MarketTabItem.RedChips,
                    MarketTabItem.HShares, MarketTabItem.AHShares));
            ArrayList<IndexesTabItem> indexes = AppConfig.getInstance().getIndexesTable();
            if (indexes != null && !indexes.isEmpty()) {
                // Inserted at position 0, so the indexes page, when configured, is the first tab.
                wanted.add(0, MarketTabItem.Indexes);
            }
        }
        // Items and pages are added together, so skipped items leave no gaps; e.g. under Phillip
        // logic with a null TopGainers page, tabItems is [TopVolume, TopLosers] at indices 0 and
        // 1.
        tabItems = new ArrayList();
        ArrayList pages = new ArrayList();
        for (MarketTabItem item : wanted) {
            BaseListFragment page = createTabFragment(item);
            if (page != null) {
                tabItems.add(item);
                pages.add(page);
            }
        }
        tabFragments = pages;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (receiver == null) {
            // The null check stops a repeated onViewCreated from registering a second receiver for
            // the same action.
            receiver = ActionReceivers.register(this, 7, "MarketTabAction");
        }
    }

    @Override
    public void onDestroy() {
        ActionReceivers.unregister(receiver);
        // Cleared so a later view creation registers afresh instead of reusing an unregistered
        // receiver.
        receiver = null;
        super.onDestroy();
    }

    public MarketTabItem getCurrentTabItem() {
        // An index outside tabItems, such as -1 before any selection, yields None instead of
        // throwing.
        if (currentIndex >= 0 && currentIndex < tabItems.size()) {
            return (MarketTabItem) tabItems.get(currentIndex);
        }
        return MarketTabItem.None;
    }

    public void setCurrentTabItem(MarketTabItem item) {
        int index = tabItems.indexOf(item);
        // indexOf gives -1 for an item whose page was never created, so no tab changes; the
        // already-current index is skipped to avoid reselecting it.
        if (index != -1 && index != currentIndex) {
            selectTab(index);
        }
    }
}
