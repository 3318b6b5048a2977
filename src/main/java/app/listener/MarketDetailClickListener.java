/*
 * Handles clicks on CNMarketDetailActivity controls; the action code fixed at construction chooses
 * the behaviour, and all state is read from the activity at click time. Codes 1 to 4 switch the
 * chart tab and reload its page with the activity's current dataType, date range and dataSize.
 * Code 5 toggles the drop-down panel, 6 opens trade detail for the market, and 7 requests data for
 * the market and product. Code 0 calls onResume, and any other code opens a chart for the stock
 * code when the user setting allows charts for that market.
 */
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
    case 0:
      // Calls the lifecycle method directly to rerun the activity's resume work; the system
      // lifecycle is not involved.
      this.activity.onResume();
      return;
    case 1:
    {
      // Tabs 1 to 4 map to page indexes 0 to 3 (time, kline, f10, info). Only the time tab hides
      // the indicator bar.
      activity.indicatorLayout.setVisibility(View.GONE);
      CNMarketDetailActivity.setSelectedTab(activity, "time");
      activity.loadPage(0, activity.dataType, activity.startDate, activity.endDate, activity.dataSize);
      return;
    }
    case 2:
    {
      activity.indicatorLayout.setVisibility(View.VISIBLE);
      CNMarketDetailActivity.setSelectedTab(activity, "kline");
      activity.loadPage(1, activity.dataType, activity.startDate, activity.endDate, activity.dataSize);
      return;
    }
    case 3:
    {
      activity.indicatorLayout.setVisibility(View.VISIBLE);
      CNMarketDetailActivity.setSelectedTab(activity, "f10");
      activity.loadPage(2, activity.dataType, activity.startDate, activity.endDate, activity.dataSize);
      return;
    }
    case 4:
    {
      activity.indicatorLayout.setVisibility(View.VISIBLE);
      CNMarketDetailActivity.setSelectedTab(activity, "info");
      activity.loadPage(3, activity.dataType, activity.startDate, activity.endDate, activity.dataSize);
      return;
    }
    case 5:
    {
      // dropDownExpanded tracks the panel. Collapsing only hides the container, while expanding
      // replaces dropDownLayout with dropDownFragment each time before showing it, and the label
      // flips between extend down and extend up.
      if (activity.dropDownExpanded)
      {
        activity.extendTextView.setText(activity.getResources().getString(R.string.CN_market_dashboard_extend_down));
        activity.dropDownContainer.setVisibility(View.GONE);
        activity.dropDownExpanded = false;
      }
      else
      {
        FragmentTransaction localFragmentTransaction = activity.getFragmentManager().beginTransaction();
        localFragmentTransaction.replace(R.id.dropDownLayout, activity.dropDownFragment);
        localFragmentTransaction.commit();
        activity.dropDownContainer.setVisibility(View.VISIBLE);
        activity.extendTextView.setText(activity.getResources().getString(R.string.CN_market_dashboard_extend_up));
        activity.dropDownExpanded = true;
      }
      return;
    }
    case 6:
    {
      // A negative index means the market code is unknown, so only an error is logged; otherwise
      // initTab is that index.
      if (AmountFormatter.getMarketIndex(activity.marketCode) < 0)
      {
        Log.e("Helper", "Cannot find market " + activity.marketCode);
      }
      else
      {
        Intent localIntent = new Intent(activity, CNTradeDetailActivity.class);
        localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
        localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
        localIntent.putExtra("initTab", AmountFormatter.getMarketIndex(activity.marketCode));
        activity.startActivity(localIntent);
      }
      return;
    }
    case 7:
      ConnectionWrapper.getWrapperInstance().sendRequest(this.activity.marketCode, this.activity.productCode, null, null);
      return;
    default:
    {
      try
      {
        // A catch-all wraps this branch, so a missing user setting or stock view only prints a
        // stack trace. A null or empty code opens nothing, and the code is trimmed before
        // openChart.
        boolean bool = AuthManager.instance.getUserSetting().shouldChartSupported(activity.marketCode);
        if (bool)
        {
          String str = activity.stockView.getCode();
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
