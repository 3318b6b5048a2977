package hk.com.lanberel.ui.fragment;

import android.view.View;

import java.util.List;

/**
 * Market rows of the CN home page: kind 1 SHA, 2 HKEX, 3 US, 0 OTHER opens the trade detail at
 * that market's position in the enabled market list (the counterpart of ExchangeTabClickListener
 * for TradeHubFragment). OTHER opens nothing when it is not enabled.
 */
public final class MarketClickListener implements View.OnClickListener {

    public final CNHomeFragment fragment;
    public final List markets;
    public final int kind;

    public MarketClickListener(CNHomeFragment fragment, List markets, int kind) {
        this.fragment = fragment;
        this.markets = markets;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1:
                fragment.openTradeDetail(markets.indexOf("SHA"));
                return;
            case 2:
                fragment.openTradeDetail(markets.indexOf("HKEX"));
                return;
            case 3:
                fragment.openTradeDetail(markets.indexOf("US"));
                return;
            default:
                if (markets.contains("OTHER")) {
                    fragment.openTradeDetail(markets.indexOf("OTHER"));
                }
        }
    }
}
