package hk.lanberel.ketradepro.marketinfo.tabbar;

/**
 * Title and optional icon of one tab. selectable is shared by all items: false makes a tab tap
 * go to the listener without the bar moving its selection first.
 */
public class TabBarItem {
    public static boolean selectable = true;

    public final String title;
    public final int icon;

    public TabBarItem(String title) {
        this(title, 0);
    }

    public TabBarItem(String title, int icon) {
        this.title = title == null ? "" : title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
