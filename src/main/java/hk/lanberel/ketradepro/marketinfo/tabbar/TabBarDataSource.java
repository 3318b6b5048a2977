package hk.lanberel.ketradepro.marketinfo.tabbar;

/** Supplies the tabs of a paged tab bar: the item and the title at each position. */
public interface TabBarDataSource {
    TabBarItem getTabBarItem2(int position);

    String getPageTitle(int position);
}
