/*
 * Receives request results for a MarketStockQuoteFragment. Type 0 treats the response as AHShares
 * and any other type as StocksQuote; each path stores the data, stamps updateTime, reloads the
 * owner and clears its requestingData flag.
 */
package app.market.quotes;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;

import app.util.AppContext;

public final class RankingRequestListener implements RequestListener {
	public final int requestType;
	public final MarketStockQuoteFragment owner;

	public RankingRequestListener(MarketStockQuoteFragment owner, int requestType) {
		this.requestType = requestType;
		this.owner = owner;
	}

	@Override
	public void onRequestFailure(SpiceException e) {
		// Both branches clear requestingData, so the flag never stays set after a failure.
		switch (requestType) {
		case 0:
			owner.requestingData = false;
			break;
		default:
			owner.requestingData = false;
		}
	}

	@Override
	public void onRequestSuccess(Object response) {
		switch (requestType) {
		case 0:
			AHShares ahShares = (AHShares)response;
			final MarketStockQuoteFragment frag = owner;
			if (ahShares != null) {
				frag.ahShares = ahShares;
				if (!ahShares.isEmpty()) {
					ahShares.get(0).getaCode();
					frag.ahShares.get(0).gethCode();
					double h=frag.ahShares.get(0).hNominal;
					double a=frag.ahShares.get(0).aNominal;
				}
				frag.updateTime = AppContext
						.getDefaultYYYYMMDDHHMMSSTimeString();

				frag.reloadData();
			}
			// Cleared even on a null response, which leaves the earlier data in place.
			frag.requestingData = false;
			break;
		default:
			StocksQuote quotes = (StocksQuote)response;
			final MarketStockQuoteFragment frag_ = owner;
			if (quotes != null) {
				// The owner's existing list is refilled in place rather than replaced.
				frag_.quotes.clear();
				frag_.quotes.addAll(quotes);
				frag_.updateTime = AppContext.getDefaultYYYYMMDDHHMMSSTimeString();
				frag_.reloadData();
			}
			frag_.requestingData = false;
			break;
		}
	}
}
