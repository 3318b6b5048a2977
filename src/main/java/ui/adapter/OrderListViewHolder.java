/*
 * Holds the code, name, amount, quantity, price and rate text views of one order-list row.
 */
package ui.adapter;

import android.widget.TextView;

public final class OrderListViewHolder {

  public TextView codeText;
  public TextView nameText;

  public TextView amountText;
  public TextView qtyText;

  public TextView priceText;
  public TextView rateText;

}
