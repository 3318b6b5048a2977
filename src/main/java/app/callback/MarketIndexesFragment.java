/*
 * Hosts one tab for each supported index group listed in AppConfig's indexes table, with titles
 * for the Hong Kong, China and global tables. onCreate builds the tab fragments and stores them in
 * the inherited tabFragments. onViewCreated registers an ActionReceiver for tab-switch broadcasts,
 * and onDestroyView removes it. setCurrentTabItem and getCurrentTabItem translate between an
 * IndexesTabItem and the inherited currentTabIndex through the position of the item in indexTypes.
 */
package app.callback;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.com.lanberel.igbsc.trade.R;

import java.util.ArrayList;

import config.AppConfig;
import app.market.model.IndexesTabItem;
import app.receiver.ReceiverRegistry;
import app.util.AppContext;

public final class MarketIndexesFragment extends TabBarFragment {
    /**
     * Index groups from AppConfig, in the order they appear in the config table; positions here
     * are what getCurrentTabItem and setCurrentTabItem use.
     */
    public ArrayList<IndexesTabItem> indexTypes;
    private ActionReceiver tabReceiver;


    public MarketIndexesFragment() {}


    public MarketIndexesFragment(int i) {}


    /**
     * Creates the fragment with an empty argument Bundle, so getArguments() returns non-null in
     * onCreate.
     */
    public static MarketIndexesFragment newInstance() {
        MarketIndexesFragment fragment = new MarketIndexesFragment(0);

        Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }


    public IndexesTabItem getCurrentTabItem() {
        // currentTabIndex is used directly as a position in indexTypes; past the end, for example
        // index 0 with an empty table, None is returned.
        if (currentTabIndex < indexTypes.size()) {
            return indexTypes.get(currentTabIndex);
        }
        else {
            return IndexesTabItem.None;
        }     
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        // tabFragments is filled synchronously below, so the base class can treat the tabs as
        // loaded.
        tabsLoaded = true;
        this.indexTypes = AppConfig.getInstance().getIndexesTable();
        ArrayList<TabFragment> list = new ArrayList<TabFragment>();
        for (IndexesTabItem item : indexTypes) {
            TabFragment tabFrag = null;
            // Only ordinals 1, 2 and 3 produce a tab; any other item stays in indexTypes but gets
            // no TabFragment.
            switch (item.ordinal()) {
                case 1:
                    tabFrag = new TabFragment();
                    tabFrag.setArguments(new Bundle());
                    tabFrag.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_index_hk)));
                    tabFrag.setIndexType(item);
                    break;
                case 2:
                    tabFrag = new TabFragment();
                    tabFrag.setArguments(new Bundle());
                    tabFrag.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_index_china)));
                    tabFrag.setIndexType(item);
                    break;
                case 3:
                    tabFrag = new TabFragment();
                    tabFrag.setArguments(new Bundle());
                    tabFrag.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_index_global)));
                    tabFrag.setIndexType(item);
                    break;
            }
           
            if (tabFrag != null) {
                list.add(tabFrag);
            }
        }
        tabFragments = list;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_market_table_indexes,
                container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // For switch tab
        IntentFilter intentFilter = new IntentFilter(
                "MarketIndexesTabAction");
        // Listens for the "MarketIndexesTabAction" broadcast so other screens can switch the tab.
        // It is registered on the application context, not the activity, and unregistered with the view.
        tabReceiver = new ActionReceiver(this, 2);
        ReceiverRegistry.register(AppContext.getGlobalContext(), tabReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        ReceiverRegistry.unregister(tabReceiver);
        // The receiver is removed before the base teardown, matching its registration after
        // super.onViewCreated.
        super.onDestroyView();
    }


    public void setCurrentTabItem(IndexesTabItem tab) {
        // An item not in indexTypes gives -1 and is ignored; the current tab is also left alone,
        // so selectTab runs only for a real change.
        int index = indexTypes.indexOf(tab);
        if (index != -1) {
            if (index != currentTabIndex) {
                selectTab(index);
            }
        }
    }
}
