/*
 * Hosts the market tables. For each view it listens for the "CNGotoQuote" broadcast, builds one
 * list fragment per tab item, and opens the market detail screen for a chosen product.
 * createTabFragment picks the fragment class by the tab item's ordinal and the
 * ExtendedApplication.isFlagH1 switch. It gives the fragment a titled TabBarItem, then passes the
 * tab item to fragments that take a stock type. openMarketDetail hands the product over through
 * the shared ConditionSettings singleton rather than through the intent.
 */
package app.market.quotes;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketTableStockFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;

import util.StringUtils;

import config.AppConfig;
import app.config.MarketTabItem;

import app.receiver.ReceiverRegistry;

import app.callback.ActionReceiver;
import app.callback.BaseListFragment;
import app.callback.MarketIndexesFragment;
import app.callback.MarketRankingFragment;

import app.util.AppContext;

import settings.ConditionSettings;

public final class MarketTableHostFragment extends MarketTabFragmentBase {
	private ActionReceiver quoteReceiver;

	/**
	 * The int argument of the other constructor is ignored; both leave setup to onViewCreated.
	 */
	public MarketTableHostFragment() {
	}

	public MarketTableHostFragment(int i) {
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		String eventName = "CNGotoQuote";
		IntentFilter filter = StringUtils.createIntentFilter(eventName);
		// Each view registers a "CNGotoQuote" receiver on the global context, unregistered with the view.
		quoteReceiver = new ActionReceiver(this, 5);
		ReceiverRegistry.register(AppContext.getGlobalContext(), quoteReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		// Runs before super, so the receiver is removed before the view is torn down.
		ReceiverRegistry.unregister(quoteReceiver);
		super.onDestroyView();
	}

	public static void openMarketDetail(final MarketTableHostFragment activity, String exchangeCode, String productCode) {
		// The intent is built on ExtendedApplication.topActivity but started from the given
		// fragment.
		Intent intent = new Intent(ExtendedApplication.topActivity, CNMarketDetailActivity.class);
		intent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
		intent.putExtra(CNActionBarFragment.EXTRA_SHOW_TITLE, true);
		intent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);
		// Reset first so values set by an earlier call do not carry over; only the product and
		// exchange codes are filled in.
		ConditionSettings.getInstance().reset();
		ConditionSettings.getInstance().setProduct_code(productCode);
		ConditionSettings.getInstance().setExchange_code(exchangeCode);
		intent.putExtra("fromSearch", true);
		activity.startActivity(intent);
	}

	@Override
	public final BaseListFragment createTabFragment(MarketTabItem item) {
		BaseListFragment fragment = null;
		// The bundle is only used by the ranking tabs 10 to 12, which send MarketIndex 1, 2 and 3
		// respectively.
		Bundle b = new Bundle();
		MarketStockQuoteFragment innerFrag;
		switch (item.ordinal()) {
			case 1:
				fragment = MarketIndexesFragment.newInstance();
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_indexes)));
				break;
			case 2:
				// With isFlagH1 set, ordinals 2 to 7 build a V2RankingFragment tied to a fixed
				// ranking code; otherwise they build a plain MarketStockQuoteFragment. Ordinal 2
				// also changes its title: top50stock under the flag, top20stock without it.
				if (ExtendedApplication.isFlagH1) {
					fragment = V2RankingFragment.newInstance2();
					((V2RankingFragment) fragment).setV2RankingCode("HKEX:ALL-GP");
					fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_top50stock)));
				} else {
					fragment = MarketStockQuoteFragment.newInstance();
					fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_top20stock)));
				}
				break;
			case 3:
				if (ExtendedApplication.isFlagH1) {
					// Ranking codes are set while the fragment is still unattached;
					// V2RankingFragment reads them in refreshMarketInfo and onQuoteUpdate.
					innerFrag = V2RankingFragment.newInstance2();
					((V2RankingFragment) innerFrag).setV2RankingCode("HKEX:WRCB-GP");
				} else {
					innerFrag = MarketStockQuoteFragment.newInstance();
				}
				fragment = innerFrag;
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_top20warrant)));
				break;
			case 4:
				if (ExtendedApplication.isFlagH1) {
					innerFrag = V2RankingFragment.newInstance2();
					((V2RankingFragment) innerFrag).setV2RankingCode("HKEX:WRCB-GP");
				} else {
					innerFrag = MarketStockQuoteFragment.newInstance();
				}
				fragment = innerFrag;
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_top20cbbc)));
				break;
			case 5:
				if (ExtendedApplication.isFlagH1) {
					innerFrag = V2RankingFragment.newInstance2();
					((V2RankingFragment) innerFrag).setV2RankingCode("HKEX:HSI");
				} else {
					innerFrag = MarketStockQuoteFragment.newInstance();
				}
				fragment = innerFrag;
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_bluechips)));
				break;
			case 6:
				if (ExtendedApplication.isFlagH1) {
					innerFrag = V2RankingFragment.newInstance2();
					((V2RankingFragment) innerFrag).setV2RankingCode("HKEX:HSCC");
				} else {
					innerFrag = MarketStockQuoteFragment.newInstance();
				}
				fragment = innerFrag;
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_redchips)));
				break;
			case 7:
				if (ExtendedApplication.isFlagH1) {
					innerFrag = V2RankingFragment.newInstance2();
					((V2RankingFragment) innerFrag).setV2RankingCode("HKEX:HSCE");
				} else {
					innerFrag = MarketStockQuoteFragment.newInstance();
				}
				fragment = innerFrag;
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_hshares)));
				break;
			case 8:
				// Ordinal 8 ignores isFlagH1 and always uses MarketStockQuoteFragment.
				innerFrag = MarketStockQuoteFragment.newInstance();
				fragment = innerFrag;
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_ahshares)));
				break;
			case 10:
				fragment = MarketRankingFragment.newInstance();
				AppConfig.getInstance();
				b.putInt("MarketIndex", 1);
				fragment.setArguments(b);
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_topvolume)));
				break;
			case 11:
				fragment = MarketRankingFragment.newInstance();
				AppConfig.getInstance();
				b.putInt("MarketIndex", 2);
				fragment.setArguments(b);
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_topgainers)));
				break;
			case 12:
				fragment = MarketRankingFragment.newInstance();
				AppConfig.getInstance();
				b.putInt("MarketIndex", 3);
				fragment.setArguments(b);
				fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_toplosers)));
				break;
			// Any ordinal without a case, such as 0 or 9, returns null, so callers must handle a
			// missing tab.
			default:
				return null;
		}

		// A V2RankingFragment passes both the MarketStockQuoteFragment check and its own, so
		// setStockType is called on it twice with the same item.
		if (fragment instanceof MarketTableStockFragment) {
			((MarketTableStockFragment) fragment).setStockType(item);
		}

		if (fragment instanceof MarketStockQuoteFragment) {
			((MarketStockQuoteFragment) fragment).setStockType(item);
		}

		if (fragment instanceof V2RankingFragment) {
			((V2RankingFragment) fragment).setStockType(item);
		}

		// The returned fragment already carries its tab-bar item, and its stock type when it takes
		// one.
		return fragment;
	}
}
