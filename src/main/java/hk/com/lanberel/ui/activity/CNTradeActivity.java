/*
 * Builds a logged-in trade screen on top of BeforeLoginMainActivity. It has a left drawer list of
 * setting entries and a page made of an outer text tab bar. Each of that bar's three tabs holds an
 * inner tab bar of five MarketWatchlistFragment pages. onCreate sends the user to login when
 * AuthManager reports no session. onResume registers a title receiver for the
 * "changeActionBarTitleText" action and onStop unregisters it, so the receiver gets broadcasts
 * only between those calls. The footer shows the provider disclaimer and links to the
 * application's disclaimer address, while the action bar is hidden.
 */
package hk.com.lanberel.ui.activity;

import ui.adapter.DrawerListAdapter;

import android.app.Fragment;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.ScreenReceiver;

import app.util.AppContext;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.fragment.MarketWatchlistFragment;

import java.util.ArrayList;

import app.receiver.ReceiverRegistry;

import api.AuthManager;

import tabbar.TabItem;
import tabbar.TabbarFragment;
import tabbar.TabbarMode;

import util.StringUtils;

public class CNTradeActivity extends BeforeLoginMainActivity {

    /**
     * Holds the outer tab bar from the latest createPageFragment call. Each call replaces it.
     */
    public TabbarFragment tabFragment;


