/*
 * Contract for screens that can be handed a stock code; the three company-info fragments implement
 * it and refetch when the code changes.
 */
package app.callback;

public interface StockCodeReceiver {
    public void setStockCode(String stockCode);
}
