/*
 * Carries a receiver, a page id string, an adapter and a kind; run scans the adapter's pages in
 * order and compares pageId with each page's view-page id as text. On the first match it stores
 * that id as the target layout's selected page and moves its view pager there without animation.
 * Kind 3 treats the receiver's target as a SlidingTabLayout; any other kind treats it as a
 * SlidingTabLayout2.
 */
package hk.com.lanberel.ui.fragment;

import app.callback.ActionReceiver;
import tabbar.TabPagerAdapter;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout2;

/**
 * Posted by ActionReceiver on "goToPageIndex": shows the page whose view-page id is pageId.
 * Kind 3 for a SlidingTabLayout target, 4 for a SlidingTabLayout2. Unknown ids change nothing.
 */
public final class TabIndexRunnable implements Runnable {

    public final ActionReceiver receiver;
    public final String pageId;
    public final TabPagerAdapter adapter;
    public final int kind;

    public TabIndexRunnable(ActionReceiver receiver, String pageId, TabPagerAdapter adapter, int kind) {
        this.receiver = receiver;
        this.pageId = pageId;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // With no id or no adapter there is nothing to match, so the pager is left as it is.
        if (this.pageId == null || this.adapter == null) {
            return;
        }
        for (int i = 0; i < this.adapter.getCount(); i++) {
            // Concatenating with "" turns the page id into text, so a pageId of "5" matches a page
            // whose id prints as 5.
            if (this.pageId.equals("" + this.adapter.getPageAt(i).getViewPageID())) {
                if (this.kind == 3) {
                    SlidingTabLayout layout = (SlidingTabLayout) this.receiver.target;
                    layout.selectedPageId = this.adapter.getPageAt(i).getViewPageID();
                    // false jumps straight to the page instead of scrolling through the pages
                    // between.
                    layout.viewPager.setCurrentItem(i, false);
                } else {
                    SlidingTabLayout2 layout = (SlidingTabLayout2) this.receiver.target;
                    layout.selectedPageId = this.adapter.getPageAt(i).getViewPageID();
                    layout.viewPager.setCurrentItem(i, false);
                }
                // Only the first matching page is selected; later pages with the same id are never
                // reached.
                return;
            }
        }
    }
}
