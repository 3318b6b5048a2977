package hk.lanberel.ketradepro.marketinfo.tabbar;

/** Hears which tab of a TabBar the user picked. */
public interface TabBarListener {
    void onTabBarItemSelected(TabBar tabBar, TabBarItem item);
}
