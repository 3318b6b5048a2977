/*
 * Builds the page for each market tab: the index list, ranking lists, and three Digits pages for
 * top volume, gainers and losers. The tab item's ordinal picks both the page and its label. When
 * ExtendedApplication.useV2Ranking is set, most ranking pages also receive a ranking code. Each
 * result that is a MarketTableStockFragment is then told which tab item it stands for.
 */
package app.callback;

import android.os.Bundle;

import config.AppConfig;
import app.config.MarketTabItem;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketTableStockFragment;
import hk.lanberel.ketradepro.marketinfo.tabbar.TabBarItem;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;

public final class MarketTabFactory extends MarketTabFragment
{
	public MarketTabFactory()
	{
		super(0);
	}

	/**
	 * Behaves like the no-argument constructor; variant is not stored.
	 */
	public MarketTabFactory(int variant)
	{
		super(0);
	}

	@Override
	public final BaseListFragment createTabFragment(MarketTabItem tabItem)
    {
        // Cases follow MarketTabItem ordinals, so reordering that enum changes which page each tab
        // gets. Ordinals 0 and 9, and any above 12, return null.
        int marketIndex = tabItem.ordinal();
        BaseListFragment fragment;
        RankingStockFragment rankingFragment;
        // One Bundle is made per call, and only the Digits pages receive it as their arguments.
        Bundle args = new Bundle();
        switch (marketIndex) {
            case 1:
            	fragment = MarketIndexesFragment.newInstance();
                fragment.setTabBarItem(
                    new TabBarItem(getActivity().getString(R.string.market_table_indexes))
                );
                break;
            case 2:
            	rankingFragment = RankingStockFragment.newInstance();
            	fragment = rankingFragment;
                // With v2 ranking, this page gets code "HKEX:ALL-GP" and the top-50 label.
                // Otherwise it keeps the top-20 label and gets no code.
                if(ExtendedApplication.useV2Ranking)
                {
                	rankingFragment.setV2RankingCode("HKEX:ALL-GP");
                	fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_top50stock)));
                }
                else
                	fragment.setTabBarItem(new TabBarItem(getActivity().getString(R.string.market_table_stock_top20stock)));
                
                
                break;
            case 3:
            	rankingFragment = RankingStockFragment.newInstance();
            	fragment = rankingFragment;
                fragment.setTabBarItem(
                    new TabBarItem(getActivity().getString(R.string.market_table_stock_top20warrant))
                );
                if(ExtendedApplication.useV2Ranking)
                {
                	rankingFragment.setV2RankingCode("HKEX:WRCB-GP");
                }
                break;
            case 4:
            	rankingFragment = RankingStockFragment.newInstance();
            	fragment = rankingFragment;
                fragment.setTabBarItem(
                    new TabBarItem(getActivity().getString(R.string.market_table_stock_top20cbbc))
                );
                // The warrant and CBBC tabs receive the same v2 code, "HKEX:WRCB-GP".
                if(ExtendedApplication.useV2Ranking)
                {
                	rankingFragment.setV2RankingCode("HKEX:WRCB-GP");
                }
                break;
            case 5:
            	rankingFragment = RankingStockFragment.newInstance();
            	fragment = rankingFragment;
                fragment.setTabBarItem(
                    new TabBarItem(getActivity().getString(R.string.market_table_stock_bluechips))
                );
                
                if(ExtendedApplication.useV2Ranking)
                {
                	rankingFragment.setV2RankingCode("HKEX:HSI");
                }
                
                break;
            case 6:
            	rankingFragment = RankingStockFragment.newInstance();
            	fragment = rankingFragment;
                fragment.setTabBarItem(
                    new TabBarItem(getActivity().getString(R.string.market_table_stock_redchips))
                );
                
                if(ExtendedApplication.useV2Ranking)
                {
                	rankingFragment.setV2RankingCode("HKEX:HSCC");
                }
                
                break;
            case 7:
            	rankingFragment = RankingStockFragment.newInstance();
            	fragment = rankingFragment;
                fragment.setTabBarItem(
                    new TabBarItem(getActivity().getString(R.string.market_table_stock_hshares))
                );
                
                if(ExtendedApplication.useV2Ranking)
                {
                	rankingFragment.setV2RankingCode("HKEX:HSCE");
                }
                
                break;
            // The A+H shares page never receives a v2 ranking code, whatever useV2Ranking holds.
            case 8:
            	fragment = RankingStockFragment.newInstance();
                fragment.setTabBarItem(
                    new TabBarItem(getActivity().getString(R.string.market_table_stock_ahshares))
                );
                break;
            case 10:
            	// The "MarketIndex" argument tells each Digits page which list to show: 1 for top
            	// volume (ordinal 10), 2 for top gainers (ordinal 11) and 3 for top losers
            	// (ordinal 12).
            	fragment = Digits.newInstance();
                AppConfig.getInstance();
                args.putInt("MarketIndex", 1);
                fragment.setArguments(args);
                fragment.setTabBarItem(
                    new TabBarItem(getActivity().getString(R.string.market_table_stock_topvolume))
                );
                break;
            case 11:
            	fragment = Digits.newInstance();
                AppConfig.getInstance();
                args.putInt("MarketIndex", 2);
                fragment.setArguments(args);
                fragment.setTabBarItem(
                    new TabBarItem(getActivity().getString(R.string.market_table_stock_topgainers))
                );
                break;
            case 12:
            	fragment = Digits.newInstance();
                AppConfig.getInstance();
                args.putInt("MarketIndex", 3);
                fragment.setArguments(args);
                fragment.setTabBarItem(
                    new TabBarItem(getActivity().getString(R.string.market_table_stock_toplosers))
                );
                break;
            default:
                fragment = null;
        }
        // Runs after the switch, so every page built above is checked. A null result fails
        // instanceof and is returned without a stock type.
        if (fragment instanceof MarketTableStockFragment) {
            ((MarketTableStockFragment) fragment).setStockType(tabItem);
        }
        return fragment;
    }
}
