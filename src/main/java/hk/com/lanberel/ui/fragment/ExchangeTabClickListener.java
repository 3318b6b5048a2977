/*
 * Opens the trade detail for one exchange when its tab is clicked. Kind 0 looks up SHA, 1 HKEX, 2
 * US and any other kind OTHER in the exchanges list, and the position found is passed to
 * TradeHubFragment.openTradeDetail.
 */
package hk.com.lanberel.ui.fragment;

import android.view.View;

import java.util.List;

public final class ExchangeTabClickListener implements View.OnClickListener {
    public final List exchanges;
    public final TradeHubFragment selector;
    public final int kind;

    public ExchangeTabClickListener(TradeHubFragment selector, List exchanges, int kind) {
        super();
        this.kind = kind;
        this.selector = selector;
        this.exchanges = exchanges;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // Kinds 0 to 2 pass the index even when the code is missing, in which case indexOf
                // gives -1. Only the OTHER case checks contains first, and does nothing if the
                // code is absent.
                int index = exchanges.indexOf("SHA");
                selector.openTradeDetail(index);
                return;
            case 1:
                index = exchanges.indexOf("HKEX");
                selector.openTradeDetail(index);
                return;
            case 2:
                index = exchanges.indexOf("US");
                selector.openTradeDetail(index);
                return;
            default:
                if (exchanges.contains("OTHER")) {
                    int idx = exchanges.indexOf("OTHER");
                    selector.openTradeDetail(idx);
                }
                return;
        }
    }
}
