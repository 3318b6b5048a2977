/*
 * Hosts the centre tab bar, building one list page per CenterTabItem. Selecting a tab pushes the
 * previous tab's index onto a history stack, copies that tab's counter ID into the newly selected
 * tab, and posts a disclaimer broadcast. popTab walks the history back with the tab bar listener
 * detached. Refreshing of the Quote tab is started on refresh and resume and stopped on
 * stopRefresh and pause. getInstance hands out one shared instance.
 */
package app.callback;

import android.app.Fragment;
import android.os.Bundle;

import api.AuthManager;
import app.config.CenterTabItem;
import app.market.quotes.MarketTableHostFragment;
import app.market.quotes.NewsTabFragment;
import app.util.AppContext;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarListener;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

import java.util.ArrayList;
import java.util.Objects;

public final class MainTabFragment extends TabContainerFragment implements TabBarListener {

	public MainTabFragment() {
		super(0);
		// History starts empty and lastTabIndex starts at -1, so the first selection records tab 0
		// as the previous tab.
		tabHistory = new ArrayList<>();
		lastTabIndex = -1;
		counterId = null;
	}

	@Override
	public final void onRefresh() {
		super.onRefresh();
		// Only the Quote tab is refreshed, and only while this page is visible. The stored
		// counterId is written into the selected tab before it refreshes, and any exception is
		// printed and ignored.
		try {
			if (getCurrentTabItem() == CenterTabItem.Quote && this.isVisible()) {
				applyCounterIdToTab(selectedIndex);
				getSelectedFragment().onRefresh();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	@Override
	public final void stopRefresh() {
		super.stopRefresh();
		try {
			if (getCurrentTabItem() == CenterTabItem.Quote) {
				getSelectedFragment().stopRefresh();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public final BaseListFragment createCenterTab(CenterTabItem centerTabItem) {

		BaseListFragment result;
		BaseListFragment fragment;

		Objects.toString(centerTabItem);

		// Cases match ordinals, so reordering CenterTabItem changes which page each item gets.
		// Ordinals 0, 1 and 6, and any above 12, return null.
		switch (centerTabItem.ordinal())

		{
			case 2:
				boolean isIGTrade = ExtendedApplication.isIGTrade;

				fragment = new QuoteFragment(0);
				fragment.setArguments(new Bundle());
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_item_quote), R.drawable.tab_item_quote));
				result = fragment;
				break;

			case 3:
				fragment = new NewsTabFragment();
				fragment.setArguments(new Bundle());
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_item_news), R.drawable.tab_item_news));
				result = fragment;
				break;

			case 4:
				fragment = new MarketTableHostFragment(0);
				fragment.setArguments(new Bundle());
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_item_market), R.drawable.tab_item_market));
				result = fragment;
				break;

			case 5:
				fragment = new DividendListFragment();
				fragment.setArguments(new Bundle());
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_item_dividend), R.drawable.tab_item_dividend));
				result = fragment;
				break;

			case 7:
				fragment = new IndustryFragment();
				fragment.setArguments(new Bundle());
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_item_industry), R.drawable.tab_item_industry));
				result = fragment;
				break;

			case 8:
				fragment = new CoInfoFragment();
				fragment.setArguments(new Bundle());
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_item_coinfo), R.drawable.tab_item_coinfo));
				result = fragment;
				break;

			case 9:
				fragment = new MarketIndexesFragment();
				fragment.setArguments(new Bundle());
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_item_index), R.drawable.tab_item_industry));
				result = fragment;
				break;

			case 10:
				fragment = new CompanyInfoTabFragment(0);
				fragment.setArguments(new Bundle());
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.tab_item_financials), R.drawable.tab_item_coinfo));
				result = fragment;
				break;

			case 11:
				// A placeholder shows no page of its own. Its index is the page the activity
				// switches to when the tab is chosen: 5 for the order journal and 6 for pending
				// orders.
				PlaceholderFragment placeholder = new PlaceholderFragment(0);
				fragment = placeholder;
				placeholder.index = 5;
				TabBarItem tabBarItem = new TabBarItem(getActivity().getString(R.string.leftdrawer_orderjournal_title_text), R.drawable.tab_item_order_journal);
				TabBarItem.selectable = false;
				fragment.setTabBarItem(tabBarItem);
				result = fragment;
				break;

			case 12:
				placeholder = new PlaceholderFragment(0);
				fragment = placeholder;
				placeholder.index = 6;
				tabBarItem = new TabBarItem(getActivity().getString(R.string.leftdrawer_pendingorder_title_text), R.drawable.tab_item_outstanding_order);
				TabBarItem.selectable = false;
				fragment.setTabBarItem(tabBarItem);
				result = fragment;
				break;

			default:
				result = null;
		}

		return result;
	}

	@Override
	public final void onTabBarItemSelected(TabBar tabBar, TabBarItem item)
	{
		// The fragment is found by the item's position in the tab bar, so fragments and tab bar
		// items must share one order. A placeholder hands off to the activity's selectPage and
		// returns before the base class runs, leaving history, counter ID and disclaimer
		// untouched. The host must be a BeforeLoginMainActivity.
		final Fragment selectedFragment = (Fragment) this.fragments.get(tabBar.getItems().indexOf(item));
		if (selectedFragment instanceof PlaceholderFragment) {
			((BeforeLoginMainActivity)getActivity()).selectPage(((PlaceholderFragment)selectedFragment).index);
			return;
		}

		super.onTabBarItemSelected(tabBar, item);
		tabBar.getItems().indexOf(item);
		try {
			// Dividend and CoInfo are checked first, so they get mode 0 even when useV2Ranking is
			// set. News, or any other tab while useV2Ranking is set, gets no broadcast, and every
			// remaining tab gets mode 1.
			if (getCurrentTabItem() == CenterTabItem.Dividend || getCurrentTabItem() == CenterTabItem.CoInfo) {
				AppContext.postDelayed(new DisclaimerBroadcastRunnable(this, 0), 100L);
			} else if (getCurrentTabItem() == CenterTabItem.News || ExtendedApplication.useV2Ranking) {
			} else {
				AppContext.postDelayed(new DisclaimerBroadcastRunnable(this, 1), 100L);
			}

		} catch (Throwable t) {
		}

		try {
			// The previous index is pushed before lastTabIndex is overwritten. For example, moving
			// from tab 2 to tab 4 pushes 2, reads tab 2's counter ID, writes it into tab 4, and
			// then sets lastTabIndex to 4.
			if (this.lastTabIndex == -1) {
				this.tabHistory.add(0);
			} else {
				this.tabHistory.add(this.lastTabIndex);
			}

			if (this.lastTabIndex == -1) {
				updateCounterId(0);
			} else {
				updateCounterId(this.lastTabIndex);
			}

			applyCounterIdToTab(tabBar.getItems().indexOf(item));
			this.lastTabIndex = tabBar.getItems().indexOf(item);
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	/**
	 * A tab whose fragment is not a CounterIdHolder throws ClassCastException, which is caught and
	 * printed, so counterId keeps its earlier value.
	 */
	public final void updateCounterId(int tabIndex) {
		try {
			CounterIdHolder tabFragment = (CounterIdHolder) fragments.get(tabIndex);
			this.counterId = tabFragment.getCounterID();
		} catch (Throwable t) {
			t.getMessage();
			t.printStackTrace();
		}
	}
	/**
	 * Creates the shared instance on first use with an empty argument bundle. The method is
	 * synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized MainTabFragment getInstance() {
		if (instance == null) {
			instance = new MainTabFragment();
			Bundle args = new Bundle();
			instance.setArguments(args);
		}
		return instance;
	}

	/**
	 * Returns true when a tab was popped and selected, and false when the history is empty. Any
	 * exception also returns true. For example, history [0, 2] pops 2, selects tab 2 and leaves
	 * [0], with lastTabIndex set to selectedIndex.
	 */
	public final boolean popTab() {
		boolean rv = true;
		try {
			int index = this.tabHistory.size();
			if (index > 0) {
				this.tabHistory.size();
				ArrayList<Integer> tabList = tabHistory;
				index = (tabList.size() - 1);
				Objects.toString(tabList.get(index));
				// The listener is detached during selectTab so that this selection is not passed
				// back to onTabBarItemSelected, which would push it onto the history again.
				tabBar.setTabBarListener(null);
				Integer poppedIndex = this.tabHistory.remove(this.tabHistory.size() - 1);
				selectTab(poppedIndex.intValue());
				tabBar.setTabBarListener(this);
				if (tabHistory.size() == 0) {
					lastTabIndex = -1;
				} else {
					lastTabIndex = selectedIndex;
				}

			} else {
				this.tabHistory.size();
				lastTabIndex = -1;
				rv = false;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			rv = true;
		}

		return rv;
	}

	/**
	 * A bad index or a tab that is not a CounterIdHolder is caught and printed, and the tab is
	 * left unchanged.
	 */
	public final void applyCounterIdToTab(int i) {
		try {
			CounterIdHolder tabFragment = (CounterIdHolder) this.fragments.get(i);
			tabFragment.setCounterID(this.counterId);
		} catch (Throwable t) {
			t.getMessage();
			t.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// If reading the user setting or reaching the index bar fails, the error is printed
			// and the bar keeps its current state.
			boolean indexbarDisabled = AuthManager.instance.getUserSetting().shouldIndexBarDisabled();
			getIndexQuoteFragment().setIndexBarDisabled(indexbarDisabled);
		} catch (Throwable t) {
			t.printStackTrace();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// Only the Quote tab's refresh is stopped; onResume restarts it after writing the
			// current counterId into that tab.
			if (getCurrentTabItem() == CenterTabItem.Quote) {
				getSelectedFragment().stopRefresh();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			if (getCurrentTabItem() == CenterTabItem.Quote && isVisible()) {
				applyCounterIdToTab(selectedIndex);
				getSelectedFragment().onRefresh();
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	public static MainTabFragment instance = null;

	public final ArrayList<Integer> tabHistory;

	public int lastTabIndex; // -1 while no previous tab is recorded

	/**
	 * Read from the tab last left and written into the next selected tab. It is null until a
	 * CounterIdHolder tab supplies a value.
	 */
	public String counterId;
}
