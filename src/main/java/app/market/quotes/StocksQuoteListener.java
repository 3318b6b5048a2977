/*
 * Receives StocksQuoteRequest results for MarketStockQuoteFragment. Mode 0 replaces the owner's
 * quotes with a first page; any other mode appends a further page after dropping quotes whose
 * stock code the owner already shows. A non-null result sets hasMore and updateTime and triggers a
 * redraw, and every success or failure clears requestingData so the next refresh or page load can
 * start.
 */
package app.market.quotes;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.network.StocksQuoteRequest;

import java.util.Iterator;

import app.util.AppContext;

// this file is for MarketStockQuoteFragment,
public final class StocksQuoteListener implements RequestListener {
    public final int mode;

    public final MarketStockQuoteFragment owner;
    public final StocksQuoteRequest request;

    public StocksQuoteListener(final MarketStockQuoteFragment owner, final StocksQuoteRequest request, final int mode) {
        this.mode = mode;
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void onRequestFailure(final SpiceException e) {
        switch (mode) {
            case 0:
                owner.requestingData = false;
                break;
            default:
                owner.requestingData = false;
                break;
        }
    }

    @Override
    public void onRequestSuccess(final Object result) {
        switch (mode) {
            case 0: {
                final StocksQuote quotes = (StocksQuote) result;
                if (quotes != null) {
                    // A full page means more may follow: with pageSize 20, a page of 20 rows sets
                    // hasMore and a page of 13 clears it.
                    owner.hasMore = (quotes.size() >= request.getPageSize());
                    owner.quotes.clear();
                    owner.quotes.addAll(quotes);

                    owner.updateTime = AppContext.getDefaultYYYYMMDDHHMMSSTimeString();
                    owner.reloadData();
                }
                // Cleared even when the result is null, which leaves the list as it was but lets
                // new requests start.
                owner.requestingData = false;
                break;
            }
            default: {
                final StocksQuote quotes = (StocksQuote) result;
                if (quotes != null) {
                    // Taken from the request, so pageNumber advances only once that page has
                    // actually arrived.
                    owner.pageNumber = request.getPageNumber();
                    owner.hasMore = (quotes.size() >= request.getPageSize());

                    // Removing through the iterator keeps the loop valid while the new page
                    // shrinks. Example: if the owner holds A, B, C and the page brings C, D, only
                    // D is appended.
                    Iterator<Quote> iterator = quotes.iterator();
                    while (iterator.hasNext()) {
                        Quote item = iterator.next();

                        for (Quote oldItem : owner.quotes) {
                            // if same quote, remove
                            if (item.getStock().getCode().equals(oldItem.getStock().getCode())) {
                                iterator.remove();
                                break;
                            }
                        }
                    }

                    owner.quotes.addAll(quotes);

                    owner.updateTime = AppContext.getDefaultYYYYMMDDHHMMSSTimeString();
                    owner.reloadData();
                }
                owner.requestingData = false;
                break;
            }
        }
    }
}
