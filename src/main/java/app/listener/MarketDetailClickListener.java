package app.listener;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.ui.activity.CNMarketDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

import app.receiver.AmountFormatter;

import api.AuthManager;
import app.wrapper.ConnectionWrapper;

/**
 * One listener type for the market detail screen; action selects the button behaviour.
 */
public final class MarketDetailClickListener
  implements View.OnClickListener
{
  public final int action;
  public final CNMarketDetailActivity activity;

  public MarketDetailClickListener(CNMarketDetailActivity paramCNMarketDetailActivity, int paramInt)
  {
    this.action = paramInt;
    this.activity = paramCNMarketDetailActivity;
  }

  public final void onClick(View paramView)
  {
    switch (this.action)
    {
    // Runs the onResume logic directly as a refresh. No lifecycle transition takes place.
    case 0:
      this.activity.onResume();
      return;
    case 1:
    {
      CNMarketDetailActivity localCNMarketDetailActivity5 = this.activity;
      // Tabs 1 to 4 map to page indexes 0 to 3 (time, kline, f10, info). Only the time tab hides
      // the indicator bar (8 is View.GONE, 0 is VISIBLE).
      localCNMarketDetailActivity5.indicatorLayout.setVisibility(8);
      CNMarketDetailActivity.setSelectedTab(localCNMarketDetailActivity5, "time");
      CNMarketDetailActivity localCNMarketDetailActivity4 = this.activity;
      // The current dataType, date range and dataSize are passed unchanged, so switching tabs
      // keeps the chosen range.
      localCNMarketDetailActivity4.loadPage(0, localCNMarketDetailActivity4.dataType, localCNMarketDetailActivity4.startDate, localCNMarketDetailActivity4.endDate, localCNMarketDetailActivity4.dataSize);
      return;
    }
    case 2:
    {
      CNMarketDetailActivity localCNMarketDetailActivity3 = this.activity;
      localCNMarketDetailActivity3.indicatorLayout.setVisibility(0);
      CNMarketDetailActivity.setSelectedTab(localCNMarketDetailActivity3, "kline");
      CNMarketDetailActivity localCNMarketDetailActivity2 = this.activity;
      localCNMarketDetailActivity2.loadPage(1, localCNMarketDetailActivity2.dataType, localCNMarketDetailActivity2.startDate, localCNMarketDetailActivity2.endDate, localCNMarketDetailActivity2.dataSize);
      return;
    }
    case 3:
    {
      CNMarketDetailActivity localCNMarketDetailActivity1 = this.activity;
      localCNMarketDetailActivity1.indicatorLayout.setVisibility(0);
      CNMarketDetailActivity.setSelectedTab(localCNMarketDetailActivity1, "f10");
      CNMarketDetailActivity localCNMarketDetailActivity7 = this.activity;
      localCNMarketDetailActivity7.loadPage(2, localCNMarketDetailActivity7.dataType, localCNMarketDetailActivity7.startDate, localCNMarketDetailActivity7.endDate, localCNMarketDetailActivity7.dataSize);
      return;
    }
    case 4:
    {
      CNMarketDetailActivity localCNMarketDetailActivity13 = this.activity;
      localCNMarketDetailActivity13.indicatorLayout.setVisibility(0);
      CNMarketDetailActivity.setSelectedTab(localCNMarketDetailActivity13, "info");
      CNMarketDetailActivity localCNMarketDetailActivity12 = this.activity;
      localCNMarketDetailActivity12.loadPage(3, localCNMarketDetailActivity12.dataType, localCNMarketDetailActivity12.startDate, localCNMarketDetailActivity12.endDate, localCNMarketDetailActivity12.dataSize);
      return;
    }
    case 5:
    {
      CNMarketDetailActivity localCNMarketDetailActivity9 = this.activity;
      // Toggles the drop-down. Each expand replaces the container's fragment with dropDownFragment
      // again and flips the arrow text.
      if (localCNMarketDetailActivity9.dropDownExpanded)
      {
        localCNMarketDetailActivity9.extendTextView.setText(localCNMarketDetailActivity9.getResources().getString(R.string.CN_market_dashboard_extend_down));
        localCNMarketDetailActivity9.dropDownContainer.setVisibility(8);
        localCNMarketDetailActivity9.dropDownExpanded = false;
      }
      else
      {
        FragmentTransaction localFragmentTransaction = localCNMarketDetailActivity9.getFragmentManager().beginTransaction();
        localFragmentTransaction.replace(R.id.dropDownLayout, localCNMarketDetailActivity9.dropDownFragment);
        localFragmentTransaction.commit();
        localCNMarketDetailActivity9.dropDownContainer.setVisibility(0);
        localCNMarketDetailActivity9.extendTextView.setText(localCNMarketDetailActivity9.getResources().getString(R.string.CN_market_dashboard_extend_up));
        localCNMarketDetailActivity9.dropDownExpanded = true;
      }
      return;
    }
    case 6:
    {
      CNMarketDetailActivity localCNMarketDetailActivity10 = this.activity;
      // A negative index means marketCode is unknown. Then only a log line is written and no trade
      // screen opens.
      if (AmountFormatter.getMarketIndex(localCNMarketDetailActivity10.marketCode) < 0)
      {
        Log.e("Helper", "Cannot find market " + localCNMarketDetailActivity10.marketCode);
      }
      else
      {
        Intent localIntent = new Intent(localCNMarketDetailActivity10, CNTradeDetailActivity.class);
        localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
        localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
        // The market index becomes the trade screen's initial tab.
        localIntent.putExtra("initTab", AmountFormatter.getMarketIndex(localCNMarketDetailActivity10.marketCode));
        localCNMarketDetailActivity10.startActivity(localIntent);
      }
      return;
    }
    case 7:
      ConnectionWrapper.getWrapperInstance().sendRequest(this.activity.marketCode, this.activity.productCode, null, null);
      return;
    default:
    {
      CNMarketDetailActivity localCNMarketDetailActivity6 = this.activity;
      // Any Throwable from the user settings lookup or opening the chart is printed and swallowed,
      // so the tap does nothing.
      try
      {
        boolean bool = AuthManager.instance.getUserSetting().shouldChartSupported(localCNMarketDetailActivity6.marketCode);
        if (bool)
        {
          String str = localCNMarketDetailActivity6.stockView.getCode();
          // A null or empty stock code skips the chart. Surrounding spaces are trimmed before
          // opening.
          if ((str != null) && (str.length() > 0))
            AppUtil.openChart(str.trim());
        }
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
      }
      return;
    }
    }
  }
}
