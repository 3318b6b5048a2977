package tabbar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;

import androidx.legacy.app.FragmentPagerAdapter;

import java.util.ArrayList;

import base.BaseFragment;

/**
 * Pages of a tab bar: the fragments of its tab items, in order.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<TabItem> items;
    private final Context context;

    public TabPagerAdapter(FragmentManager fragmentManager, ArrayList items, Context context) {
        super(fragmentManager);
        this.items = items;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment page = items.get(position).fragment;
        if (page instanceof BaseFragment) {
            // Pages learn of being shown and hidden through the live cycle hooks.
            ((BaseFragment) page).setFragmentLiveCycle(true);
        }
        return page;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        int title = items.get(position).title;
        return title != 0 ? context.getString(title) : "";
    }

    public TabItem getPageAt(int position) {
        return items.get(position);
    }
}
