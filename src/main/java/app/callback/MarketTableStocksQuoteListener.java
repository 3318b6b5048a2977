/*
 * Receives paged stock-quote results for MarketTableStockFragment and merges them into its quotes
 * list. The listener keeps the request so it can read the page size and page number. caseType 0
 * treats the result as a fresh first load and replaces the list. Any other value appends a later
 * page after dropping quotes whose stock code is already listed. Every success updates
 * hasMorePages, the update time and the display, and every outcome clears isLoading.
 */
package app.callback;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketTableStockFragment;
import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;
import hk.lanberel.ketradepro.marketinfo.network.StocksQuoteRequest;

import java.util.Iterator;

import app.util.AppContext;

public final class MarketTableStocksQuoteListener implements RequestListener {
    public final int caseType;
    public final MarketTableStockFragment fragment;
    /**
     * Kept so the result handlers can compare the result size with getPageSize() and record
     * getPageNumber().
     */
    public final StocksQuoteRequest request;


    public MarketTableStocksQuoteListener(
            MarketTableStockFragment fragment , StocksQuoteRequest request, int caseType) {
        this.caseType = caseType;        
        this.fragment = fragment;
        this.request = request;
    }


    @Override
    public void onRequestFailure(SpiceException spiceException) {
        
        // Failure only ends the loading state; quotes, pageNumber and hasMorePages keep their
        // previous values.
        switch (caseType){
            case 0:
                fragment.isLoading = false;
                break;
            default:
                fragment.isLoading = false;
                break;
        }
    }


    @Override
    public void onRequestSuccess(Object result) {
        switch(caseType){
            case 0:
                StocksQuote stocksQuote = (StocksQuote) result;
                if (stocksQuote != null) {
                    // A full page means more may follow: with a page size of 20, 20 results set it
                    // true and 12 set it false.
                    fragment.hasMorePages = stocksQuote.size() >= request
                            .getPageSize();
                    // caseType 0 discards all existing quotes, so the list restarts from this
                    // page.
                    fragment.quotes.clear();
                    fragment.quotes.addAll(stocksQuote);
                    // Get last update time
                    fragment.lastUpdated = AppContext
                            .getDefaultYYYYMMDDHHMMSSTimeString();
                    // Populate UI
                    fragment.reloadData();
                }

                fragment.isLoading = false;
                break;
            default:
                stocksQuote = (StocksQuote) result;
                if (stocksQuote != null) {
                    // pageNumber is set only on an appended page, not on a fresh load.
                    fragment.pageNumber = request.getPageNumber();
                    // Computed from the raw page size before duplicates are removed, so a full
                    // page that was mostly duplicates still reports more pages.
                    fragment.hasMorePages = stocksQuote.size() >= request
                            .getPageSize();
                    // Remove quotes whose code is already in the list
                    Iterator<Quote> itor = stocksQuote.iterator();
                    // Each incoming quote is checked against every existing quote. Matches are
                    // removed from the result object itself through the iterator, and quotes
                    // repeated within the same page are not removed.
                    while (itor.hasNext()) {
                        Quote q1 = itor.next();
                        for (Quote q2 : fragment.quotes) {
                            String code1 = q1.getStock().getCode();
                            String code2 = q2.getStock().getCode();
                            if (code1.equals(code2)) {
                                itor.remove();
                                break;
                            }
                        }
                    }
                    fragment.quotes.addAll(stocksQuote);
                    // Get last update time
                    fragment.lastUpdated = AppContext
                            .getDefaultYYYYMMDDHHMMSSTimeString();
                    // Populate UI
                    fragment.reloadData();
                }
                // Cleared even when the result is null, so paging can be requested again.
                fragment.isLoading = false;
                break;
        }
    }
}
