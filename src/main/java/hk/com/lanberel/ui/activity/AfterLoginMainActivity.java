/*
 * Hosts the logged-in pages as fragments swapped into one container, chosen by a page index from 0
 * to 6. onCreate creates the fragment cache and then opens page 4. loadPage closes open dialogs
 * and sends index 0 off to QuotePriceActivity. For other pages it sets the action bar drawer
 * button and the footer, reuses or builds the page's fragment, and replaces the container's
 * content. currentPage records the page last shown, so a repeated request for that page changes
 * nothing.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import base.BaseFragment;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.AccountSummaryFragment;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.FooterBarFragment;
import hk.com.lanberel.ui.fragment.OrderHistoryFragment;
import hk.com.lanberel.ui.fragment.PortfolioFragment;
import hk.com.lanberel.ui.fragment.SettingFragment;
import hk.com.lanberel.ui.fragment.HomeAfterLoginFragment;
import hk.com.lanberel.ui.fragment.WatchlistFragment;

import java.util.HashMap;

public class AfterLoginMainActivity extends ExtendedActivity {
    /**
     * -1 matches no page index, so the first loadPage call for pages 1 to 6 always goes on to show
     * its fragment.
     */
    public int currentPage = -1;

    /**
     * Maps an Integer page index to the Fragment built for it. loadPage fills it on a page's first
     * visit and reads it on later visits, so returning to a page reuses the same instance.
     */
    public HashMap fragmentCache;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_after_login_main;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu is allowed but empty.
        return true;
    }

    @Override
    public final boolean handleEvent(int eventCode, int errorCode, Object sender) {
        return false;
    }

    @Override
    public final void updateViews() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cache has to exist before loadPage runs, because loadPage reads it and writes to it.
        fragmentCache = new HashMap();
        // The first page shown is 4, which loadPage fills with an AccountSummaryFragment.
        loadPage(4);
    }

    public final void loadPage(int itemIndex) {
        // Dialogs are dismissed on every request, including index 0 and a request for the page
        // already shown.
        dismissAllDialogs();

        // Page 0 is shown in its own activity
        if (itemIndex == 0) {
            // Index 0 opens a separate screen with the back button and title shown, the menu
            // hidden and the order history header hidden. It returns before any fragment work, so
            // currentPage keeps its value.
            Intent intent = new Intent(this, QuotePriceActivity.class);
            intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON,true);
            intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE,true);
            intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU,false);
            intent.putExtra(OrderHistoryFragment.headerVisibleExtraKey,false);
            startActivity(intent);
            return;
        }

        // Begin the transaction
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();

        // The transaction has begun but nothing is added or committed, so the container keeps its
        // fragment. For example, with currentPage 4, loadPage(4) returns here.
        if (currentPage == itemIndex) return;

        Fragment fragment = null;
        fragment = (Fragment) fragmentCache.get(Integer.valueOf(itemIndex));

        if(itemIndex == 0){
            //show top action bar title bar right button
            ActionBarFragment actionBarFragment = getActionBarFragment();
            actionBarFragment.setRightDrawerVisible(true);
            FooterBarFragment footerBarFragment = getFooterBarFragment();
            footerBarFragment.setVisible(false);
        } else {
            // Every index that reaches this point hides the right drawer button and shows the
            // footer bar.
            ActionBarFragment actionBarFragment = getActionBarFragment();
            actionBarFragment.setRightDrawerVisible(false);
            FooterBarFragment footerBarFragment = getFooterBarFragment();
            footerBarFragment.setVisible(true);
        }

        // On a page's first visit the fragment is built by index. Pages 2 and 3 are both
        // OrderHistoryFragment and differ only in filter and header text.
        if (fragment == null) {
            if (itemIndex == 0) {
                fragment = new HomeAfterLoginFragment(0);
            } else if (itemIndex == 1) {
                fragment = new WatchlistFragment();
            } else if (itemIndex == 2) {
                fragment = new OrderHistoryFragment();
                OrderHistoryFragment f = (OrderHistoryFragment) fragment;
                f.setFilter(OrderHistoryFragment.FILTER_OS_ORDER);
                f.setHeaderText(ExtendedApplication.localizedContext.getString(R.string.orderhistory_pending_header_text));
            } else if (itemIndex == 3) {
                fragment = new OrderHistoryFragment();
                OrderHistoryFragment f = (OrderHistoryFragment) fragment;
                f.setFilter(OrderHistoryFragment.FILTER_CLIENT_ORDER);
                f.setHeaderText(ExtendedApplication.localizedContext.getString(R.string.orderhistory_journal_header_text));
            } else if (itemIndex == 4) {
                fragment = new AccountSummaryFragment();
            } else if (itemIndex == 5) {
                fragment = new PortfolioFragment();
            } else if (itemIndex == 6) {
                fragment = new SettingFragment();
            }
            // Pages learn of being shown and hidden through the live cycle hooks.
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).setFragmentLiveCycle(true);
            }
            // The cache key is an Integer, the same form as the lookup above, so later visits find
            // this instance.
            fragmentCache.put(Integer.valueOf(itemIndex), fragment);
        } else {
            // On a cached order history page the filter is set again each time, but the header
            // text keeps the value from when the page was built.
            if (itemIndex == 2) {
                OrderHistoryFragment f = (OrderHistoryFragment) fragment;
                f.setFilter(OrderHistoryFragment.FILTER_OS_ORDER);
            } else if (itemIndex == 3) {
                OrderHistoryFragment f = (OrderHistoryFragment) fragment;
                f.setFilter(OrderHistoryFragment.FILTER_CLIENT_ORDER);
            }
        }

        //attach fragment.
        ft.replace(R.id.fragmentContainerLayout, fragment);
        // commit runs the transaction later, but currentPage is set at once, so a second request
        // for the same index stops at the check above.
        ft.commit();
        currentPage = itemIndex;
    }
}
