package ui.adapter;

import android.widget.TextView;

/** Views of one price level of the CN order book table (CnTradeTableAdapter). */
public final class TradeCellHolder {
    public TextView titleView;
    public TextView stockPrice;
    public TextView stockQty;
    public TextView stockRatio;
}
