/*
 * Holds the nine text views of one position row: code, name, position, cost and current price,
 * market value, profit amount and ratio, and currency.
 */
package ui.adapter;

import android.widget.TextView;

/** Views of one position row of PortfolioAdapter2. */
public final class PortfolioViewHolder {
    public TextView productCodeTextView;
    public TextView productNameTextView;
    public TextView positionTextView;
    public TextView costPriceTextView;
    public TextView currentPriceTextView;
    public TextView marketValueTextView;
    public TextView profitAmountTextView;
    public TextView profitRatioTextView;
    public TextView currencyTextView;
}
