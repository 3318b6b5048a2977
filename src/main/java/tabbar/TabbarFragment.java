/*
 * Builds a tab bar in code: a vertical root holding a horizontal row of TextView tabs and a
 * lockable pager, ordered by tabbarMode. The setters for items, mode, layout and swiping are read
 * when the view is created, so they belong before onCreateView. Tab clicks and pager swipes both
 * end in markSelected(), which stores selectedIndex and restyles the tabs. Subclasses change two
 * steps: attachPages() supplies the pager's content, and addExtraBarViews() appends views after
 * the tabs.
 */
package tabbar;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import hk.com.lanberel.ui.tabbar.LockableViewPager;

/**
 * A tab bar with its pages: a row of tabs (titles, or icons with titles) and a pager showing the
 * page of the selected tab. Text bars sit above their pages, icon bars below. A bar layout set
 * with setLayoutID is the row that holds the tabs. Tab bars nest: a page may be a tab bar itself.
 */
public class TabbarFragment extends Fragment {

    /**
     * Tab text colours: COLOR_NORMAL for unselected tabs, and COLOR_SELECTED for the selected tab
     * when highlighting is on.
     */
    private static final int COLOR_NORMAL = 0xFF757575;
    private static final int COLOR_SELECTED = 0xFF1565C0;

    /**
     * The same list object is handed to the pager adapter, so both read the same tabs.
     */
    public ArrayList<TabItem> pageItems = new ArrayList<>();
    public TabbarMode tabbarMode = TabbarMode.ICON;
    public boolean swipeAble = true;
    public boolean highlightEnabled = true;
    /**
     * 0 means no bar layout, so the tab row itself is the bar.
     */
    public int layoutID;
    /**
     * Written by every selection, so a recreated view reopens on the last selected page.
     */
    public int selectedIndex;

    public LockableViewPager viewPager;
    /** The pager's id, kept for a view made again, where the pages go back in. */
    public final int viewPagerId = View.generateViewId();
    /**
     * Always the same object as tabRow.
     */
    public ViewGroup tabStrip;
    public LinearLayout tabRow;

    /** A tab with icons (normal and selected) and a page id. */
    public static TabItem createTabItem(int title, int icon, int iconSelected, Fragment fragment, int viewPageID) {
        return new TabItem(title, icon, iconSelected, fragment, viewPageID);
    }

    /** A title-only tab. */
    public static TabItem newItem(int title, Fragment fragment) {
        return new TabItem(title, 0, 0, fragment, 0);
    }

    /** A title-only tab with a page id. */
    public static TabItem newIndexedItem(int title, Fragment fragment, int viewPageID) {
        return new TabItem(title, 0, 0, fragment, viewPageID);
    }

    /**
     * May be called before the view exists; the stored value is applied when onCreateView builds
     * the pager.
     */
    public void setSwipeAble(boolean swipeAble) {
        this.swipeAble = swipeAble;
        if (viewPager != null) {
            viewPager.setSwipeLocked(!swipeAble);
        }
    }

