/*
 * Feeds the tab pager from the host fragment's fragments list. Each entry becomes one page, and
 * its TabBarItem supplies the tab item and the page title.
 */
package app.market.quotes;

import android.app.Fragment;
import android.app.FragmentManager;

import androidx.legacy.app.FragmentPagerAdapter;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarDataSource;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;

import app.callback.BaseListFragment;

public final class NewsTabPagerAdapter extends FragmentPagerAdapter implements TabBarDataSource {
    public final BalanceResponseListener fragment;

    public NewsTabPagerAdapter(final BalanceResponseListener fragment, final FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public TabBarItem getTabBarItem2(final int position) {
        // Each entry must be a BaseListFragment that is also an android.app.Fragment, or these
        // casts throw ClassCastException. Positions index the list directly.
        return ((BaseListFragment) this.fragment.fragments.get(position)).getTabBarItem();
    }

    @Override
    public String getPageTitle(final int position) {
        return ((BaseListFragment) this.fragment.fragments.get(position)).getTabBarItem().getTitle();
    }

    @Override
    public Fragment getItem(final int position) {
        return (Fragment) this.fragment.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragment.fragments.size();
    }
}
