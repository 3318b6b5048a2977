/*
 * Shows a ranking table driven by a price feed. refreshMarketInfo asks for the ranking list under
 * the fragment's ranking code, onQuoteUpdate turns the reply into quotes, and subscribeQuotes
 * subscribes to live prices for those quotes or for the A/H share pairs. shouldSubscribe gates all
 * feed work: it always passes with isFlagH1, otherwise it needs the user setting, license type 1,
 * no industry code and a non-empty list. The autoRefresh flag, set by onVisible and cleared by
 * stopAutoRefresh or onPause, decides whether a subscription schedules a follow-up task.
 */
package app.market.quotes;

import android.os.Bundle;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.LanguageManager;

import api.AccountSummaryStore;
import api.AuthManager;
import api.ClientStore;
import api.EventCallback;
import api.ProductSubscription;
import api.RefreshHelper;

import java.util.ArrayList;
import java.util.HashMap;

import config.AppConfig;
import app.config.MarketTabItem;

import app.receiver.AmountFormatter;

import app.callback.TaskRunner;

public final class V2RankingFragment extends MarketStockQuoteFragment implements EventCallback {
	/**
	 * -1 marks the rate as unknown; subscribeQuotes recomputes it while it is negative or above
	 * 100.
	 */
	public double rmbToHkdRate = -1;
	public boolean autoRefresh = true;

