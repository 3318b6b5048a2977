package hk.lanberel.ketradepro.marketinfo.fragments;

import android.os.Bundle;

import app.market.quotes.MarketStockQuoteFragment;

/**
 * The market table page of the market-info module: the quote table of one MarketTabItem
 * (rankings, index constituents, AH shares, industries), as MarketStockQuoteFragment shows it.
 */
public class MarketTableStockFragment extends MarketStockQuoteFragment {

    public static MarketTableStockFragment newInstance() {
        MarketTableStockFragment fragment = new MarketTableStockFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
