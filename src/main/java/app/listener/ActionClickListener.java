/*
 * Dispatches view clicks for many screens from one listener: the constructor stores a target
 * object and an integer action code, and onClick switches on that code, casts the target to the
 * type that branch expects and acts on it. A listener must therefore be built with a target of the
 * matching type, or the cast throws ClassCastException at click time. The branches close web view
 * screens, run the two-step passcode setup, reorder watchlist entries, open trade detail for a
 * portfolio product, forward IPO row taps, dismiss dialogs and switch tabs. Case 3 writes
 * ExtendedApplication.isFlagI0 from the fingerprint checkbox and case 4 later reads it, so the
 * setup screens rely on that order.
 */
package app.listener;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import hk.com.lanberel.LanberelAuthenticator.LanberelDisclaimerActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.activity.SecWebViewActivity2;
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeReActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeRegistrationActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout2;
import hk.com.lanberel.ui.view.MyTabView;
import hk.com.lanberel.ui.view.QuoteObjectStockView;
import hk.com.lanberel.ui.view.WinnerLandScapeView;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;
import hk.com.lanberel.xml.model.portfolio_response_product;

import app.receiver.AmountFormatter;

import ui.adapter.AppliedIpoAdapter;
import ui.adapter.CurrentIpoAdapter;
import ui.adapter.CurrentIpoViewHolder;
import ui.adapter.IpoAppliedViewHolder;
import ui.adapter.WatchlistEditAdapter;

import app.callback.AccountPopupDialog;
import app.callback.BaseDialogFragment;
import app.callback.BrokerPopupFragment;
import app.callback.ClientAccSearchDialog;
import app.callback.ConnectionRequestHolder;

import api.AuthManager;
import app.wrapper.ConnectionWrapper;
import callback.ListActionCallback;
import app.util.AppContext;
import settings.ConditionSettings;
import sms.SmsResendHolder;
import response.ResponseCallback;
import tab.TabListener;
import info.AppInfo;
import y9.OptionalFeaturesProvider;

