/*
 * Hosts a tab bar of market tables. onCreate picks the tab items from AppConfig and builds one
 * list fragment per item into the inherited tabFragments. The view's lifetime brackets an
 * ActionReceiver of type 0, which answers MarketTabAction broadcasts by calling setCurrentTabItem.
 * tabItems keeps the items in tab order, and getCurrentTabItem and setCurrentTabItem map between
 * those items and the inherited currentIndex.
 */
package app.callback;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketTableStockFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragmentBase;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.com.lanberel.igbsc.trade.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.util.AppContext;
import config.AppConfig;
import app.market.model.IndexesTabItem;
import app.config.MarketTabItem;
import app.receiver.ReceiverRegistry;

public class MarketTabFragment extends TabBarFragmentBase {
    /**
     * Raw list of MarketTabItem values in tab order; positions in it are the indexes that
     * currentIndex and selectTab use.
     */
    public ArrayList tabItems;
    /**
     * Created in onViewCreated and unregistered in onDestroyView.
     */
    private ActionReceiver tabReceiver;

    public MarketTabFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        ArrayList<IndexesTabItem> indexesList = AppConfig.getInstance().getIndexesTable();
        // There are three layouts. With the config flag set, only volume, gainers and losers are
        // shown. Otherwise six stock tables are shown, with Indexes put first only when
        // AppConfig's indexes table is non-empty, so Top20Stock sits at index 0 or 1.
        if (AppConfig.getInstance().isPhillip_logic()) {
            tabItems = new ArrayList(Arrays.asList(new Object[]{
                    MarketTabItem.TopVolume, MarketTabItem.TopGainers, MarketTabItem.TopLosers}));

        } else {
            if (indexesList.size() == 0) {
                tabItems = new ArrayList(Arrays.asList(new Object[]{
                        MarketTabItem.Top20Stock, MarketTabItem.Top20Warrant, MarketTabItem.Top20CBBC,
                        MarketTabItem.BlueChips, MarketTabItem.RedChips, MarketTabItem.HShares}));
            } else {
                tabItems = new ArrayList(Arrays.asList(new Object[]{
                        MarketTabItem.Indexes, MarketTabItem.Top20Stock, MarketTabItem.Top20Warrant, MarketTabItem.Top20CBBC,
                        MarketTabItem.BlueChips, MarketTabItem.RedChips, MarketTabItem.HShares}));
            }
        }

        ArrayList<BaseListFragment> items = new ArrayList<>();
        // Items for which createTabFragment returns null get no fragment.
        for (MarketTabItem item : (ArrayList<MarketTabItem>) tabItems) {
            BaseListFragment tab = createTabFragment(item);
            if (tab != null)
                items.add(tab);
        }
        tabFragments = items;
    }

    /**
     * Indexes gets a MarketIndexesFragment, and every other listed item gets a
     * MarketTableStockFragment titled from a string resource and told its item through
     * setStockType. Items outside the switch, such as None, return null, and a null item throws at
     * the switch. The activity must be attached, since getString is called on it.
     */
    public BaseListFragment createTabFragment(MarketTabItem tabItem) {
        BaseListFragment fragment = null;
        switch (tabItem) {
            case Indexes:
                fragment = MarketIndexesFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_indexes)));
                break;
            case Top20Stock:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_top20stock)));
                break;
            case Top20Warrant:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_top20warrant)));
                break;
            case Top20CBBC:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_top20cbbc)));
                break;
            case BlueChips:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_bluechips)));
                break;
            case RedChips:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_redchips)));
                break;
            case HShares:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_hshares)));
                break;
            case AHShares:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_ahshares)));
                break;
            case TopVolume:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_topvolume)));
                break;
            case TopGainers:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_topgainers)));
                break;
            case TopLosers:
                fragment = MarketTableStockFragment.newInstance();
                fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_toplosers)));
                break;
        }
        if (fragment instanceof MarketTableStockFragment)
            ((MarketTableStockFragment) fragment).setStockType(tabItem);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_market, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        IntentFilter intentFilter = new IntentFilter("MarketTabAction");
        // The receiver is registered on the application context, not on the activity. Each view
        // registers a receiver of type 0, unregistered with the view.
        tabReceiver = new ActionReceiver(this, 0);
        ReceiverRegistry.register(AppContext.getGlobalContext(), tabReceiver, intentFilter);
    }

    @Override
    public void onDestroyView() {
        // Unregisters the receiver created in onViewCreated before the base class tears down the
        // view.
        ReceiverRegistry.unregister(tabReceiver);
        super.onDestroyView();
    }

    public MarketTabItem getCurrentTabItem() {
        // Falls back to None when currentIndex is past the end of the list, for example index 3
        // with the three-item list.
        if (currentIndex < tabItems.size())
            return (MarketTabItem) tabItems.get(currentIndex);
        return MarketTabItem.None;
    }

    public void setCurrentTabItem(MarketTabItem item) {
        // indexOf uses equals. An item missing from this layout, such as Indexes under the
        // three-item list, gives -1 and leaves the tab alone, and so does the item that is already
        // selected.
        int index = tabItems.indexOf(item);
        if (index != -1 && index != currentIndex)
            selectTab(index);
    }

    /**
     * Ignores its argument; the fields are filled in onCreate, just as with the no-argument
     * constructor.
     */
    public MarketTabFragment(int i) {
    }
}
