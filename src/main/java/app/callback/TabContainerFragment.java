package app.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Arrays;

import app.config.CenterTabItem;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarFragmentBase;

/**
 * The centre tab container: one page per CenterTabItem, built by createCenterTab. The tabs come
 * from the "CenterTabItems" argument (a list of CenterTabItem) or default to quote, news, market,
 * dividend, industry and company info. The "CenterTabAction" broadcast (extra TabItemKey)
 * switches the tab.
 */
public abstract class TabContainerFragment extends TabBarFragmentBase {
    public static final ArrayList<CenterTabItem> DEFAULT_TABS = new ArrayList<>(Arrays.asList(
            CenterTabItem.Quote, CenterTabItem.News, CenterTabItem.Market,
            CenterTabItem.Dividend, CenterTabItem.Industry, CenterTabItem.CoInfo, CenterTabItem.CompanyInfo));

    public ArrayList<CenterTabItem> tabItems = new ArrayList<>();
    public ArrayList fragments = new ArrayList();
    public int selectedIndex;
    public ActionReceiver receiver;

    public TabContainerFragment() {
    }

    public TabContainerFragment(int i) {
        super(i);
    }

    public abstract BaseListFragment createCenterTab(CenterTabItem item);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<CenterTabItem> wanted = DEFAULT_TABS;
        Bundle args = getArguments();
        if (args != null && args.getSerializable("CenterTabItems") instanceof ArrayList) {
            wanted = (ArrayList<CenterTabItem>) args.getSerializable("CenterTabItems");
        }
        tabItems = new ArrayList<>();
        fragments = new ArrayList();
        for (CenterTabItem item : wanted) {
            BaseListFragment page = createCenterTab(item);
            if (page != null) {
                tabItems.add(item);
                fragments.add(page);
            }
        }
        tabFragments = fragments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (receiver == null) {
            receiver = ActionReceivers.register(this, 1, "CenterTabAction");
        }
    }

    @Override
    public void onDestroy() {
        ActionReceivers.unregister(receiver);
        receiver = null;
        super.onDestroy();
    }

    @Override
    public void selectTab(int index) {
        super.selectTab(index);
        selectedIndex = currentIndex;
    }

    public CenterTabItem getCurrentTabItem() {
        if (currentIndex >= 0 && currentIndex < tabItems.size()) {
            return tabItems.get(currentIndex);
        }
        return CenterTabItem.None;
    }

    /** Switches to the tab of item; items without a tab are ignored. */
    public void setCurrentTabItem(CenterTabItem item) {
        int index = tabItems.indexOf(item);
        if (index != -1 && index != currentIndex) {
            selectTab(index);
        }
    }

    /** The quote page, which carries the index bar; null when there is no quote tab. */
    public BaseListFragment getIndexQuoteFragment() {
        int index = tabItems.indexOf(CenterTabItem.Quote);
        return index == -1 ? null : (BaseListFragment) fragments.get(index);
    }

    /** Refreshing the selected page is the subclass's choice (see MainTabFragment). */
    @Override
    public void onRefresh() {
    }

    @Override
    public void stopRefresh() {
    }
}