    /**
     * Only read by markSelected(), so a change shows at the next selection.
     */
    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }

    public void setTabbarMode(TabbarMode tabbarMode) {
        this.tabbarMode = tabbarMode;
    }

    /**
     * Tabs are built from this list only in onCreateView, so changing it later does not rebuild an
     * existing bar.
     */
    public void setPageItems(ArrayList<TabItem> items) {
        this.pageItems = items;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        viewPager = new LockableViewPager(getActivity());
        viewPager.setId(viewPagerId);
        viewPager.setSwipeLocked(!swipeAble);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        // Swipes reach the same styling path as tab clicks.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                markSelected(position);
            }
        });

        tabRow = new LinearLayout(getActivity());
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        tabRow.setGravity(Gravity.CENTER_VERTICAL);
        tabStrip = tabRow;
        View bar = tabRow;
        // A bar layout that is not a ViewGroup cannot hold the row, so the plain row is used
        // instead.
        if (layoutID != 0) {
            bar = inflater.inflate(layoutID, root, false);
            if (bar instanceof ViewGroup) {
                ((ViewGroup) bar).addView(tabRow, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                bar = tabRow;
            }
        }
        // Tabs are added before the extra views, so the first children of the row are the tab
        // TextViews. markSelected() casts children by index and relies on this order.
        buildTabs();
        addExtraBarViews(tabRow);
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f);
        // TEXT mode puts the bar above the pager, and ICON mode puts it below. The pager takes the
        // remaining height through its weight of 1.
        if (tabbarMode == TabbarMode.TEXT) {
            root.addView(bar, barParams);
            root.addView(viewPager, pagerParams);
        } else {
            root.addView(viewPager, pagerParams);
            root.addView(bar, barParams);
        }
        // Runs last, so markSelected() finds the finished tab row.
        attachPages();
        return root;
    }

    /** Gives the pager its pages; a tab bar whose host fills the pager overrides this. */
    protected void attachPages() {
        // Uses the child fragment manager because the pages live inside this fragment, which also
        // lets tab bars nest.
        viewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), pageItems, getActivity()));
        // Jumps without animation to the stored index; the next line styles the tabs whether or
        // not a page-change callback fires.
        viewPager.setCurrentItem(selectedIndex, false);
        markSelected(selectedIndex);
    }

    /** Views after the tabs in the bar row (none here). */
    protected void addExtraBarViews(LinearLayout row) {
    }

    private void buildTabs() {
        float density = getResources().getDisplayMetrics().density;
        // An 8 dp padding converted to pixels; for example, density 2.0 gives 16 px.
        int pad = (int) (8 * density);
        for (int i = 0; i < pageItems.size(); i++) {
            TabItem item = pageItems.get(i);
            TextView tab = new TextView(getActivity());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setTextColor(COLOR_NORMAL);
            // Sizes are in sp: 11 in ICON mode, to leave room for the icon, and 14 in TEXT mode.
            tab.setTextSize(tabbarMode == TabbarMode.ICON ? 11 : 14);
            // Resource id 0 means no title, so the tab shows no text.
            if (item.title != 0) {
                tab.setText(item.title);
            }
            // Only ICON mode shows icons, placed above the text; markSelected() later swaps in the
            // selected icon.
            if (tabbarMode == TabbarMode.ICON && item.icon != 0) {
                tab.setCompoundDrawablesWithIntrinsicBounds(0, item.icon, 0, 0);
            }
            final int index = i;
            tab.setOnClickListener(v -> selectTab(index));
            // Width 0 with weight 1 gives every tab an equal share of the row.
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** Shows the page of tab index. */
    public void selectTab(int index) {
        // Ignored before the view exists or for an index outside the tabs.
        if (viewPager != null && index >= 0 && index < pageItems.size()) {
            // When the index is already current, the pager does not report a page change, so the
            // tabs are styled directly on the next line.
            viewPager.setCurrentItem(index, false);
            markSelected(index);
        }
    }

    /**
     * selectedIndex is stored even before the tab row exists, so attachPages() can use it later.
     */
    private void markSelected(int index) {
        selectedIndex = index;
        if (tabRow == null) {
            return;
        }
        // Bounded by both counts, so the extra views a subclass adds after the tabs are never cast
        // to TextView.
        for (int i = 0; i < pageItems.size() && i < tabRow.getChildCount(); i++) {
            TextView tab = (TextView) tabRow.getChildAt(i);
            TabItem item = pageItems.get(i);
            boolean selected = i == index;
            tab.setSelected(selected);
            // With highlighting off, every tab keeps the normal colour.
            tab.setTextColor(selected && highlightEnabled ? COLOR_SELECTED : COLOR_NORMAL);
            if (tabbarMode == TabbarMode.ICON && item.icon != 0) {
                // Falls back to the normal icon when there is no selected icon.
                int icon = selected && item.iconSelected != 0 ? item.iconSelected : item.icon;
                tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
            }
            if (tabbarMode == TabbarMode.TEXT && highlightEnabled) {
                // In TEXT mode, the selected tab gets a translucent tint of the selected colour,
                // and the other tabs are cleared.
                tab.setBackgroundColor(selected ? 0x221565C0 : Color.TRANSPARENT);
            }
        }
    }
}
