package app.market.quotes;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragmentBase;

/**
 * Tab host of the news lists: the subclass fills fragments in onCreate; tabBarView is the bar,
 * which a subclass may hide.
 */
public class BalanceResponseListener extends TabBarFragmentBase {
    public ArrayList fragments = new ArrayList();
    public TabBar tabBarView;

    public BalanceResponseListener() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        tabFragments = fragments;
        super.onViewCreated(view, savedInstanceState);
        tabBarView = tabBar;
    }
}
