/*
 * Handles a choice in the trade query condition dialog. It sets conditionButton's label from the
 * chosen index, parses values[index] as a day count and shows a new fragment in
 * CNTradeQueryDetailActivity. Action 0 shows CashFragment with "cashdays"; any other action shows
 * StockFragment with "stockdays" and the activity's market as "currentMarket". The dispatcher's
 * target must be that activity.
 */
package app.listener;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;

import app.event.ClickDispatcher;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;
import hk.com.lanberel.ui.fragment.CashFragment;
import hk.com.lanberel.ui.fragment.StockFragment;

public final class TradeQueryDialogListener
  implements DialogInterface.OnClickListener
{
  public final int action;
  public final ClickDispatcher listener;
  /**
   * Parallel to the dialog items: entry i holds the day count for item i, so it needs an entry for
   * every index the dialog can report.
   */
  public final String[] values;

  public TradeQueryDialogListener(ClickDispatcher paramClickDispatcher, String[] paramArrayOfString, int paramInt)
  {
    this.action = paramInt;
    this.listener = paramClickDispatcher;
    this.values = paramArrayOfString;
  }

  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    switch (this.action)
    {
    case 0:
    {
      // Label by index: 0 uses title2, 1 uses title1, 2 uses title3, and any other index falls
      // back to title1.
      switch (paramInt)
      {
      case 0:
        ((CNTradeQueryDetailActivity)listener.target).conditionButton.setText(R.string.CN_trade_query_conditon_title2);
        break;
      case 1:
        ((CNTradeQueryDetailActivity)listener.target).conditionButton.setText(R.string.CN_trade_query_conditon_title1);
        break;
      case 2:
        ((CNTradeQueryDetailActivity)listener.target).conditionButton.setText(R.string.CN_trade_query_conditon_title3);
        break;
      default:
        ((CNTradeQueryDetailActivity)listener.target).conditionButton.setText(R.string.CN_trade_query_conditon_title1);
        break;
      }
      // Entries must be decimal integers. E.g. values {"0", "7", "30"} and a tap on index 1 give
      // title1 and cashdays 7; a non-numeric entry throws NumberFormatException after the label
      // has already changed.
      int m = Integer.valueOf(values[paramInt]).intValue();
      Fragment localFragment = new CashFragment();
      Bundle localBundle = new Bundle();
      localBundle.putInt("cashdays", m);
      localFragment.setArguments(localBundle);
      ((CNTradeQueryDetailActivity)listener.target).showFragment(localFragment);
      return;
    }
    default:
    {
      switch (paramInt)
      {
      case 0:
        ((CNTradeQueryDetailActivity)listener.target).conditionButton.setText(R.string.CN_trade_query_conditon_title2);
        break;
      case 1:
        ((CNTradeQueryDetailActivity)listener.target).conditionButton.setText(R.string.CN_trade_query_conditon_title1);
        break;
      case 2:
        ((CNTradeQueryDetailActivity)listener.target).conditionButton.setText(R.string.CN_trade_query_conditon_title3);
        break;
      default:
        ((CNTradeQueryDetailActivity)listener.target).conditionButton.setText(R.string.CN_trade_query_conditon_title1);
        break;
      }
      // Non-zero actions open StockFragment with the day count and the activity's current market
      // instead of CashFragment.
      int k = Integer.valueOf(values[paramInt]).intValue();
      String str = ((CNTradeQueryDetailActivity)listener.target).market;
      Fragment localFragment = new StockFragment();
      Bundle localBundle = new Bundle();
      localBundle.putInt("stockdays", k);
      // The market is read from the activity at click time, so the fragment follows the market
      // current when the choice is made.
      localBundle.putString("currentMarket", str);
      localFragment.setArguments(localBundle);
      ((CNTradeQueryDetailActivity)listener.target).showFragment(localFragment);
      return;
    }
    }
  }
}
