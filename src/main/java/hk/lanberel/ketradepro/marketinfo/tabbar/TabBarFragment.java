package hk.lanberel.ketradepro.marketinfo.tabbar;

/**
 * A tab-bar page that also tracks the selection as currentTabIndex and whether its tabs were
 * built (tabsLoaded).
 */
public class TabBarFragment extends TabBarFragmentBase {
    public int currentTabIndex = 0;
    public boolean tabsLoaded;

    public TabBarFragment() {
    }

    public TabBarFragment(int i) {
        super(i);
    }

    @Override
    public void selectTab(int index) {
        super.selectTab(index);
        currentTabIndex = currentIndex;
    }
}
