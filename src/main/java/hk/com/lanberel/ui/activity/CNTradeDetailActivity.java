/*
 * Builds a trade detail screen with one outer tab for each recognised market in
 * ExtendedApplication.tradeMarkets. Each outer tab holds an inner tab bar of four pages for that
 * market: trade detail, fixed list, portfolio summary and query. createPageFragment triggers a
 * refresh, reads the starting tab from the "initTab" extra, hides the action bar fragment's view
 * and fills tabItems and fragmentList. onResume then binds a TabPagerAdapter over tabItems to the
 * pager, moves to initTab and shows a refresh button. A ScreenReceiver is registered for three
 * actions in onResume and unregistered in onPause, so it listens only while the screen is in
 * front.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.ScreenReceiver;

import app.util.AppContext;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.FixedListClickListener;
import hk.com.lanberel.ui.fragment.PortfolioSummaryFragment;
import hk.com.lanberel.ui.fragment.QueryDetailFragment;
import hk.com.lanberel.ui.fragment.QueryFragment;
import hk.com.lanberel.ui.fragment.TradeDetailFragment;
import hk.com.lanberel.ui.tabbar.LockableViewPager;
import hk.com.lanberel.ui.view.PressedEffectImageButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import listeners.RefreshClickListener;

import app.receiver.ReceiverRegistry;

import api.RefreshHelper;

import tabbar.TabItem;
import tabbar.TabPagerAdapter;
import tabbar.TabbarFragment;
import tabbar.TabbarMode;
import tabbar.TradeDetailTabbar;

public class CNTradeDetailActivity extends BeforeLoginMainActivity {

    /**
     * Set by createPageFragment, and onResume reads the pager id and the refresh button from it,
     * so onResume needs createPageFragment to have run first.
     */
    public TradeDetailTabbar tabFragment;
    public LockableViewPager viewPager;
    public PressedEffectImageButton refreshButton;
    public FrameLayout fixedHeader;
    /**
     * Serves both as the pager's start position and as the argument given to each
     * TradeDetailFragment.
     */
    public int initTab;
    /**
     * createPageFragment replaces this with the list of outer tabs, and onResume's adapter reads
     * that list.
     */
    public ArrayList tabItems = new ArrayList();
    /**
     * Gains one inner tab bar for each matched market every time createPageFragment runs.
     */
    public final ArrayList fragmentList= new ArrayList();
    public QueryDetailFragment detailFragment;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cntrade;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Unregistered through the global context that onResume registered it on, so each time the
        // screen is in front gets one register and one unregister.
        AppContext.getGlobalContext().unregisterReceiver(titleReceiver);
    }


    @Override
    public final void onResume(){
        super.onResume();
        // The receiver hears requests to open a query detail, change market or reload trade data.
        IntentFilter f1 = new IntentFilter();
        f1.addAction("gotoQueryDetail");
        f1.addAction("changeMarket");
        f1.addAction("reloadDatainTrade");
        ReceiverRegistry.register(AppContext.getGlobalContext(), titleReceiver, f1);

        fixedHeader = (FrameLayout)findViewById(R.id.fixedHeader);


        // The pager id comes from the tab bar, whose view_top_bar_2 layout holds the pager.
        viewPager = (LockableViewPager)findViewById(this.tabFragment.getViewPagerID());
        // A new adapter is built on each resume over the current tabItems and the FragmentManager.
        viewPager.setAdapter(new TabPagerAdapter( getFragmentManager(), tabItems,this));

        viewPager.setCurrentItem(initTab, true);
        refreshButton=this.tabFragment.getRefreshButton();
        refreshButton.setVisibility(View.VISIBLE);
        // The listener is built with code 7 and replaces any earlier click listener on each
        // resume.
        refreshButton.setOnClickListener(new RefreshClickListener(7));
    }


    public final ScreenReceiver titleReceiver = new ScreenReceiver(this, 15);

    @Override
    public final void updateFooterForPage(int page){
        super.updateFooterForPage(page);
        getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
        getFooterBarFragment().setVisible(true);
    }

    @Override
    public final Fragment createPageFragment(int position) {
        // A refresh is triggered before the pages are built.
        RefreshHelper.refresh();

        Intent intent = this.getIntent();
        // Defaults to 0, the first outer tab, when the extra is missing.
        initTab = intent.getIntExtra("initTab",0);
        // One tab per configured market

        ArrayList<TabItem> tabItems1 = new ArrayList();
        tabFragment = new TradeDetailTabbar();

        final Fragment actionBar = this.getFragmentManager().findFragmentById(R.id.actionbarFragment);
        // The action bar fragment's whole view is hidden. If that fragment is missing, getView is
        // called on null.
        actionBar.getView().setVisibility(View.GONE);

        tabFragment.setTabbarMode(TabbarMode.TEXT);
        tabFragment.setSwipeAble(false);
        tabFragment.setHighlightEnabled(true);

        // The order of the list sets the order of the tabs. For example, {"HKEX", "US"} gives two
        // outer tabs, HKEX and then US.
        List<String> list = Arrays.asList(ExtendedApplication.tradeMarkets);

        // At most one block matches an entry, since none of "SHA", "HKEX" or "US" contains
        // "OTHER". Entries that match no block are skipped.
        for(int i=0;i<list.size();i++) {
            if (list.get(i).equals("SHA")) {
                TabbarFragment tabbarSub;
                tabbarSub = new TabbarFragment();
                tabbarSub.setTabbarMode(TabbarMode.TEXT);
                ArrayList<TabItem> tItemsn = new ArrayList<>();
                // Inner pages carry indexes 1 to 4 in the order trade detail, fixed list,
                // portfolio summary and query.
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item1_text, TradeDetailFragment.newInstance(initTab,"SHA"), 1));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item2_text, FixedListClickListener.newInstance("SHA"), 2));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item3_text, PortfolioSummaryFragment.newInstance("SHA"), 3));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item4_text, QueryFragment.newInstance("SHA"), 4));
                tabbarSub.setPageItems(tItemsn);
                fragmentList.add(tabbarSub);
                // indexOf gives the first position of "SHA". With distinct entries that equals i,
                // so for {"US", "SHA"} this tab gets 1.
                tabItems1.add(TabbarFragment.createTabItem(R.string.CN_watchlist_item1_text,R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected, tabbarSub,list.indexOf("SHA")));
            }
            if (list.get(i).equals("HKEX")) {
                TabbarFragment tabbarSub;
                tabbarSub = new TabbarFragment();
                tabbarSub.setTabbarMode(TabbarMode.TEXT);
                ArrayList<TabItem> tItemsn = new ArrayList<>();
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item1_text, TradeDetailFragment.newInstance(initTab,"HKEX"), 1));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item2_text, FixedListClickListener.newInstance("HKEX"), 2));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item3_text, PortfolioSummaryFragment.newInstance("HKEX"), 3));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item4_text, QueryFragment.newInstance("HKEX"), 4));
                tabbarSub.setPageItems(tItemsn);
                fragmentList.add(tabbarSub);
                tabItems1.add(TabbarFragment.createTabItem(R.string.CN_watchlist_item2_text,R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected, tabbarSub,list.indexOf("HKEX")));
            }
            if (list.get(i).equals("US")) {
                TabbarFragment tabbarSub;
                tabbarSub = new TabbarFragment();
                tabbarSub.setTabbarMode(TabbarMode.TEXT);
                ArrayList<TabItem> tItemsn = new ArrayList<>();
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item1_text, TradeDetailFragment.newInstance(initTab,"US"), 1));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item2_text, FixedListClickListener.newInstance("US"), 2));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item3_text, PortfolioSummaryFragment.newInstance("US"), 3));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item4_text, QueryFragment.newInstance("US"), 4));
                tabbarSub.setPageItems(tItemsn);
                fragmentList.add(tabbarSub);
                tabItems1.add(TabbarFragment.createTabItem(R.string.CN_watchlist_item3_text,R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected, tabbarSub,list.indexOf("US")));
            }
            // This one matches by substring, unlike the others. The index passed is
            // the entry's own position in the list.
            if (list.get(i).contains("OTHER")) {
                TabbarFragment tabbarSub;
                tabbarSub = new TabbarFragment();
                tabbarSub.setTabbarMode(TabbarMode.TEXT);
                ArrayList<TabItem> tItemsn = new ArrayList<>();
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item1_text, TradeDetailFragment.newInstance(initTab,"OTHER"), 1));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item2_text, FixedListClickListener.newInstance("OTHER"), 2));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item3_text, PortfolioSummaryFragment.newInstance("OTHER"), 3));
                tItemsn.add(TabbarFragment.newIndexedItem(R.string.CN_trade_detail_item4_text, QueryFragment.newInstance("OTHER"), 4));
                tabbarSub.setPageItems(tItemsn);
                fragmentList.add(tabbarSub);
                // Any entry containing "OTHER", such as "HK_OTHER", makes this tab with the item4
                // label, and its pages are given the market code "OTHER".
                tabItems1.add(TabbarFragment.createTabItem(R.string.CN_watchlist_item4_text,R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected, tabbarSub,i));
            }
        }
         // Replacing the field means onResume's adapter uses the tabs built in this call.
         this.tabItems = tabItems1;

        tabFragment.setPageItems(tabItems1);

             // The outer bar uses view_top_bar_2, the layout that holds the pager and refresh
             // button that onResume looks up.
             tabFragment.setLayoutID(R.layout.view_top_bar_2);

        return tabFragment;
    }
}
