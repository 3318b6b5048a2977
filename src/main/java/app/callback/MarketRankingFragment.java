/*
 * Gives AdapterHost the parts of a top-counters request: the path, the request action taken from
 * HttpConnectionManager, and the result action name. The ranking kind is read from the MarketIndex
 * argument on each call to getRequestPath.
 */
package app.callback;

import android.os.Bundle;

import com.joanzapata.pdfview.HttpConnectionManager;

/**
 * Top counters of the market: argument "MarketIndex" 1 ranks by volume, 2 by gain, 3 by loss
 * (request "MobileAPI/top_counters.php?type=volume|gainers|losers").
 */
public final class MarketRankingFragment extends AdapterHost {

    public static MarketRankingFragment newInstance() {
        MarketRankingFragment fragment = new MarketRankingFragment();
        // An empty Bundle, so getArguments is never null and callers can put MarketIndex into it.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public String getRankingType() {
        // A missing argument or key reads as 1, and any value other than 2 or 3 (e.g. 0 or 7) also
        // gives volume.
        int index = getArguments() == null ? 1 : getArguments().getInt("MarketIndex", 1);
        return index == 2 ? "gainers" : index == 3 ? "losers" : "volume";
    }

    @Override
    public String getResultAction() {
        return "QUOTE_ENQ_TOP_COUNTER";
    }

    @Override
    public String getRequestAction(HttpConnectionManager manager) {
        return manager.QUOTE_ENQ_TOP_COUNTER;
    }

    @Override
    public String getRequestPath() {
        return "MobileAPI/top_counters.php?type=" + getRankingType();
    }
}
