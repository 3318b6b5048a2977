/*
 * Builds the logged-in main screen in its drawer-and-pages form: an eleven-entry left drawer, one
 * fragment per page position from 0 to 10, and a footer disclaimer chosen per page. The base
 * activity drives these overrides. onCreate resets the shared MainTabFragment instance before the
 * base setup runs, then sends the user to login when there is no session. A new intent tagged as
 * coming from "fcm" jumps a logged-in user to page 5.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import androidx.emoji2.text.TradeTabRunnable;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.HomeAfterLoginFragment;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment2;
import hk.com.lanberel.ui.fragment.PortfolioFragment2;
import hk.com.lanberel.ui.fragment.SecIPOAppListFragment;
import hk.com.lanberel.ui.fragment.SettingsFragment;
import hk.com.lanberel.ui.fragment.DailyStatementFragment;
import hk.com.lanberel.ui.fragment.TradeFragment;
import hk.com.lanberel.ui.fragment.WatchlistFragment;

import api.AuthManager;

import ui.adapter.DrawerListAdapter;

import app.callback.MainTabFragment;

import app.util.AppContext;

public class IGBSCAfterLoginMainActivity extends BeforeLoginMainActivity {

    @Override
    public DrawerListAdapter getLeftDrawerListViewAdapter() {

        // Entries show in the order they are added, and eleven are added here. Each pairs an icon
        // with a title read from this activity's resources.
        DrawerListAdapter adapter = new DrawerListAdapter(R.layout.cell_kimeng_left_drawer);
        adapter.addItem(R.drawable.leftdrawer_home, this.getString(R.string.leftdrawer_home_title_text));
        adapter.addItem(R.drawable.leftdrawer_watchlist, this.getString(R.string.leftdrawer_watchlist_title_text));
        adapter.addItem(R.drawable.leftdrawer_bs, this.getString(R.string.leftdrawer_bs_title_text));
        adapter.addItem(R.drawable.leftdrawer_market, this.getString(R.string.leftdrawer_quote_title_text));
        adapter.addItem(R.drawable.leftdrawer_accountprofolio, this.getString(R.string.leftdrawer_accountprofolio_title_text));
        adapter.addItem(R.drawable.leftdrawer_orderjournal, this.getString(R.string.leftdrawer_orderjournal_title_text));
        adapter.addItem(R.drawable.leftdrawer_pendingorder, this.getString(R.string.leftdrawer_pendingorder_title_text));
        adapter.addItem(R.drawable.leftdrawer_ipoapplist, this.getString(R.string.leftdrawer_ipoapplist_title_text));
        adapter.addItem(R.drawable.leftdrawer_cashinout, this.getString(R.string.leftdrawer_cashinout_title_text));
        adapter.addItem(R.drawable.leftdrawer_dailystatement, this.getString(R.string.leftdrawer_estatement_title_text));
        adapter.addItem(R.drawable.leftdrawer_setting, this.getString(R.string.leftdrawer_setting_title_text));

        return adapter;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Pages 2 and 3 are this screen's own: the shared instance of a closed screen holds its pages.
        MainTabFragment.instance = null;
        super.onCreate(savedInstanceState);

        // The login check runs after the base setup, and onCreate carries on past the redirect
        // call.
        if(!AuthManager.instance.isLoggedIn()){
            ExtendedApplication.instance.redirectToLogin(null);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        // Both extra reads return null when fromPath is absent, and the null check before equals
        // stops that case from throwing. Example: fromPath "fcm" with a live session selects page
        // 5, which createPageFragment builds as the client-order history.
        if(intent!=null&&intent.getStringExtra("fromPath")!=null&&intent.getStringExtra("fromPath").equals("fcm")){
            if(AuthManager.instance.isLoggedIn()){
                selectPage(5);
            }
        }
    }

    @Override
    public final void updateFooterForPage(int page){
        // The base footer logic runs first, and the cases below override it.
        super.updateFooterForPage(page);

        // The button is hidden first on every page, so only case 4 leaves the portfolio refresh
        // button showing.
        getActionBarFragment().setPortfolioRefreshButtonVisible(false);

        // Pages with no case keep whatever footer the base set. That covers 9 and any value
        // outside 0–10.
        switch(page) {
            case 0:
                getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
                getFooterBarFragment().setVisible(true);

                getFooterBarFragment().setDisclaimerURL(ExtendedApplication.getDisclaimerUrl());
                break;
            case 2: // Trade
                // The Trade page posts two TradeTabRunnable jobs, 150 ms and 300 ms later. It has
                // no break, so it falls through and shares the Watchlist/Quote footer and URL.
                AppContext.postDelayed(new TradeTabRunnable(7), 150L);
                AppContext.postDelayed(new TradeTabRunnable(8), 300L);
            case 1: // Watchlist
            case 3: // Quote
                getFooterBarFragment().setText(R.string.disclaimer_providedby_dzhi);
                getFooterBarFragment().setVisible(true);

                // The web screen appends the language key, so the page follows the app language.
                getFooterBarFragment().setDisclaimerURL(ExtendedApplication.disclaimerPageUrl);
                break;
            case 4: // AccountPolio
                getFooterBarFragment().setVisible(true);

                getActionBarFragment().setPortfolioRefreshButtonVisible(true);
                break;
            case 5: // Order Journal
            case 6: // Pending Order
            case 7: // IPO
            case 8: // Cash In Out
                getFooterBarFragment().setText(R.string.disclaimer_providedby_lanberel);
                getFooterBarFragment().setVisible(true);

                getFooterBarFragment().setDisclaimerURL(ExtendedApplication.getDisclaimerUrl());
                break;
            case 10:
                // Page 10 is the only page that hides the footer here.
                getFooterBarFragment().setVisible(false);

                break;
        }
    }


    @Override
    public final Fragment createPageFragment(int position) {

        // Stays null for any position outside 0–10.
        Fragment fragment = null;

        switch(position)
        {
            case 0:
                fragment = new HomeAfterLoginFragment(0);
                break;
            case 1:
                fragment = new WatchlistFragment(0);
                break;
            case 2:
                // Positions 2 and 3 both get the object returned by MainTabFragment.getInstance().
                fragment = MainTabFragment.getInstance();
                break;
            case 3:
                fragment = MainTabFragment.getInstance();
                break;
            case 4:
                fragment = new PortfolioFragment2();
                break;
            case 5:
                // Positions 5 and 6 build the same order history type and differ only in filter
                // and header. Position 5 uses FILTER_CLIENT_ORDER and 6 uses FILTER_OS_ORDER. The
                // header string is read through ExtendedApplication.topActivity, not through this
                // activity.
                fragment = new OrderHistoryFragment2(0);
                ((OrderHistoryFragment2)fragment).setFilter(OrderHistoryFragment.FILTER_CLIENT_ORDER);
                ((OrderHistoryFragment2)fragment).setHeaderText(ExtendedApplication.topActivity.getString(R.string.orderhistory_journal_header_text));
                break;
            case 6:
                fragment = new OrderHistoryFragment2(0);
                ((OrderHistoryFragment2)fragment).setFilter(OrderHistoryFragment.FILTER_OS_ORDER);
                ((OrderHistoryFragment2)fragment).setHeaderText(ExtendedApplication.topActivity.getString(R.string.orderhistory_pending_header_text));
                break;
            case 7:
                fragment = new SecIPOAppListFragment();
                break;
            case 8:
                fragment = new TradeFragment();
                break;
            case 9:
                fragment = new DailyStatementFragment();
                break;
            case 10:
                fragment = new SettingsFragment(0);
                break;
        }

        return fragment;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_kimeng_after_login_main;
    }
}
