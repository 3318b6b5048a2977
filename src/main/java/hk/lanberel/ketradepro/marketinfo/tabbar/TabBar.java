/*
 * Builds a row of equal-width text tabs from TabBarItems and marks one of them as selected, using
 * colour and the view's selected state. tabs holds each item with its view in the same order as
 * tabContainer's children, so a tab's position is both its list index and its page index.
 * setSelectedIndex does the marking through resetSelection and then updateSelection, which also
 * scrolls the tab into view. setViewPager links pager positions to these same indexes, so pages
 * and tabs stay in step.
 */
package hk.lanberel.ketradepro.marketinfo.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import app.event.ClickDispatcher;

/**
 * A horizontal bar of text tabs. A tap is handled by ClickDispatcher kind 7: it moves the
 * selection (or the attached ViewPager) and tells tabListener, which passes the item on to the
 * TabBarListener. Selection changes made in code do not notify anyone.
 */
public class TabBar extends HorizontalScrollView {
    /** Hears a tap on a tab. */
    public interface OnTabClickListener {
        void onTabClicked(TabBar tabBar, TabItem tab);
    }

    /**
     * Parallel to tabContainer's children: entry i holds the item and view of the i-th tab, and
     * setItems rebuilds both together.
     */
    public final ArrayList<TabItem> tabs = new ArrayList<>();
    public final LinearLayout tabContainer;
    /**
     * -1 means no tab is selected; setItems puts it back to -1, and setSelectedIndex is the only
     * other place that sets it.
     */
    public int selectedIndex = -1;
    public boolean allowReselect;
    public ViewPager viewPager;
    public OnTabClickListener tabListener;
    public TabBarListener tabBarListener;

    /**
     * updateSelection applies selectedColor, while setItems and each resetSelection apply
     * normalColor, so a change to either colour shows from the next selection or rebuild.
     */
    public int selectedColor = Color.rgb(0xE0, 0x6C, 0x00);
    public int normalColor = Color.GRAY;

    public TabBar(Context context) {
        this(context, null);
    }

    public TabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // With fillViewport the container is at least as wide as the bar, so the weight-1 tabs
        // share the full width when they fit and scroll only when they do not.
        setFillViewport(true);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The default tabListener only passes the tab's item on to tabBarListener. Replacing
        // tabListener cuts that link, and with no tabBarListener a tap reaches no one.
        tabListener = new OnTabClickListener() {
            @Override
            public void onTabClicked(TabBar tabBar, TabItem tab) {
                if (tabBarListener != null) {
                    tabBarListener.onTabBarItemSelected(tabBar, tab.item);
                }
            }
        };
    }

    public void setTabBarListener(TabBarListener listener) {
        this.tabBarListener = listener;
    }

    /** Replaces the tabs. The selection is cleared. */
    public void setItems(List<TabBarItem> items) {
        tabs.clear();
        tabContainer.removeAllViews();
        selectedIndex = -1;
        // 10 dp in pixels, e.g. 20 px at a density of 2, used as padding on all four sides of each
        // tab.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        for (TabBarItem item : items) {
            TextView view = new TextView(getContext());
            view.setText(item.getTitle());
            view.setGravity(Gravity.CENTER);
            view.setPadding(pad, pad, pad, pad);
            view.setTextColor(normalColor);
            // An icon id of 0 means no icon; any other id is drawn above the title.
            if (item.getIcon() != 0) {
                view.setCompoundDrawablesWithIntrinsicBounds(0, item.getIcon(), 0, 0);
            }
            view.setOnClickListener(new ClickDispatcher(this, 7));
            // Width 0 with weight 1 gives every tab an equal share of the container's width.
            tabContainer.addView(view, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabs.add(new TabItem(item, view));
        }
    }

    /**
     * Returns a new list on each call, in tab order. Callers find a tab's index with indexOf,
     * which for TabBarItem (no equals override) matches by identity, so the first tab holding that
     * instance wins.
     */
    public List<TabBarItem> getItems() {
        ArrayList<TabBarItem> items = new ArrayList<>();
        for (TabItem tab : tabs) {
            items.add(tab.item);
        }
        return items;
    }

    /** Shows tab index as selected, without notifying the listener. */
    public void setSelectedIndex(int index) {
        // Out-of-range indexes, including -1, are ignored and leave the current selection as it
        // is.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        selectedIndex = index;
        resetSelection();
        updateSelection(index);
    }

    /**
     * Unmarks every tab without touching selectedIndex.
     */
    public void resetSelection() {
        for (TabItem tab : tabs) {
            tab.view.setSelected(false);
            if (tab.view instanceof TextView) {
                ((TextView) tab.view).setTextColor(normalColor);
            }
        }
    }

    /**
     * Marks one tab without touching selectedIndex or unmarking the others, which is why
     * setSelectedIndex calls resetSelection first.
     */
    public void updateSelection(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        View view = tabs.get(index).view;
        view.setSelected(true);
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(selectedColor);
        }
        // Scrolls the bar so the tab is in view. The rectangle is in tabContainer's coordinates,
        // and false asks for a smooth scroll rather than an immediate jump. Before layout the
        // tab's bounds are all 0.
        requestChildRectangleOnScreen(tabContainer, new Rect(view.getLeft(), 0, view.getRight(), view.getHeight()), false);
    }

    /**
     * Ties the bar to a pager: a tap then turns the page, and a page change moves the selection
     * and is reported to tabListener as a tap on that tab.
     */
    public void setViewPager(ViewPager pager) {
        this.viewPager = pager;
        if (pager == null) {
            return;
        }
        // Each call adds another listener to the pager.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position < 0 || position >= tabs.size()) {
                    return;
                }
                // The range check above stops a page with no matching tab from moving the
                // selection or reaching tabListener. Through the default tabListener the report
                // reaches onTabBarItemSelected; in TabBarFragmentBase, selectTab then returns
                // early if that page is already current.
                setSelectedIndex(position);
                if (tabListener != null) {
                    tabListener.onTabClicked(TabBar.this, tabs.get(position));
                }
            }
        });
    }
}
