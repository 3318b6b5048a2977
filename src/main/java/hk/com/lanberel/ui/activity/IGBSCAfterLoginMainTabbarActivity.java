/*
 * Builds the logged-in main screen in its bottom-tab form: Home, Quotemeter, Watchlist, News and
 * Trade. The Watchlist tab holds one sub-tab per market listed in
 * ExtendedApplication.pendingArrayY. The drawer lists settings with their current values as
 * subtitles, plus three usage counts when UsageMonitor is enabled. UsageMonitor pushes counts into
 * onUsageCountsChanged, which stores them and posts a refresh job. The usage callback and a
 * broadcast receiver are attached in onResume and detached in onStop. onCreate also requests the
 * user profile once a session is confirmed.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.ScreenReceiver;

import callback.ChartResponseCallback;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.HttpClient;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.UsageCallback;
import hk.com.lanberel.manager.UsageMonitor;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;
import hk.com.lanberel.ui.fragment.CNHomeFragment;
import hk.com.lanberel.ui.fragment.MarketWatchlistFragment;
import hk.com.lanberel.ui.fragment.TradeHubFragment;

import api.AuthManager;

import app.listener.ActivityRunnable;
import app.listener.SingleChoiceDialog;
import app.market.quotes.MarketTableHostFragment;
import app.market.quotes.NewsTabFragment;
import app.receiver.ReceiverRegistry;

import ui.adapter.DrawerListAdapter;

import tabbar.TabbarFragment;
import tabbar.TabItem;
import tabbar.TabbarMode;

import app.util.AppContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class IGBSCAfterLoginMainTabbarActivity extends BeforeLoginMainActivity implements UsageCallback {

    /**
     * Registered in onResume for the "changeActionBarTitleText" and "updateQuotemeter" actions,
     * and unregistered in onStop.
     */
    public final ScreenReceiver refreshReceiver = new ScreenReceiver(this, 19);

    /**
     * Filled only by onUsageCountsChanged and shown as drawer subtitles: usageCount1 holds the
     * match count, usageCount2 the order count and usageCount3 the total. Each starts at 0, so the
     * drawer shows "0" until the first callback.
     */
    public int usageCount1 = 0;
    public int usageCount2 = 0;
    public int usageCount3 = 0;

    public final ArrayList tabItems = new ArrayList<>();
    /**
     * Replaced on every createPageFragment call, so it holds the most recently built tab bar.
     */
    public TabbarFragment tabbarFragment;

    /**
     * One adapter serves the activity's whole life, and buildDrawerItems refills it in place
     * instead of creating a new one.
     */
    public final DrawerListAdapter drawerAdapter = new DrawerListAdapter(R.layout.cell_cn_kimeng_left_drawer);
    public final DrawerListAdapter buildDrawerItems(){
        // Clearing first makes each call a full rebuild, so repeated calls never duplicate
        // entries.
        drawerAdapter.items.clear();
        HashMap<String, Integer> options = new HashMap<>();
        final int langKey = SettingManager.instance.getLanguageSetting();

        // Subtitle codes passed to getSubtitle: 2 is the app language, 1 the theme and 3 the
        // up/down colour.
        drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_1_title_text), getSubtitle(2), "");
        drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_9_title_text), getString(R.string.CN_leftdrawer_item_9_subtitle_text), "");
        drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_3_title_text), getSubtitle(1), "");
        drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_4_title_text), getSubtitle(3), "");
        drawerAdapter.addItem(getString(R.string.CN_trade_item5_text), "", "");

        // The three count rows exist only while UsageMonitor is enabled. Each value is
        // concatenated into text, so a match count of 12 shows as "12".
        if (UsageMonitor.isEnabled()) {
            drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_10_title_text), usageCount1 + "", "");
            drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_11_title_text), usageCount2 + "", "");
            drawerAdapter.addItem(getString(R.string.CN_leftdrawer_item_12_title_text), usageCount3 + "", "");
        }

        // Tells the list to redraw after the rebuild, since items were changed in place.
        drawerAdapter.notifyDataSetChanged();

        return drawerAdapter;
    }

    /**
     * Maps a setting type to the label of its current value. Type 1 reads the theme (100 or 101),
     * 2 the app language (1, 2 or 3), 3 the up/down colour (10 or 11), and 4 the language setting
     * (201, 202 or 203). Any other type, or a stored value not listed, gives the empty string; for
     * example, theme 102 returns "".
     */
    public final String getSubtitle(int type) {
        /* 系統設定 Theme */
        if (type == 1) {
            if (SettingManager.instance.getThemeSetting() == 100)
                return getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_1_text);
            else if (SettingManager.instance.getThemeSetting() == 101)
                return getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_2_text);
        }
        /* 語言設定 Language */
        else if (type == 2) {
            if (LanguageManager.instance.getCurrentAppLangauge() == 1)
                return getResources().getString(R.string.en_lang);
            else if (LanguageManager.instance.getCurrentAppLangauge() == 2)
                return getResources().getString(R.string.tc_lang);
            else if (LanguageManager.instance.getCurrentAppLangauge() == 3)
                return getResources().getString(R.string.sc_lang);
        }
        /*升跌顏色設定 Up/Down Colour*/
        else if (type == 3) {
            // Value 10 maps to subtitle 2 and value 11 to subtitle 1, the reverse of the numeric
            // order.
            if (SettingManager.instance.getUpDownColourSetting() == 10)
                return getResources().getString(R.string.CN_leftdrawer_item_4_subtitle_2_text);
            else if (SettingManager.instance.getUpDownColourSetting() == 11)
                return getResources().getString(R.string.CN_leftdrawer_item_4_subtitle_1_text);
        }
        else if (type == 4) {
            if (SettingManager.instance.getLanguageSetting() == 201)
                return getResources().getString(R.string.CN_leftdrawer_item_9_subtitle_text);
            else if (SettingManager.instance.getLanguageSetting() == 202)
                return getResources().getString(R.string.tc_lang);
            else if (SettingManager.instance.getLanguageSetting() == 203)
                return getResources().getString(R.string.sc_lang);
        }
        return "";
    }

    @Override
    public DrawerListAdapter getLeftDrawerListViewAdapter() {
        return buildDrawerItems();
    }

    @Override
    public final void onUsageCountsChanged(int orderCount, int matchCount, int totalCount) {
        // The arguments are stored in a different order from the parameters: match goes to slot 1,
        // order to slot 2 and total to slot 3. The refresh job is then posted to the main thread
        // with a 200 ms delay.
        usageCount1 = matchCount;
        usageCount2 = orderCount;
        usageCount3 = totalCount;

        ExtendedApplication.instance.postOnMainThread(new ActivityRunnable(this, 2), 200L);
    }

    @Override
    public final void onDataChanged(String ip, int port, ArrayList buy, ArrayList sell) {

    }

    @Override
    public final int getRequestCode() {
        return 200;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a session the method redirects and returns, so neither the usage monitor nor the
        // profile request is started.
        if(!AuthManager.instance.isLoggedIn()){
            ExtendedApplication.instance.redirectToLogin(null);
            return;
        }

        if(UsageMonitor.isEnabled()){
            // Any Throwable from refresh is swallowed, so the callback below is still set.
            try {
                UsageMonitor.instance.refresh();
            }catch (Throwable ignored) { }

            // Set here and again in onResume, and cleared in onStop. While the activity is
            // stopped, counts do not arrive.
            UsageMonitor.instance.setUsageCallback(this);
        }

        // get current user profile
        try {
            // The URL passes through ExtendedApplication.onServer before it is queued, and the
            // response goes to a ChartResponseCallback with tag 23. If queuing fails, the error is
            // only logged and the screen carries on.
            HttpClient httpClient = HttpClient.getInstance();
            boolean liveServer = ExtendedApplication.liveServer;
            httpClient.enqueue(ExtendedApplication.onServer("https://mobile.broker.example:8443/MobileAPI/profile.php"),
                    new ChartResponseCallback(this, 23));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Registered on every resume, with the global context and the shared refreshReceiver, for
        // these two actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction("changeActionBarTitleText");
        filter.addAction("updateQuotemeter");
        ReceiverRegistry.register(AppContext.getGlobalContext(), refreshReceiver, filter);

        if(UsageMonitor.isEnabled()){
            UsageMonitor.instance.setUsageCallback(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        // The callback is cleared without checking UsageMonitor.isEnabled(), so this runs on every
        // stop.
        UsageMonitor.instance.setUsageCallback(null);
        // Pairs with the register call in onResume, giving one registration per resume cycle.
        ReceiverRegistry.unregister(refreshReceiver);
    }

    @Override
    public final void updateFooterForPage(int page) {
        super.updateFooterForPage(page);

        // Every page first gets the provider disclaimer footer and the right drawer. The switch
        // below only adds page actions.
        getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
        getFooterBarFragment().setVisible(true);
        getFooterBarFragment().setDisclaimerURL(ExtendedApplication.getDisclaimerUrl());

        getCNActionBarFragment().setRightDrawerVisible(true);

        // Cases 0, 2 and 3 open choices for the same settings that buildDrawerItems shows as
        // subtitles of its entries 0, 2 and 3. Pages with no case get only the footer.
        switch (page) {
            case 0:
                String[] languageItems = new String[]{getResources().getString(R.string.en_lang), getResources().getString(R.string.tc_lang), getResources().getString(R.string.sc_lang)};
                // The initial selection maps language 1, 2 and 3 to rows 0, 1 and 2, and any other
                // value selects row 0. The dialog is posted 200 ms later rather than shown at
                // once.
                SingleChoiceDialog dialog = new SingleChoiceDialog(this, languageItems, (LanguageManager.instance.getCurrentAppLangauge() == 1) ? 0 : (LanguageManager.instance.getCurrentAppLangauge() == 2) ? 1 : (LanguageManager.instance.getCurrentAppLangauge() == 3) ? 2 : 0, 0);
                AppContext.postDelayed(dialog, 200);
                break;
            case 1:
                // Turns HK/CN mode off both in settings and in ExtendedApplication.isCNMode, saves
                // with code 10, then runs the foreground hook.
                SettingManager.setHKCNModeSetting("N");
                ExtendedApplication.isCNMode = false;
                SettingManager.saveSetting(10);
                ExtendedApplication.instance.onForegroundHook();
                break;
            case 2: // 系統設定 Theme
                String[] themeSettingItems = new String[]{getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_1_text), getResources().getString(R.string.CN_leftdrawer_item_3_subtitle_2_text)};
                // Theme 101 selects row 1, while 100 or any other value selects row 0. This dialog
                // is posted after 100 ms.
                SingleChoiceDialog colorThemeSingleChoiceDialog = new SingleChoiceDialog(this, themeSettingItems, (SettingManager.instance.getThemeSetting() == 100) ? 0 : (SettingManager.instance.getThemeSetting() != 101) ? 0 : 1, 1);
                AppContext.postDelayed(colorThemeSingleChoiceDialog, 100);
                break;
            case 3:
                String[] upDownColorItems = new String[]{getResources().getString(R.string.settingchangeupdowncolour_greenrisereddown), getResources().getString(R.string.settingchangeupdowncolour_redrisegreendown)};
                // Colour 11 selects row 1, while 10 or any other value selects row 0, the
                // green-rise row.
                SingleChoiceDialog upDownDialog = new SingleChoiceDialog(this, upDownColorItems, (SettingManager.instance.getUpDownColourSetting() == 10) ? 0 : (SettingManager.instance.getUpDownColourSetting() != 11) ? 0 : 1, 2);
                AppContext.postDelayed(upDownDialog, 200);
                break;
            case 4:
                // Opens the password change screen, flagged as coming from settings and not a
                // first login.
                startActivity(new Intent(this, ChangePasswordActivity.class).putExtra(CNActionBarFragment.KEY_FROM_SETTINGS, true).putExtra(CNActionBarFragment.KEY_IS_FIRST_LOGIN, false));
                break;
        }
    }

    @Override
    public final Fragment createPageFragment(int position) {
        // The position argument is not read. Every call builds a fresh five-tab bar with swiping
        // and highlighting turned off.
        tabbarFragment = new TabbarFragment();
        tabbarFragment.setSwipeAble(false);
        tabbarFragment.setHighlightEnabled(false);

        final ArrayList<TabItem> items = new ArrayList<>();
        final ArrayList<TabItem> tabItems = new ArrayList<>();

        /* 首頁 Home */
        Fragment homeFragment = new CNHomeFragment(0);
        // Tab order follows the add calls: Home, Quotemeter, Watchlist, News, Trade. The last
        // createTabItem argument runs from 1 to 5 across the top-level tabs.
        items.add(TabbarFragment.createTabItem(R.string.CN_Tabbar_item_1_title_text, R.drawable.theme_10_tabbar_item1, R.drawable.theme_10_tabbar_item1_selected, homeFragment, 1));

        /* 行情 Quotemeter */
        TabbarFragment marketTabbarFragment = new TabbarFragment();
        marketTabbarFragment.setTabbarMode(TabbarMode.TEXT);

        MarketTableHostFragment marketTableHostFragment = new MarketTableHostFragment(0);
        // Page fragments here get an empty Bundle as arguments before they are added.
        marketTableHostFragment.setArguments(new Bundle());
        items.add(TabbarFragment.createTabItem(R.string.CN_Tabbar_item_2_title_text, R.drawable.theme_10_tabbar_item2, R.drawable.theme_10_tabbar_item2_selected, marketTableHostFragment, 2));

        /* 自選 Watchlist */
        TabbarFragment watchlistTabbarFragment = new TabbarFragment();
        watchlistTabbarFragment.setTabbarMode(TabbarMode.TEXT);

        ArrayList<TabItem> markets = new ArrayList<>();

        // A market gets a sub-tab only if its code is in pendingArrayY, compared with equals. For
        // example, {"HKEX", "US"} gives two sub-tabs, HKEX then US. If none of the three codes is
        // present, the Watchlist tab holds an empty list. The sub-tab order is fixed here, not
        // taken from the array.
        if(Arrays.asList(ExtendedApplication.pendingArrayY).contains("SHA")) {
            markets.add(TabbarFragment.createTabItem(R.string.CN_watchlist_item1_text, R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected, MarketWatchlistFragment.newInstance("SHA"), 3));
        }
        if(Arrays.asList(ExtendedApplication.pendingArrayY).contains("HKEX")) {
            markets.add(TabbarFragment.createTabItem(R.string.CN_watchlist_item2_text, R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected, MarketWatchlistFragment.newInstance("HKEX"), 3));
        }
        if(Arrays.asList(ExtendedApplication.pendingArrayY).contains("US")) {
            markets.add(TabbarFragment.createTabItem(R.string.CN_watchlist_item3_text, R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected, MarketWatchlistFragment.newInstance("US"), 3));
        }
        watchlistTabbarFragment.setPageItems(markets);
        items.add(TabbarFragment.createTabItem(R.string.CN_Tabbar_item_3_title_text, R.drawable.theme_10_tabbar_item3, R.drawable.theme_10_tabbar_item3_selected, watchlistTabbarFragment, 3));

        /* 新聞 News */
        NewsTabFragment newsTabFragment = new NewsTabFragment();
        newsTabFragment.setArguments(new Bundle());
        items.add(TabbarFragment.createTabItem(R.string.CN_Tabbar_item_4_title_text, R.drawable.theme_10_tabbar_item4, R.drawable.theme_10_tabbar_item4_selected, newsTabFragment, 4));

        /* 交易 Tradebook*/
        Fragment tradeHubFragment = new TradeHubFragment();
        items.add(TabbarFragment.createTabItem(R.string.CN_Tabbar_item_5_title_text, R.drawable.theme_10_tabbar_item5, R.drawable.theme_10_tabbar_item5_selected, tradeHubFragment, 5));

        tabbarFragment.setPageItems(items);
        tabbarFragment.setLayoutID(R.layout.view_bottom_bar);

        return tabbarFragment;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_kimeng_after_login_tabbar_main;
    }
}
