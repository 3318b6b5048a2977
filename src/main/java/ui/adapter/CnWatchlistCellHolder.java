/*
 * Holds the five text views of one watchlist row, kept as the row view's tag and reused when the
 * row is recycled.
 */
package ui.adapter;

import android.widget.TextView;

public final class CnWatchlistCellHolder {

    public CnWatchlistCellHolder() {
    }

    public TextView productName;
    public TextView productCode;
    public TextView productPrice;
    public TextView changeInPercent;
    public TextView productVolume;

}
