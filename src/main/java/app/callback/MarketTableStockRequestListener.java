/*
 * Receives the results of requests made by MarketTableStockFragment and writes them back into that
 * fragment. caseType 0 expects an AHShares result and stores it. Any other value expects a
 * StocksQuote that replaces the fragment's quote list. After any stored result the fragment gets a
 * fresh update time and reloadData is called. isLoading is cleared after every failure and every
 * success, including a null result, so the fragment can request again.
 */
package app.callback;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.fragments.MarketTableStockFragment;
import hk.lanberel.ketradepro.marketinfo.models.AHShares;
import hk.lanberel.ketradepro.marketinfo.models.StocksQuote;

import app.util.AppContext;

public final class MarketTableStockRequestListener implements RequestListener {
    /**
     * Chosen by the caller; selects how the result object is cast and stored.
     */
    public final int caseType;
    public final MarketTableStockFragment fragment;


    public MarketTableStockRequestListener(
            MarketTableStockFragment fragment, int caseType) {
        this.caseType = caseType;        
        this.fragment = fragment;
    }


    @Override
    public void onRequestFailure(SpiceException spiceException) {
        
        // Both branches only clear isLoading; a failure leaves the previously shown data in place.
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
                AHShares ahShares = (AHShares) result;
                if (ahShares != null) {
                    
                    // The whole AHShares result is stored even when it is empty, and reloadData
                    // still runs afterwards.
                    fragment.ahShares = ahShares;
                    if (!ahShares.isEmpty()) {
                        String aCode = ahShares.get(0).getaCode();
                        String hCode = fragment.ahShares.get(0).gethCode();
                        double hNominal = fragment.ahShares.get(0).hNominal;
                        double aNominal = fragment.ahShares.get(0).aNominal;
                    }
                    // Get last update time
                    fragment.lastUpdated = AppContext
                            .getDefaultYYYYMMDDHHMMSSTimeString();
                    // Populate UI
                    fragment.reloadData();
                }

                
                // Cleared outside the null check, so a null result still ends the loading state.
                fragment.isLoading = false;
                break;
            default:
                StocksQuote stocksQuote = (StocksQuote) result;
                if (stocksQuote != null) {
                    // Non-zero caseType replaces the whole list instead of appending.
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
        }
    }
}
