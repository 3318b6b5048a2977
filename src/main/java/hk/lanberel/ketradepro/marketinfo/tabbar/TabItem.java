package hk.lanberel.ketradepro.marketinfo.tabbar;

import android.view.View;

/** One tab of a TabBar: its item and the view showing it. */
public class TabItem {
    public final TabBarItem item;
    public final View view;

    public TabItem(TabBarItem item, View view) {
        this.item = item;
        this.view = view;
    }

    public TabBarItem getItem() {
        return item;
    }

    /** Whether a tap moves the bar's selection to this tab before the listener hears of it. */
    public boolean getShouldTransit() {
        return TabBarItem.selectable;
    }
}
