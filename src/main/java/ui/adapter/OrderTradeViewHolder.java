/*
 * Caches one order-trade row's text views together with its order number, order date and trade
 * record, so the row's data travels with its views.
 */
package ui.adapter;

import android.widget.TextView;

import hk.com.lanberel.xml.model.order_response_trade;

public final class OrderTradeViewHolder {

  public String orderNo;
  public String orderDate;

  public order_response_trade orderTrade;

  public TextView codeText;
  public TextView nameText;
  public TextView timeText;
  public TextView statusText;
  public TextView priceText;

}
