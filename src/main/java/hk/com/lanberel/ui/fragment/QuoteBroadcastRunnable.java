/*
 * Posts one quote broadcast through the global application context when run, picking the action
 * from kind and carrying only the stock code and value given to the constructor.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Context;
import app.util.AppContext;

public final class QuoteBroadcastRunnable implements Runnable {

    /**
     * Final, so the broadcast always carries the values fixed at construction, however late run is
     * called.
     */
    public final int kind; public final String stockCode; public final String value;

    public QuoteBroadcastRunnable(int kind, String stockCode, String value) {
        super();
        this.kind = kind;
        this.stockCode = stockCode;
        this.value = value;
    }

    @Override
    public void run() {
        // Kind 0 sends AYQuoteReload with value as the exchange code; kind 1 and every other kind
        // send the same AYQuoteOrderAction broadcast with value as the order-action flag.
        switch (this.kind) {
            case 0: {
                Context ctx = AppContext.getGlobalContext();
                ctx.sendBroadcast(AppContext.createBroadcastIntent("AYQuoteReload", "AYStockCode", this.stockCode, "AYExchangeCode", this.value));
                break;
            }
            case 1: {
                Context ctx = AppContext.getGlobalContext();
                ctx.sendBroadcast(AppContext.createBroadcastIntent("AYQuoteOrderAction", "AYStockCode", this.stockCode, "AYOrderActionEnabled", this.value));
                break;
            }
            default: {
                Context ctx = AppContext.getGlobalContext();
                ctx.sendBroadcast(AppContext.createBroadcastIntent("AYQuoteOrderAction", "AYStockCode", this.stockCode, "AYOrderActionEnabled", this.value));
                break;
            }
        }
    }
}