    @Override
    public DrawerListAdapter getLeftDrawerListViewAdapter(){
        // Each row is added in order with a title, a subtitle and a trailing marker. Rows 1, 3 to
        // 6 and 8 carry ">" and rows 2 and 7 carry an empty marker.
        DrawerListAdapter adapter= new DrawerListAdapter(R.layout.cell_custom_grid);
        adapter.addItem(getString(R.string.CN_leftdrawer_item_1_title_text), "\u82f1\u8a9e", ">");
        adapter.addItem(getString(R.string.CN_leftdrawer_item_2_title_text), "", "");
        // A theme setting of 100 picks subtitle 1 and 101 picks subtitle 2. Any other value leaves
        // the third row's subtitle empty.
        SettingManager settingManager=SettingManager.instance;
        String themetext="";
        if(settingManager.getThemeSetting()==100){
            themetext=getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_1_text);
        }else if(settingManager.getThemeSetting()==101){
            themetext=getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_2_text);
        }
        adapter.addItem(getString(R.string.CN_leftdrawer_item_3_title_text),themetext, ">");
        // The subtitles of rows 1, 4 and 5 are literal strings in the code, not string resources,
        // so they do not change with the resource language.
        adapter.addItem(getString(R.string.CN_leftdrawer_item_4_title_text), "\u7d05\u6f32\u7da0\u8dcc", ">");
        adapter.addItem(getString(R.string.CN_leftdrawer_item_5_title_text), "\u91cd\u8a2d\u555f\u52d5", ">");
        adapter.addItem(getString(R.string.CN_leftdrawer_item_6_title_text), "", ">");
        adapter.addItem(getString(R.string.CN_leftdrawer_item_7_title_text), "", "");
        adapter.addItem(getString(R.string.CN_leftdrawer_item_8_title_text), "", ">");
        return  adapter;
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check runs after super.onCreate, so the screen is already built when
        // redirectToLogin is called. The activity itself is not finished here.
        AuthManager am = AuthManager.instance;
        if (!am.isLoggedIn()) {
            ExtendedApplication.loginHandler.redirectToLogin(null);
        }

    }

    @Override
    public final void onResume(){
        super.onResume();
        // The filter holds a single action, so the receiver hears only title change broadcasts.
        IntentFilter f1 = StringUtils.createIntentFilter("changeActionBarTitleText");
        ReceiverRegistry.register(AppContext.getGlobalContext(), titleReceiver, f1);

    }

    /** The title receiver is released while the screen is not shown; onResume registers it again. */
    @Override
    public final void onStop() {
        super.onStop();
        // Unregistering here balances the register call in onResume.
        ReceiverRegistry.unregister(titleReceiver);
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cntrade;
    }


    /**
     * A field initializer, so the receiver exists from construction, before onResume first
     * registers it.
     */
    public final ScreenReceiver titleReceiver = new ScreenReceiver(this, 14);


    @Override
    public final void updateFooterForPage(int page){
        // Runs the base footer setup first, then overrides the footer text, visibility and
        // disclaimer link. It also hides the action bar while setting its right drawer button
        // visible.
        super.updateFooterForPage(page);
        //set footerbar contents
        getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
        getFooterBarFragment().setVisible(true);

        getFooterBarFragment().setDisclaimerURL(ExtendedApplication.getDisclaimerUrl());
        getActionBarFragment().setVisible(false);
        getActionBarFragment().setRightDrawerVisible(true);
    }


    @Override
    public final Fragment createPageFragment(int position) {


        // The outer bar uses text tabs, cannot be swiped and does not highlight. The position
        // argument is not read, so every call builds the same tree.
        tabFragment = new TabbarFragment();
        tabFragment.setTabbarMode(TabbarMode.TEXT);
        tabFragment.setSwipeAble(false);
        tabFragment.setHighlightEnabled(false);
        ArrayList<TabItem> tabItems = new ArrayList<>();
        ArrayList<Fragment> fragmentList= new ArrayList<>();
        // Each inner bar gets its own new MarketWatchlistFragment instances, because a Fragment
        // can be added to only one container at a time. Its five pages take the item1 label, the
        // item2 label and then the item3 label three times.
        TabbarFragment tabFragmentinner = new TabbarFragment();
        tabFragmentinner.setTabbarMode(TabbarMode.TEXT);
        ArrayList<TabItem> tItems = new ArrayList<>();
        tItems.add(TabbarFragment.newItem(R.string.CN_watchlist_item1_text, new MarketWatchlistFragment()));
        tItems.add(TabbarFragment.newItem(R.string.CN_watchlist_item2_text, new MarketWatchlistFragment()));
        tItems.add(TabbarFragment.newItem(R.string.CN_watchlist_item3_text, new MarketWatchlistFragment()));
        tItems.add(TabbarFragment.newItem(R.string.CN_watchlist_item3_text, new MarketWatchlistFragment()));
        tItems.add(TabbarFragment.newItem(R.string.CN_watchlist_item3_text, new MarketWatchlistFragment()));
        tabFragmentinner.setPageItems(tItems);
        // All three outer tabs use the same title resource.
        tabItems.add(TabbarFragment.newItem(R.string.CN_Tabbar_item_3_title_text, tabFragmentinner));

        TabbarFragment tabFragmentinner1 = new TabbarFragment();
        tabFragmentinner1.setTabbarMode(TabbarMode.TEXT);
        ArrayList<TabItem> tItems1 = new ArrayList<>();
        tItems1.add(TabbarFragment.newItem(R.string.CN_watchlist_item1_text, new MarketWatchlistFragment()));
        tItems1.add(TabbarFragment.newItem(R.string.CN_watchlist_item2_text, new MarketWatchlistFragment()));
        tItems1.add(TabbarFragment.newItem(R.string.CN_watchlist_item3_text, new MarketWatchlistFragment()));
        tItems1.add(TabbarFragment.newItem(R.string.CN_watchlist_item3_text, new MarketWatchlistFragment()));
        tItems1.add(TabbarFragment.newItem(R.string.CN_watchlist_item3_text, new MarketWatchlistFragment()));
        tabFragmentinner1.setPageItems(tItems1);
        tabItems.add(TabbarFragment.newItem(R.string.CN_Tabbar_item_3_title_text, tabFragmentinner1));

        TabbarFragment tabFragmentinner2 = new TabbarFragment();
        tabFragmentinner2.setTabbarMode(TabbarMode.TEXT);
        ArrayList<TabItem> tItems2 = new ArrayList<>();
        tItems2.add(TabbarFragment.newItem(R.string.CN_watchlist_item1_text, new MarketWatchlistFragment()));
        tItems2.add(TabbarFragment.newItem(R.string.CN_watchlist_item2_text, new MarketWatchlistFragment()));
        tItems2.add(TabbarFragment.newItem(R.string.CN_watchlist_item3_text, new MarketWatchlistFragment()));
        tItems2.add(TabbarFragment.newItem(R.string.CN_watchlist_item3_text, new MarketWatchlistFragment()));
        tItems2.add(TabbarFragment.newItem(R.string.CN_watchlist_item3_text, new MarketWatchlistFragment()));
        tabFragmentinner2.setPageItems(tItems2);
        tabItems.add(TabbarFragment.newItem(R.string.CN_Tabbar_item_3_title_text, tabFragmentinner2));

        tabFragment.setPageItems(tabItems);

        // The outer bar is drawn with the view_top_bar_1 layout.
        tabFragment.setLayoutID(R.layout.view_top_bar_1);


        return tabFragment;
    }
}
