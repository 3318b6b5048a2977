package tabbar;

import android.app.Fragment;

/**
 * One tab: its title (string resource), icons (drawable resources, 0 for none), the page
 * fragment and the page id that broadcasts use to pick the tab.
 */
public class TabItem {

    public final int title;
    public final int icon;
    public final int iconSelected;
    public final Fragment fragment;
    public final int viewPageID;

    public TabItem(int title, int icon, int iconSelected, Fragment fragment, int viewPageID) {
        this.title = title;
        this.icon = icon;
        this.iconSelected = iconSelected;
        this.fragment = fragment;
        this.viewPageID = viewPageID;
    }

    public int getViewPageID() {
        return viewPageID;
    }
}