	public static V2RankingFragment newInstance2() {
		V2RankingFragment fragment = new V2RankingFragment();
		Bundle args = new Bundle();
		// An empty argument bundle is set so getArguments is non-null; the caller sets the ranking
		// code.
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public final void onVisible() {
		super.onVisible();
		try {
			autoRefresh = true;
			subscribeQuotes();
		} catch (Throwable e) {
		}
	}

	@Override
	public final void stopAutoRefresh() {
		try {
			unsubscribeQuotes();
			autoRefresh = false;
		} catch (Throwable e) {
		}
	}

	@Override
	public final void onQuoteUpdate(HashMap fields) {
		// Fields 10000 and 10001 are joined with ':', so "RANK" and "HKEX:ALL-GP" give "RANK:HKEX:ALL-GP".
		String mapExchangeAndProduct = (String) fields.get(10000) +
				":" + (String) fields.get(10001);
		getV2RankingCode();
		if (mapExchangeAndProduct.equals("RANK:" + getV2RankingCode())) {
			// Field 128 is preferred, and 125 is the fallback when 128 is absent.
			String s = AccountSummaryStore.getInstance().getValue(fields, 128);
			if (s == null) {
				s = AccountSummaryStore.getInstance().getValue(fields, 125);
			}
			// Strips an asterisk after each colon, so "X:*1" becomes "X:1" before splitting.
			s = s.replace(":*", ":");
			// Ranking list arrives as comma-separated exchange:code pairs
			String[] rankingStock = s.split(",");
			setIsRequestignData(false);
			StocksQuote newQuotes = new StocksQuote();
			// Without isFlagH1 the first entry is skipped: "A:1,B:2,C:3" yields quotes for B:2 and
			// C:3 only, while with the flag all three are kept.
			if (ExtendedApplication.isFlagH1) {
				for (int i = 0; i < rankingStock.length; i++) {
					Quote stock = new Quote();
					String[] exchangeAndProduct = rankingStock[i].split(":");
					stock.setExchangeCode(exchangeAndProduct[0]);
					stock.setCode(exchangeAndProduct[1]);
					newQuotes.add(stock);
				}
			} else {
				for (int i = 1; i < rankingStock.length; i++) {
					Quote stock = new Quote();
					String[] exchangeAndProduct = rankingStock[i].split(":");
					stock.setExchangeCode(exchangeAndProduct[0]);
					stock.setCode(exchangeAndProduct[1]);
					newQuotes.add(stock);
				}
			}
			quotes = newQuotes;
			subscribeQuotes();
		}
	}

	public final boolean hasAhShares() {
		if (shouldSubscribe()) {
			if (getStockType() == MarketTabItem.AHShares) {
				if (ahShares != null && ahShares.size() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (autoRefresh) {
			stopAutoRefresh();
		}
	}

	public final boolean hasQuotes() {
		if (shouldSubscribe()) {
			if (quotes != null && quotes.size() > 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public final void subscribeQuotes() {
		try {
			if (shouldSubscribe()) {
				// Calling unsubscribe first clears the store callbacks and stops the refresh
				// before the new set is subscribed.
				unsubscribeQuotes();
				StocksQuote tempQuotes = quotes;
				ArrayList<ProductSubscription> items = new ArrayList<>();
				// Under isFlagH1 each quote keeps its own exchange; without it every quote is
				// subscribed on HKEX, and the A/H path runs only when there are no quotes.
				if (ExtendedApplication.isFlagH1) {
					for (int i = 0; i < tempQuotes.size(); i++) {
						Quote quote = tempQuotes.get(i);
						ProductSubscription productSubscription = new ProductSubscription(quote.getStock().getExchangeCode(), quote.getStock().getCode());
						items.add(productSubscription);
					}
				} else {
					if (hasQuotes()) {
						for (int i = 0; i < tempQuotes.size(); i++) {
							Quote quote = tempQuotes.get(i);
							ProductSubscription productSubscription =
									new ProductSubscription("HKEX", quote.getStock().getCode());
							items.add(productSubscription);
						}
					} else if (hasAhShares()) {
						String aCode = ahShares.get(0).getaCode();
						String hCode = ahShares.get(0).gethCode();
						double aNominal = ahShares.get(0).aNominal;
						double hNominal = ahShares.get(0).hNominal;
						for (int i = 0; i < ahShares.size(); i++) {
							// Rows with aNominal 0 are skipped; every other row adds two
							// subscriptions, H then A, so 3 rows with one zero give 4.
							if (ahShares.get(i).aNominal != 0) {
								hCode = ahShares.get(i).gethCode();
								items.add(new ProductSubscription("HKEX", hCode));
								aCode = ahShares.get(i).getaCode();
								// A-share codes longer than 5 digits trade in Shanghai (6xxxxx) or Shenzhen
								String exchangeCode = aCode.length() <= 5 ? "HKEX" : (aCode.charAt(0) == '6' ? "SHA" : "SZA");
								items.add(new ProductSubscription(exchangeCode, aCode));
								// Only the first qualifying row sets the rate, unless the result
								// is negative or above 100, in which case later rows try again.
								if (rmbToHkdRate < 0 || rmbToHkdRate > 100) {
									rmbToHkdRate = ahShares.get(i).deriveRMBToHKD();
								}
							}
						}
					}
				}
				// An empty list subscribes nothing and schedules no follow-up.
				if (items.size() > 0) {
					AccountSummaryStore.getInstance().setShouldQuoteScreenAllowProductCodeChangeFromPriceFeed(false);
					RefreshHelper.instance.subscribe(items, true);
					// With autoRefresh set, a TaskRunner for this fragment is posted to the main
					// thread 2000 ms later.
					if (autoRefresh)
						ExtendedApplication.instance.postOnMainThread(new TaskRunner(this, 7), 2000L);
				}
			}
		} catch (Throwable e) {
		}
	}

	public final boolean shouldSubscribe() {
		if (ExtendedApplication.isFlagH1) {
			return true;
		} else {
			if (!AuthManager.instance.getUserSetting().DZHSSOEnabled()) {
				return false;
			}
			if (AppConfig.getInstance().getLicenseType() != 1) {
				return false;
			}
			if (getIndustryCode() != null) {
				return false;
			}
			if (getStockType() == MarketTabItem.AHShares) {
				if (ahShares != null && ahShares.size() > 0) {
					return true;
				} else {
					return false;
				}
			} else {
				if (quotes != null && quotes.size() > 0) {
					return true;
				} else {
					return false;
				}
			}
		}
	}


	@Override
	public final void refreshMarketInfo() {
		// The A/H tab and fragments without a ranking code use the parent's request path.
		if (getStockType() == MarketTabItem.AHShares || getV2RankingCode() == null) {
			super.refreshMarketInfo();
		} else {
			try {
				// License 1 requests with false and license 0 with true. Both register this
				// fragment as the ranking callback first, so the reply reaches onQuoteUpdate.
				// License 2 sends no request.
				if (AppConfig.getInstance().getLicenseType() == 1) {
					String s = getV2RankingCode();
					setIsRequestignData(false);
					AccountSummaryStore.getInstance().setRankingCallback(this);
					RefreshHelper.requestRanking(getV2RankingCode(), false);
				} else if (AppConfig.getInstance().getLicenseType() == 2) {
					// license type 2 requests no ranking
				} else if (AppConfig.getInstance().getLicenseType() == 0) {
					String s = getV2RankingCode();
					setIsRequestignData(false);
					AccountSummaryStore.getInstance().setRankingCallback(this);
					RefreshHelper.requestRanking(getV2RankingCode(), true);
				}
				// Runs whatever the license type, and through the override below it also
				// resubscribes.
				reloadData();
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void reloadData() {
		// Every reload, including one from RankingRequestListener on this fragment, ends in a
		// fresh subscription.
		super.reloadData();
		subscribeQuotes();
	}

	public final void unsubscribeQuotes() {
		try {
			if (shouldSubscribe()) {
				// Feed state is cleared only when shouldSubscribe passes, so with an empty list
				// outside isFlagH1 the earlier callbacks stay set.
				AccountSummaryStore.getInstance().setCallback(null);
				ClientStore.instance.setCallback(null);
				RefreshHelper.stopRefresh();
			}
		} catch (Throwable e) {
		}
	}

	public final void fillQuoteFields(Quote q, HashMap fields) {
		try {
			q.nominal = AmountFormatter.toDouble((String) fields.get(1));
			q.open = AmountFormatter.toDouble((String) fields.get(4));
			q.high = AmountFormatter.toDouble((String) fields.get(5));
			q.low = AmountFormatter.toDouble((String) fields.get(6));
			if (ExtendedApplication.isFlagH1) {
				String name = AccountSummaryStore.getInstance().getValue(fields, 24);
				// The name comes from field 24, replaced by field 25 when the app language is not
				// 1 and field 25 is present.
				if (LanguageManager.instance.getCurrentAppLangauge() != 1) {
					if (AccountSummaryStore.getInstance().getValue(fields, 25) != null) {
						name = AccountSummaryStore.getInstance().getValue(fields, 25);
					}
				}
				q.setName(name);
				q.close = AmountFormatter.toDouble((String) fields.get(3));
			}
			q.setVolume((String) fields.get(7));
			q.setTurnover((String) fields.get(8));
			// calculate runs last so it sees every field set above; a throw earlier leaves the
			// quote partly filled and skips it.
			q.calculate();
		} catch (Throwable e) {
		}
	}
}