public final class ActionClickListener
  implements View.OnClickListener
{
  /**
   * Selects the branch in onClick; codes 0 to 18 each have their own case, and any other value
   * goes to the default branch.
   */
  public final int action;
  /**
   * Object the action works on; its runtime type must match the cast in the case chosen by action.
   */
  public final Object target;

  public ActionClickListener(Object paramObject, int paramInt)
  {
    this.action = paramInt;
    this.target = paramObject;
  }

  public final void onClick(View paramView)
  {
    switch (this.action)
    {
    // Codes 0 to 2 only finish one of three web view activities.
    case 0:
      ((SecWebViewActivity)this.target).finish();
      return;
    case 1:
      ((SecWebViewActivity2)this.target).finish();
      return;
    case 2:
      ((SecWebViewReDirectActivity)this.target).finish();
      return;
    case 3:
    {
      boolean bool1 = ExtendedApplication.isDebugFlagI;
      SetupPasscodeActivity localSetupPasscodeActivity4 = (SetupPasscodeActivity)this.target;
      // Checks run in order: empty, then fewer than 6 characters. An empty input reports the empty
      // error, not the too-short one; "12345" fails as too short and "123456" passes on.
      boolean bool2 = localSetupPasscodeActivity4.passcodeInput.getText().toString().length() < 6;
      if (localSetupPasscodeActivity4.passcodeInput.getText().toString().isEmpty())
      {
        ExtendedActivity.showError(localSetupPasscodeActivity4, R.string.login_fringerprint_error_password_empty);
      }
      else if (bool2)
      {
        ExtendedActivity.showError(localSetupPasscodeActivity4, R.string.login_fringerprint_error_password_too_short);
      }
      else
      {
        SettingManager localSettingManager = SettingManager.instance;
        // An empty stored passcode means first-time setup: the checkbox choice goes into isFlagI0,
        // the typed passcode goes to SetupPasscodeReActivity for confirmation, and this screen
        // finishes so back does not return to it.
        if (localSettingManager.getFingerPrintPasscode().isEmpty())
        {
          if (localSetupPasscodeActivity4.fingerprintCheckBox.isChecked())
            ExtendedApplication.isFlagI0 = true;
          else
            ExtendedApplication.isFlagI0 = false;
          Intent localIntent = new Intent(localSetupPasscodeActivity4, SetupPasscodeReActivity.class);
          localIntent.putExtra("setup_passcode_input_passcode", localSetupPasscodeActivity4.passcodeInput.getText().toString());
          localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
          localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
          localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
          localSetupPasscodeActivity4.startActivity(localIntent);
          localSetupPasscodeActivity4.finish();
        }
        else if (localSetupPasscodeActivity4.passcodeInput.getText().toString().equals(localSettingManager.getFingerPrintPasscode()))
        {
          // A stored passcode exists and the input matches it: with fingerprint checked,
          // fingerprint is registered and the next page opens with code 2; otherwise the
          // registration screen opens with the passcode and this screen finishes.
          if (localSetupPasscodeActivity4.fingerprintCheckBox.isChecked())
          {
            ExtendedApplication.isFlagI0 = true;
            localSetupPasscodeActivity4.onFingerprintSet();
            localSetupPasscodeActivity4.startNextPage(localSetupPasscodeActivity4, 2);
          }
          else
          {
            ExtendedApplication.isFlagI0 = false;
            Intent localIntent = new Intent(localSetupPasscodeActivity4, SetupPasscodeRegistrationActivity.class);
            localIntent.putExtra("setup_passcode_input_passcode", localSetupPasscodeActivity4.passcodeInput.getText().toString());
            localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
            localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
            localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
            localSetupPasscodeActivity4.startActivity(localIntent);
            localSetupPasscodeActivity4.finish();
          }
        }
        else
        {
          // A stored passcode exists but the input differs from it.
          ExtendedActivity.showError(localSetupPasscodeActivity4, R.string.login_fringerprint_error_password_not_match);
        }
      }
      return;
    }
    case 4:
    {
      SetupPasscodeReActivity localSetupPasscodeReActivity = (SetupPasscodeReActivity)this.target;
      // Confirmation step: the input must equal originalPasscode exactly. isFlagI0, set by case 3,
      // then picks between registering fingerprint and opening page code 0, or calling
      // goToFingerprintSetup.
      if (localSetupPasscodeReActivity.passcodeInput.getText().toString().equals(localSetupPasscodeReActivity.originalPasscode))
      {
        if (ExtendedApplication.isFlagI0)
        {
          localSetupPasscodeReActivity.onFingerprintSet();
          localSetupPasscodeReActivity.startNextPage(localSetupPasscodeReActivity, 0);
        }
        else
        {
          localSetupPasscodeReActivity.goToFingerprintSetup();
        }
      }
      else
      {
        ExtendedActivity.showError(localSetupPasscodeReActivity, R.string.login_fringerprint_error_password_not_match);
      }
      return;
    }
    case 5:
    {
      // Row views carry their model and position as tags; the entry itself is read from the
      // adapter's list at the index tag, so that index must still be valid for entries.
      CNEditWatchlistEntryModel localCNEditWatchlistEntryModel = (CNEditWatchlistEntryModel)paramView.getTag(R.id.tag_cell_model);
      int i = ((Integer)paramView.getTag(R.id.tag_cell_index)).intValue();
      WatchlistEditAdapter localWatchlistEditAdapter = (WatchlistEditAdapter)this.target;
      CNEditWatchlistEntryModel localCNEditWatchlistEntryModel1 = (CNEditWatchlistEntryModel)localWatchlistEditAdapter.entries.get(i);
      if (localCNEditWatchlistEntryModel1 != null)
      {
        // Move the tapped entry to the top of the list
        localWatchlistEditAdapter.entries.remove(i);
        localWatchlistEditAdapter.notifyDataSetChanged();
        // E.g. tapping index 3 in [A, B, C, D, E] leaves [D, A, B, C, E].
        localWatchlistEditAdapter.entries.add(0, localCNEditWatchlistEntryModel1);
        localWatchlistEditAdapter.notifyDataSetChanged();
        localWatchlistEditAdapter.notifyDataSetChanged();
        // Persists the new order, then broadcasts CNReloadWatchList so listening screens reload
        // it.
        WatchlistManager.instance.saveOrder(localWatchlistEditAdapter.entries, Boolean.FALSE);
        AppContext.getGlobalContext().sendBroadcast(new Intent("CNReloadWatchList"));
      }
      return;
    }
    case 6:
      // Requests data for the holder's market and product codes through the shared
      // ConnectionWrapper, with the last two arguments null.
      ConnectionWrapper.getWrapperInstance().sendRequest(((ConnectionRequestHolder)this.target).marketCode, ((ConnectionRequestHolder)this.target).productCode, null, null);
      return;
    case 7:
      // Stores the product as the current condition, then either reloads an open trade detail
      // screen or opens a new one.
      ConditionSettings.getInstance().setProduct_code(((portfolio_response_product)this.target).product_code);
      ConditionSettings.getInstance().setExchange_code(((portfolio_response_product)this.target).exchange_code);
      ConditionSettings.getInstance().setProduct_name(((portfolio_response_product)this.target).product_name);
      // When the top activity's class string contains "CNTradeDetail", a reloadDatainTrade
      // broadcast carries the exchange code and name instead of stacking a second trade screen.
      if (ExtendedApplication.topActivity.getClass().toString().contains("CNTradeDetail"))
      {
        Context localContext = AppContext.getGlobalContext();
        portfolio_response_product localProduct = (portfolio_response_product)this.target;
        localContext.sendBroadcast(AppContext.createBroadcastIntent("reloadDatainTrade", "currentMarket", localProduct.exchange_code, "currentName", localProduct.product_name));
      }
      else if (AmountFormatter.getMarketIndex(((portfolio_response_product)this.target).exchange_code) < 0)
      {
        // A negative market index means the exchange code is unknown; only an error is logged and
        // nothing opens.
        Log.e("Helper", "Cannot find market " + ((portfolio_response_product)this.target).exchange_code);
      }
      else
      {
        Intent localIntent = new Intent(ExtendedApplication.topActivity, CNTradeDetailActivity.class);
        localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
        localIntent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
        // initTab is the market's index, computed a second time from the same exchange code.
        localIntent.putExtra("initTab", AmountFormatter.getMarketIndex(((portfolio_response_product)this.target).exchange_code));
        ExtendedApplication.topActivity.startActivity(localIntent);
      }
      return;
    case 8:
    {
      IpoAppliedViewHolder localIpoAppliedViewHolder = (IpoAppliedViewHolder)paramView.getTag();
      // The row's view holder is the view tag; the adapter's callback, when set, receives action 9
      // with the holder's position and item.
      int j = localIpoAppliedViewHolder.position;
      ListActionCallback localListActionCallback2 = ((AppliedIpoAdapter)this.target).callback;
      if (localListActionCallback2 != null)
        localListActionCallback2.onAction(9, j, localIpoAppliedViewHolder.item);
      return;
    }
    case 9:
    {
      CurrentIpoViewHolder localCurrentIpoViewHolder = (CurrentIpoViewHolder)paramView.getTag();
      // Same pattern for current IPOs, sending action 4 with cellLayoutIndex instead of a
      // position.
      int k = localCurrentIpoViewHolder.cellLayoutIndex;
      ListActionCallback localListActionCallback1 = ((CurrentIpoAdapter)this.target).callback;
      if (localListActionCallback1 != null)
        localListActionCallback1.onAction(4, k, localCurrentIpoViewHolder.item);
      return;
    }
    case 10:
    {
      // Codes 10, 12 and 13 clear AuthManager's second callback and UI context before dismissing,
      // so AuthManager keeps no reference to the closing dialog.
      AuthManager localAuthManager15 = AuthManager.instance;
      localAuthManager15.setSecondCallback(null);
      localAuthManager15.setUIContext(null);
      ((BaseDialogFragment)this.target).dismiss();
      return;
    }
    case 11:
    {
      Fragment localFragment = (BrokerPopupFragment)this.target;
      // Hides the fragment rather than removing it, so it stays attached to the activity's
      // FragmentManager.
      localFragment.getActivity().getFragmentManager().beginTransaction().hide(localFragment).commit();
      return;
    }
    case 12:
    {
      AuthManager localAuthManager13 = AuthManager.instance;
      localAuthManager13.setSecondCallback(null);
      localAuthManager13.setUIContext(null);
      ClientAccSearchDialog localClientAccSearchDialog = (ClientAccSearchDialog)this.target;
      localClientAccSearchDialog.dismiss();
      return;
    }
    case 13:
    {
      AuthManager localAuthManager11 = AuthManager.instance;
      localAuthManager11.setSecondCallback(null);
      localAuthManager11.setUIContext(null);
      ((AccountPopupDialog)this.target).dismiss();
      return;
    }
    case 14:
      ((SmsResendHolder)this.target).getDialog().dismiss();
      return;
    case 15:
    {
      // Records disclaimerState as "N", closes the disclaimer screen and opens
      // LanberelInputPasswordActivity from the OptionalFeaturesProvider context.
      AppInfo.disclaimerState = "N";
      ((LanberelDisclaimerActivity)this.target).finish();
      Intent localIntent = new Intent(OptionalFeaturesProvider.getContext(), LanberelInputPasswordActivity.class);
      // FLAG_ACTIVITY_NEW_TASK is required because the activity starts from a context that may
      // not be an Activity.
      localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      OptionalFeaturesProvider.getContext().startActivity(localIntent);
      return;
    }
    case 16:
    {
      // Finds the clicked view among tabStrip children by identity and shows that page; a view not
      // in the strip changes nothing.
      SlidingTabLayout localSlidingTabLayout2 = (SlidingTabLayout)this.target;
      for (int i1 = 0; i1 < localSlidingTabLayout2.tabStrip.getChildCount(); i1++)
        if (paramView == localSlidingTabLayout2.tabStrip.getChildAt(i1))
        {
          boolean bool3 = ExtendedApplication.isDebugFlagI;
          localSlidingTabLayout2.viewPager.setCurrentItem(i1);
          return;
        }
      return;
    }
    case 17:
    {
      // Like code 16, but it also stores the position in selectedMarketIndex and broadcasts
      // CNReloadStock with pendingArrayY[n] before paging, so pendingArrayY needs an entry for
      // every tab.
      SlidingTabLayout2 localSlidingTabLayout1 = (SlidingTabLayout2)this.target;
      for (int n = 0; n < localSlidingTabLayout1.tabStrip.getChildCount(); n++)
        if (paramView == localSlidingTabLayout1.tabStrip.getChildAt(n))
        {
          String str = ExtendedApplication.pendingArrayY[n];
          ExtendedApplication.selectedMarketIndex = n;
          AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CNReloadStock", "currentMarket", str));
          localSlidingTabLayout1.viewPager.setCurrentItem(n);
          return;
        }
      return;
    }
    case 18:
    {
      MyTabView localMyTabView = (MyTabView)this.target;
      TextView localSelectedView = localMyTabView.selectedView;
      // Tapping the already selected tab does nothing. Otherwise the old view returns to
      // normalColor and the clicked one takes selectedColor, and its Integer tag is the tab index.
      if (localSelectedView != paramView)
      {
        localSelectedView.setSelected(false);
        localMyTabView.selectedView.setTextColor(localMyTabView.getResources().getColor(localMyTabView.normalColor));
        paramView.setSelected(true);
        localMyTabView.selectedView = ((TextView)paramView);
        localMyTabView.selectedView.setTextColor(localMyTabView.getResources().getColor(localMyTabView.selectedColor));
        TabListener localTabListener = localMyTabView.listener;
        int j = ((Integer)paramView.getTag()).intValue();
        // The tab listener is cast to ResponseCallback whose target is a WinnerLandScapeView; the
        // index goes to selectTab and is kept in selectedTab.
        ResponseCallback localResponseCallback = (ResponseCallback)localTabListener;
        String[] arrayOfString = WinnerLandScapeView.TAB_NAMES;
        WinnerLandScapeView localWinnerLandScapeView = (WinnerLandScapeView)localResponseCallback.target;
        localWinnerLandScapeView.selectTab(j);
        localWinnerLandScapeView.selectedTab = j;
      }
      return;
    }
    default:
      ((Activity)((QuoteObjectStockView)this.target).getContext()).finish();
      return;
    }
  }
}
