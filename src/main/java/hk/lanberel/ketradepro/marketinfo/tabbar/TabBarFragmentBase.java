/*
 * Lays out a tab bar above a content frame inside the subclass's view, then shows one of
 * tabFragments at a time in that frame through the child fragment manager. onViewCreated builds
 * the layout, gives the bar one item per page and selects currentIndex. After that, a tap reaches
 * selectTab through onTabBarItemSelected, which maps the item back to its index. currentIndex is
 * the shared selection: selectTab, the lifecycle calls and the refresh calls all act on the page
 * at that index. Pages hear onShown and onHidden as they are selected, and as this page resumes
 * and pauses.
 */
package hk.lanberel.ketradepro.marketinfo.tabbar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

import app.callback.BaseListFragment;

/**
 * A page holding sub-pages behind a TabBar. Subclasses fill tabFragments (BaseListFragments,
 * each carrying its TabBarItem) before the view is created. The bar goes on top of the
 * subclass's root view and the selected page below it; pages are added on first selection and
 * hidden, not removed, when another is selected.
 */
public class TabBarFragmentBase extends BaseListFragment implements TabBarListener {
    /**
     * A raw list: each element is cast to BaseListFragment, so any other type fails with a
     * ClassCastException when the view is created or a tab is selected.
     */
    public ArrayList tabFragments = new ArrayList();
    /**
     * Setting it before the view exists chooses the first page shown; it is -1 only while
     * onViewCreated reselects the page.
     */
    public int currentIndex = 0;
    public TabBar tabBar;
    public FrameLayout tabContent;
    /** The pages' container id, kept for a view made again, where the added pages go back in. */
    public int tabContentId = View.generateViewId();

    public TabBarFragmentBase() {
    }

    public TabBarFragmentBase(int i) {
        super(i);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A TabBar already in the subclass's layout is reused where it sits; only when none is
        // found is one made and placed at the top of the column.
        tabBar = findTabBar(view);
        tabContent = new FrameLayout(getActivity());
        tabContent.setId(tabContentId);
        ViewGroup host;
        // A vertical LinearLayout root takes the bar and the frame directly. Any other root gets a
        // vertical column appended to it, so the root must be a ViewGroup or the cast fails.
        if (view instanceof LinearLayout && ((LinearLayout) view).getOrientation() == LinearLayout.VERTICAL) {
            host = (ViewGroup) view;
        } else {
            LinearLayout column = new LinearLayout(getActivity());
            column.setOrientation(LinearLayout.VERTICAL);
            ((ViewGroup) view).addView(column, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            host = column;
        }
        if (tabBar == null) {
            tabBar = new TabBar(getActivity());
            host.addView(tabBar, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Height 0 with weight 1 makes the frame take whatever height the bar leaves.
        host.addView(tabContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        ArrayList<TabBarItem> items = new ArrayList<>();
        for (Object f : tabFragments) {
            items.add(((BaseListFragment) f).getTabBarItem());
        }
        tabBar.setItems(items);
        tabBar.setTabBarListener(this);
        // currentIndex is cleared so that selectTab's same-index check does not skip the reselect
        // on a remade view. Example: with currentIndex 2 and three pages, previous is -1 so
        // nothing is hidden, page 2 is shown again (or added) and its tab is marked. A stale index
        // such as 5 with three pages falls back to 0.
        int index = currentIndex < tabFragments.size() ? currentIndex : 0;
        currentIndex = -1;
        selectTab(index);
        // With no pages, selectTab returns early and leaves -1, so the index goes back to 0;
        // getSelectedFragment still returns null because 0 is out of range.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
    }

    /**
     * Depth-first search in child order; the first TabBar found wins.
     */
    private static TabBar findTabBar(View view) {
        if (view instanceof TabBar) {
            return (TabBar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TabBar found = findTabBar(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Shows page index and marks its tab. Before the view exists only the index is remembered.
     * While this page is resumed, the old page hears onHidden and the new one onShown.
     */
    public void selectTab(int index) {
        // Ignores out-of-range indexes, such as the -1 that indexOf gives for an unknown item, and
        // ignores reselecting the current page.
        if (index < 0 || index >= tabFragments.size() || index == currentIndex) {
            return;
        }
        int previous = currentIndex;
        currentIndex = index;
        // Before onViewCreated there is no frame, so only the index is kept, and onViewCreated
        // shows that page later.
        if (tabContent == null || getView() == null) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        // previous is -1 after onViewCreated's reset, and then there is no page to hide.
        BaseListFragment old = previous >= 0 && previous < tabFragments.size() ? (BaseListFragment) tabFragments.get(previous) : null;
        if (old != null && old.isAdded()) {
            tx.hide(old);
        }
        BaseListFragment page = (BaseListFragment) tabFragments.get(index);
        // Each page is added once into the frame's id and after that is only shown and hidden, so
        // it keeps its state while another page is on screen.
        if (page.isAdded()) {
            tx.show(page);
        } else {
            tx.add(tabContent.getId(), page);
        }
        // Commits even after the state has been saved; such a change may not survive a restore.
        tx.commitAllowingStateLoss();
        // setSelectedIndex does not notify anyone, so marking the tab does not loop back into
        // onTabBarItemSelected.
        tabBar.setSelectedIndex(index);
        if (isResumed()) {
            // Runs the commit now so the page is added and showing before it hears onShown. When
            // this page is not resumed, onResume gives the selected page its onShown later.
            fm.executePendingTransactions();
            if (old != null) {
                old.onHidden();
            }
            page.onShown();
        }
    }

    /**
     * Returns null while currentIndex is out of range, e.g. when there are no pages.
     */
    public BaseListFragment getSelectedFragment() {
        if (currentIndex < 0 || currentIndex >= tabFragments.size()) {
            return null;
        }
        return (BaseListFragment) tabFragments.get(currentIndex);
    }

    @Override
    public void onTabBarItemSelected(TabBar bar, TabBarItem item) {
        // bar.getItems() is in tab order, which matches tabFragments because onViewCreated built
        // the bar from them, so the item's index is also the page's index.
        selectTab(bar.getItems().indexOf(item));
    }

    @Override
    public void onResume() {
        super.onResume();
        BaseListFragment page = getSelectedFragment();
        if (page != null && page.isAdded()) {
            page.onShown();
        }
    }

    @Override
    public void onPause() {
        // The selected page is hidden before this page pauses, pairing with the onShown in
        // onResume.
        BaseListFragment page = getSelectedFragment();
        if (page != null && page.isAdded()) {
            page.onHidden();
        }
        super.onPause();
    }

    /** Shown as a page of an outer tab bar: the selected sub-page is shown with it. */
    @Override
    public void onVisible() {
        // Only the selected page is told; the other pages stay hidden.
        BaseListFragment page = getSelectedFragment();
        if (page != null && page.isAdded()) {
            page.onShown();
        }
    }

    @Override
    public void stopAutoRefresh() {
        // This call and the refresh calls below go only to the selected page; hidden pages are not
        // told.
        BaseListFragment page = getSelectedFragment();
        if (page != null) {
            page.stopAutoRefresh();
        }
    }

    @Override
    public void refreshMarketInfo() {
        BaseListFragment page = getSelectedFragment();
        if (page != null) {
            page.refreshMarketInfo();
        }
    }

    @Override
    public void reloadData() {
        BaseListFragment page = getSelectedFragment();
        if (page != null) {
            page.reloadData();
        }
    }

    @Override
    public void onRefresh() {
        BaseListFragment page = getSelectedFragment();
        if (page != null) {
            page.onRefresh();
        }
    }
}
