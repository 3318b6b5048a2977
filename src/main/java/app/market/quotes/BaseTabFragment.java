/*
 * A fragment base that owns a tab-bar item and turns visibility-hint changes into onShown and
 * onHidden calls; subclasses override those empty hooks and the placeholder view.
 */
package app.market.quotes;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;

public class BaseTabFragment extends SpiceFragment {
    public TabBarItem tabBarItem;

    public BaseTabFragment() {

    }

    public BaseTabFragment(int i) {

    }

    public TabBarItem getTabBarItem() {
        if (tabBarItem == null) {
            // Created lazily with an empty title and 0, so callers never get null.
            tabBarItem = new TabBarItem("", 0);
        }

        return tabBarItem;
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onHidden() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setText("BaseFragment");
        return textView;
    }

    public void setTabBarItem(TabBarItem tabBarItem) {
        this.tabBarItem = tabBarItem;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the fragment is resumed are ignored, so the hooks fire only on
        // a resumed fragment.
        if (isResumed()) {
            if (isVisibleToUser) {
                onShown();
            } else {
                onHidden();
            }
        }
    }
}
