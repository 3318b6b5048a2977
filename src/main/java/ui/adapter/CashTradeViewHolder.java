/*
 * Caches the four text views of one cash-trade row, stored as its tag.
 */
package ui.adapter;

import android.widget.TextView;

public final class CashTradeViewHolder {

    public TextView tagText;
    public TextView dealTimeText;
    public TextView dealAmountText;
    public TextView dealStatusText;

}
