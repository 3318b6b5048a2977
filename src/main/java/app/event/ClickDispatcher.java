/*
 * A single click listener serves many screens: each instance pairs a target object with an integer
 * kind, and onClick switches on kind, casts target to the type that case expects and runs that
 * screen's action. The actions validate passcode and password forms before building XML requests
 * sent through AuthManager, open choice dialogs and disclaimer pages, reload account and portfolio
 * views, log out, and pass popover and tab selections on. The creator must match kind and target,
 * because a mismatched pair fails with ClassCastException only when the click happens. Any kind
 * without its own case is handled as a ResetPasswordActivity.
 */
package app.event;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import androidx.appcompat.view.ActionMode;


import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;
import com.solutionslab.stocktrader.ui.isl.utils.SLPopoverView;

import bridge.ListenerBridge;

import callback.CallbackDispatcher;

import hk.lanberel.ketradepro.marketinfo.tabbar.TabBar;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;
import hk.com.lanberel.ui.activity.Change2ndPasswordActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.ui.activity.GetPasscodeActivity;
import hk.com.lanberel.ui.activity.InputPasscodeActivity;
import hk.com.lanberel.ui.activity.NewResetPasswordActivity;
import hk.com.lanberel.ui.activity.ResetPasswordActivity;
import hk.com.lanberel.ui.fragment.AccountSummaryFragment;
import hk.com.lanberel.ui.fragment.CNTradeQueryEntrustFragment;
import hk.com.lanberel.ui.fragment.CashFragment;
import hk.com.lanberel.ui.fragment.DealFragment;
import hk.com.lanberel.ui.fragment.DialogChoiceListener;
import hk.com.lanberel.ui.fragment.FooterBarFragment;
import hk.com.lanberel.ui.fragment.FundIOFragment;
import hk.com.lanberel.ui.fragment.IGBSCLeftDrawerAfterLoginFragment;
import hk.com.lanberel.ui.fragment.OrderInputFragment;
import hk.com.lanberel.ui.fragment.PortfolioFragment;
import hk.com.lanberel.ui.fragment.ProductSearchFragment;
import hk.com.lanberel.ui.fragment.SecLeftDrawerAfterLoginFragment;
import hk.com.lanberel.ui.fragment.StockFragment;
import hk.com.lanberel.ui.fragment.WatchlistFragment;
import hk.com.lanberel.xml.XMLRequestMessage;

import holder.ActiveHolder;

import app.listener.TradeQueryDialogListener;

import api.ApiRequest;
import api.AuthManager;
import api.RefreshHelper;

import task.TaskHandle;

import util.PasscodeUtil;

import java.util.ArrayList;

public final class ClickDispatcher implements View.OnClickListener {

    /**
     * Selects which case onClick runs and so which type target is cast to; values with no case
     * fall through to the reset-password default.
     */
    public final int kind;

    /**
     * Object the chosen case acts on, cast only at click time, so its runtime type must be the one
     * its kind expects.
     */
    public final Object target;

    /**
     * Argument order is target first, then kind, as in calls such as new ClickDispatcher(this, 0).
     */
    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Dispatches on kind. Only kinds 0, 21 and 7 read the clicked view: 0 reads its tag, 21 its id
     * and 7 its position among the tabs. The password-form kinds catch and print any exception, so
     * a failure there ends the click with no alert.
     */
    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 27: {
                // Passcode login checks run in order: empty, shorter than 6, then equal to the
                // stored fingerprint passcode. For example "12345" gets the too-short error and
                // never reaches the comparison.
                InputPasscodeActivity activity = (InputPasscodeActivity) target;
                if (activity.passcodeInput.getText().toString().isEmpty()) {
                    ExtendedActivity.showError(activity, R.string.login_fringerprint_error_password_empty);
                } else if (activity.passcodeInput.getText().toString().length() < 6) {
                    ExtendedActivity.showError(activity, R.string.login_fringerprint_error_password_too_short);
                } else if (activity.passcodeInput.getText().toString()
                        .equals(SettingManager.instance.getFingerPrintPasscode())) {
                    // Only a matching passcode gets here. A token built from the passcode key and
                    // account code is submitted under the activity's message tag, after
                    // showProgress is called.
                    String token = PasscodeUtil.buildToken(activity, ExtendedApplication.passcodeKey,
                            AuthManager.instance.getClientAccCode());
                    activity.showProgress(false);
                    RefreshHelper.submitPasscode(activity.messageTag, token);
                } else {
                    ExtendedActivity.showError(activity, R.string.login_fringerprint_error_password_not_match);
                }
                break;
            }
            case 19: {
                // Account switcher listing each managed client as "code - name"; for example code
                // C01 with name Alpha gives the row "C01 - Alpha".
                SecLeftDrawerAfterLoginFragment frag = (SecLeftDrawerAfterLoginFragment) target;
                ArrayList<String> localArrayList = new ArrayList<String>();
                AuthManager auth = AuthManager.instance;
                String[] clientName = auth.getClientAuthResponse().managed_client_names();
                String[] mgClientCodes = auth.getClientAuthResponse().managed_client_codes();
                // The loop runs over the codes and indexes names with the same i, so names must be
                // at least as long as codes or this throws ArrayIndexOutOfBoundsException. Empty
                // arrays show an empty dialog.
                for (int i = 0; i < mgClientCodes.length; i++) {
                    localArrayList.add(mgClientCodes[i] + " - " + clientName[i]);
                }
                String[] arrayOfString = localArrayList
                        .toArray(new String[localArrayList.size()]);
                AlertDialog.Builder localBuilder = new AlertDialog.Builder(
                        frag.getActivity(), android.R.style.Theme_Holo_Dialog);
                // The choice listener is given the code array rather than the display labels,
                // together with mode 11.
                localBuilder.setItems(
                        arrayOfString,
                        new DialogChoiceListener(mgClientCodes, 11));
                localBuilder.show();
                break;
            }
            case 12: {
                // Kinds 11, 12, 13 and 14 all open the same disclaimer page and differ only in
                // which fragment's activity hosts the web view.
                DealFragment frag = (DealFragment) target;
                AppUtil.openWebView(frag.getActivity(),
                        ExtendedApplication.disclaimerPageUrl);
                break;
            }
            case 21: {
                // The clicked view's id is stored as the selected group id, so each group view's
                // id must equal the id of its group.
                WatchlistFragment watchlistFrag = (WatchlistFragment) target;
                int id = view.getId();
                // Selection, data reload and list redraw happen only when groups are selectable;
                // afterGroupSelection runs either way.
                if (watchlistFrag.groupSelectable) {
                    watchlistFrag.selectedGroupId = id;
                    watchlistFrag.getDataAndGroupData();
                    watchlistFrag.listAdapter.notifyDataSetChanged();
                }
                watchlistFrag.afterGroupSelection();
                break;
            }
            case 17: {
                IGBSCLeftDrawerAfterLoginFragment frag = (IGBSCLeftDrawerAfterLoginFragment) target;
                // Logout sends the request only if it validates. The local logout still runs
                // regardless of that or of any reply: the flag is cleared, setting 10 is saved and
                // the app redirects to login.
                Activity activity = frag.getActivity();
                ((ExtendedActivity) activity).showProgress(false);
                ApiRequest logoutRequest = new ApiRequest();
                XMLRequestMessage request = logoutRequest.getRequestMessage();
                request.a_type = "client_logout";
                AuthManager auth = AuthManager.instance;
                request.client_acc_code = auth.getClientAccCode();
                request.station = "TESTF";
                if (logoutRequest.isValid()) {
                    auth.sendRequest(logoutRequest);
                }
                ExtendedApplication.isLoggedIn = false;
                SettingManager.saveSetting(10);
                ExtendedApplication.instance.redirectToLogin(null);
                break;
            }
            case 0: {
                // The row's tag holds its position as set by PopoverAdapter.getView. That value
                // goes into selectedIndex directly and again through setSelectedPosition, which
                // also redraws the checkmarks.
                int i = (Integer) view.getTag();
                PopoverAdapter adapter = (PopoverAdapter) target;
                adapter.selectedIndex = i;
                adapter.setSelectedPosition(i);
                PopoverItemListener listener = adapter.listener;
                if (listener != null) {
                    int position = adapter.selectedIndex;
                    // The chain below is a fixed set of casts. The adapter listener is a
                    // ListenerBridge over a PopoverLayout, whose listener is a ListenerBridge over
                    // an SLPopoverView, whose selectionListener is a CallbackDispatcher over an
                    // SLChartingViewController; any other wiring throws ClassCastException.
                    SelectListener selectListener = ((PopoverLayout) ((ListenerBridge) listener).target).listener;
                    if (selectListener != null) {
                        SLPopoverView popoverView = (SLPopoverView) ((ListenerBridge) selectListener).target;
                        popoverView.selectedIndex = position;
                        popoverView.anchorButton.setText(popoverView.items[position]);
                        SelectionChangeListener changeListener = popoverView.selectionListener;
                        int selected = popoverView.selectedIndex;
                        CallbackDispatcher callback = (CallbackDispatcher) changeListener;
                        SLChartingViewController controller = (SLChartingViewController) callback.target;
                        // The chart's popover is hidden before the comparison and popoverView
                        // after it, so both close whether or not the index changed.
                        controller.popoverView.hidePopover();
                        // only notify the chart when the selection actually changed
                        if (selected != controller.selectedIndex) {
                            controller.selectedIndex = selected;
                            new androidx.appcompat.app.ChartIndicatorHandler(callback).sendEmptyMessage(0);
                        }
                        popoverView.hidePopover();
                    }
                }
                break;
            }
            case 11: {
                CashFragment cash = (CashFragment) target;
                AppUtil.openWebView(cash.getActivity(),
                        ExtendedApplication.disclaimerPageUrl);
                break;
            }
            case 2: {
                ((ActionMode) target).finish();
                break;
            }
            case 14: {
                StockFragment stockFrag = (StockFragment) target;
                AppUtil.openWebView(stockFrag.getActivity(),
                        ExtendedApplication.disclaimerPageUrl);
                break;
            }
            case 20: {
                ((AlertDialog) target).dismiss();
                break;
            }
            case 15: {
                ProductSearchFragment.search((ProductSearchFragment) target);
                break;
            }

            case 18: {
                ((OrderInputFragment) target).quantityEdit.setText("");
                break;
            }
            case 13: {
                CNTradeQueryEntrustFragment frag = (CNTradeQueryEntrustFragment) target;
                AppUtil.openWebView(frag.getActivity(),
                        ExtendedApplication.disclaimerPageUrl);
                break;
            }
            case 7: {
                TabBar tabBar = (TabBar) target;
                // Position of the clicked tab among tabContainer's children. The view must be a
                // direct child, since -1 would make tabs.get throw.
                int index = tabBar.tabContainer.indexOfChild(view);

                // A click on the tab that is already selected does nothing unless allowReselect is
                // set.
                if (tabBar.allowReselect
                        || index != tabBar.selectedIndex) {
                    // A transiting tab becomes selected. With a view pager only the page moves
                    // here; without one the bar redraws its own highlight and notifies the
                    // listener.
                    if (tabBar.tabs.get(index).getShouldTransit()) {
                        tabBar.selectedIndex = index;

                        if (tabBar.viewPager != null) {
                            tabBar.viewPager.setCurrentItem(index, false);
                        } else {
                            tabBar.resetSelection();
                            tabBar.updateSelection(index);

                            if (tabBar.tabListener != null) {
                                tabBar.tabListener.onTabClicked(
                                        tabBar, tabBar.tabs.get(tabBar.selectedIndex));
                            }
                        }
                    } else {
                        // A non-transiting tab leaves selectedIndex and the highlight unchanged
                        // and only reports the click, so tabListener must be set for such tabs.
                        tabBar.tabListener.onTabClicked(tabBar, tabBar.tabs.get(index));
                    }
                }
                break;
            }

            case 9: {
                AccountSummaryFragment frag = (AccountSummaryFragment) target;
                // The reloading suffix is appended to lastUpdatedText only when the app flag
                // allows it. The adapter is updated either way and the auto-refresh timer, if any,
                // is cancelled.
                if (ExtendedApplication.instance.showAccountReloadText) {
                    frag.lastUpdatedView
                            .setText(frag.lastUpdatedText
                                    + frag.getActivity().getResources()
                                            .getString(R.string.footer_reloading_text));
                }

                frag.updateAdapter();
                if (frag.refreshTimer != null)
                    frag.refreshTimer.cancel();
                break;
            }

            // Manual refresh. The reloading text and progress each depend on their own flag;
            // automatic refresh and its timer stop in every case, and a new portfolio request goes out.
            case 8: {
                PortfolioFragment frag = (PortfolioFragment) target;
                if(ExtendedApplication.instance.showPortfolioReloadText) {
                    frag.footerTimeText
                            .setText(frag.savedFooterTime
                                    + frag.getActivity().getResources().getString(R.string.footer_reloading_text));
                }
                //if user setting is set to show loading
                if(AuthManager.instance.getUserSetting().PortfolioShowLoading()) {
                    ((ExtendedActivity) frag.getActivity()).showProgress(false);
                }
                // The order is stopRefresh, then timer cancel, then refresh, so the new portfolio
                // request is issued last.
                RefreshHelper.stopRefresh();
                if (frag.refreshTimer != null)
                    frag.refreshTimer.cancel();
                RefreshHelper.refresh();
                break;
            }

            case 23: {
                // Period options for the trade query dialog; the dialog listener receives this
                // dispatcher together with the same array.
                String[] arrayOfString = new String[] { "10", "30", "60" };
                CNTradeQueryDetailActivity activity = (CNTradeQueryDetailActivity) target;
                Bundle localBundle = activity.getIntent()
                        .getExtras();
                // The content extra picks the listener mode: Cash gives 0, Stock gives 1, and any
                // other value shows no dialog. The extras and the content key must be present, or
                // the getString/equals chain throws.
                if (localBundle.getString("content").equals("Cash")) {
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(
                            activity, android.R.style.Theme_Holo_Dialog);
                    localBuilder.setItems(arrayOfString, new TradeQueryDialogListener(this, arrayOfString, 0));
                    localBuilder.show();
                } else if (localBundle.getString("content").equals("Stock")) {
                    AlertDialog.Builder localBuilder = new AlertDialog.Builder(
                            activity, android.R.style.Theme_Holo_Dialog);
                    localBuilder.setItems(arrayOfString, new TradeQueryDialogListener(this, arrayOfString, 1));
                    localBuilder.show();
                }
                break;
            }
            case 16: {
                FooterBarFragment f = (FooterBarFragment) target;

                f.handleFooterClick();
                break;
            }
            case 10: {
                FundIOFragment frag = (FundIOFragment) target;
                // Choices come from the fragment's dayOptions. For example {7, 30} with a day
                // string of "days" yields the labels "7 days" and "30 days".
                int[] choices = frag.dayOptions;
                String[] s = new String[choices.length];

                String dayStr = frag.getString(R.string.fundio_day_str);
                for (int i = 0; i < choices.length; i++) {
                    s[i] = String.format("%d %s", choices[i], dayStr);
                }

                Activity activity = frag.getActivity();
                // The listener receives this dispatcher with mode 0, and through its public target
                // field the fragment is reachable.
                DialogChoiceListener listener = new DialogChoiceListener(this, 0);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity,
                        android.R.style.Theme_Holo_Dialog);
                builder.setItems(s, listener);
                builder.show();
                break;
            }
            case 26: {
                GetPasscodeActivity activity = (GetPasscodeActivity) target;
                // Unlike kind 27, there is no emptiness or length check and no trimming; the raw
                // input must equal the stored fingerprint passcode exactly.
                String input = activity.passcodeInput.getText().toString();
                if (input.equals(SettingManager.instance.getFingerPrintPasscode())) {
                    activity.onPasscodeVerified();
                } else {
                    ExtendedActivity.showError(activity, R.string.login_fringerprint_error_invalid_password);
                }
                break;
            }

            case 25: {
                ChangePasswordActivity changePwd = (ChangePasswordActivity) target;
                try {
                    // All three fields are trimmed and stored on the activity before validation,
                    // so the activity holds the last attempt even when an alert is shown.
                    changePwd.oldPin = ((EditText) changePwd
                            .findViewById(R.id.oldPasswordEditText)).getText().toString().trim();
                    changePwd.newPin = ((EditText) changePwd
                            .findViewById(R.id.newPasswordEditText)).getText().toString().trim();
                    changePwd.confirmPin = ((EditText) changePwd
                            .findViewById(R.id.comfirmNewPasswordEditText)).getText().toString().trim();

                    // Checks stop at the first failure: any field empty, new equal to old,
                    // confirmation differing from new, then new containing the account code. For
                    // example account code A123 with new pin xA123y hits the last alert.
                    if (changePwd.oldPin.isEmpty() || changePwd.newPin.isEmpty() || changePwd.confirmPin.isEmpty()) {
                        AppUtil.showResourceAlert(changePwd,
                                R.string.alert_change_passwoed_empty_field);
                    } else if (changePwd.oldPin.equals(changePwd.newPin)) {
                        AppUtil.showResourceAlert(changePwd, R.string.alert_change_password_old_and_new_same);
                    } else if (!changePwd.newPin.equals(changePwd.confirmPin)){
                        AppUtil.showResourceAlert(changePwd, R.string.alert_change_passwoed_new_and_confirm_diff);
                    } else if (changePwd.newPin.contains(AuthManager.instance.getClientAccCode())) {
                        AppUtil.showResourceAlert(changePwd, R.string.alert_change_password_id_and_new_same);
                    } else {
                        // All checks passed, so a chg_pwd request of type INTERNET with
                        // message_prompt Y carries the old and new pins, and is sent only if it
                        // validates.
                        changePwd.showProgress(false);
                        //Used for changing Pwd from Internet
                        if (changePwd.getPackageName().equals("hk.com.lanberel.posang.trade")) {
                            String oldPwd = changePwd.oldPin;
                            String newPwd = changePwd.newPin;
                            ApiRequest request = new ApiRequest();
                            XMLRequestMessage requestMessage = request.getRequestMessage();
                            requestMessage.a_type = "chg_pwd";
                            requestMessage.type = "INTERNET";
                            requestMessage.client_acc_code = AuthManager.instance.getClientAccCode();
                            requestMessage.old_pwd = oldPwd;
                            requestMessage.new_pwd = newPwd;
                            requestMessage.message_prompt = "Y";
                            if (request.isValid()) {
                                AuthManager.instance.sendRequest(request);
                            }

                        } else {
                            String oldPwd = changePwd.oldPin;
                            String newPwd = changePwd.newPin;
                            ApiRequest request = new ApiRequest();
                            XMLRequestMessage requestMessage = request.getRequestMessage();
                            requestMessage.a_type = "chg_pwd";
                            requestMessage.type = "INTERNET";
                            requestMessage.client_acc_code = AuthManager.instance.getClientAccCode();
                            requestMessage.old_pwd = oldPwd;
                            requestMessage.new_pwd = newPwd;
                            requestMessage.message_prompt = "Y";
                            if (request.isValid()) {
                                AuthManager.instance.sendRequest(request);
                            }

                        }
                    }

                } catch (Exception e) {
                    // Any exception, including a field view that findViewById did not find, is
                    // printed and the click ends without an alert.
                    e.printStackTrace();
                }
                break;
            }


            case 22: {
                // Cancel button: the current holder's task is cancelled when both the holder and
                // its handle exist, then the progress UI is taken down.
                ActiveHolder holder = ExtendedActivity.currentHolder;
                ExtendedActivity targetActivity = (ExtendedActivity) target;
                if (holder != null) {
                    TaskHandle handle = holder.handle;
                    if (handle != null) {
                        handle.cancel();
                    }
                }

                targetActivity.showProgress(false);
                // progressDialog must be non-null here; it is dismissed whether or not a task was
                // cancelled.
                targetActivity.progressDialog.dismiss();
                break;
            }
            case 24: {
                Change2ndPasswordActivity a = (Change2ndPasswordActivity) target;
                try {
                    // Second-password form: there is no old-password field, so only the new and
                    // confirmation values are read and trimmed.
                    EditText newpw = (EditText) a.findViewById(R.id.newPasswordEditText);
                    EditText newcpw = (EditText) a.findViewById(R.id.comfirmNewPasswordEditText);

                    String newPin = newpw.getText().toString().trim();
                    String newConfirmPin = newcpw.getText().toString().trim();

                    // Lengths are checked on both fields before equality, so each must be 8 to 16
                    // characters. For example 7 characters gets too-short and 17 gets too-long,
                    // and a mismatch is reported only when both lengths are in range.
                    if (newPin.isEmpty() || newConfirmPin.isEmpty()) {
                        AppUtil.showResourceAlert(a,
                                R.string.alert_change_passwoed_empty_field);
                    } else if (newPin.length() < 8 || newConfirmPin.length() < 8) {
                        AppUtil.showResourceAlert(a, R.string.uisetsecondpwviewalert_tooshortpw_message);
                    } else if (newPin.length() > 16 || newConfirmPin.length() > 16) {
                        AppUtil.showResourceAlert(a, R.string.uisetsecondpwviewalert_toolongpw_message);
                    } else if (!newPin.equals(newConfirmPin)) {

                        AppUtil.showResourceAlert(a, R.string.uisetsecondpwviewalert_notsame_message);
                    } else {
                        a.showProgress(false);
                        String newPwd = newPin;

                        ApiRequest request = new ApiRequest();
                        XMLRequestMessage requestMessage = request.getRequestMessage();
                        requestMessage.a_type = "chg_2nd_pwd";
                        // The account code is read from the stored auth response, not from
                        // getClientAccCode as in the other requests.
                        requestMessage.client_acc_code = AuthManager.instance
                                .getClientAuthResponse().client_acc_code;
                        requestMessage.new_pwd = newPwd;

                        if (request.isValid()) {
                            AuthManager.instance.sendRequest(request);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            case 28: {
                NewResetPasswordActivity a = (NewResetPasswordActivity) target;
                try {
                    // Reset form with optional fields: the username is always required and the
                    // HKID only when its field is shown.
                    EditText userText = (EditText) a.findViewById(R.id.usernameEditText);
                    EditText emailText = (EditText) a.findViewById(R.id.emailEditText);
                    EditText hkidText = (EditText) a.findViewById(R.id.hkidEditText);
                    EditText phoneText = (EditText) a.findViewById(R.id.phoneEditText);

                    if (userText.getText().length() == 0) {
                        AppUtil.showResourceAlert(a,
                                R.string.alert_change_passwoed_empty_field);
                    } else if (hkidText.isShown() && hkidText.getText().length() == 0) {
                        AppUtil.showResourceAlert(a,
                                R.string.alert_change_passwoed_empty_field);
                    } else {
                        // with a phone field shown, either email or phone is enough
                        if (phoneText.isShown()) {
                            if (emailText.getText().length() == 0 && phoneText.getText().length() == 0) {
                                AppUtil.showResourceAlert(a,
                                        R.string.alert_change_passwoed_empty_field);
                                // This break leaves the whole switch, so the confirm dialog is
                                // skipped.
                                break;
                            }
                        } else if (emailText.isShown() && emailText.getText().length() == 0) {
                            // Reached only when no phone field is shown and a shown email field is
                            // empty; a hidden email field is never checked.
                            AppUtil.showResourceAlert(a,
                                    R.string.alert_change_passwoed_empty_field);
                            break;
                        }
                        // Passing validation only opens a confirm dialog, whose listener receives
                        // this dispatcher with mode 16.
                        AppUtil.showConfirmDialog(a, a.getResources()
                                .getString(R.string.alert_reset_password), new DialogChoiceListener(this, 16));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            default: {
                // Every kind without its own case lands here and is treated as a
                // ResetPasswordActivity. Both username and email are required before a confirm
                // dialog with mode 17 is shown.
                ResetPasswordActivity a = (ResetPasswordActivity) target;

                try {
                    EditText userText = (EditText) a.findViewById(R.id.usernameEditText);
                    EditText emailText = (EditText) a.findViewById(R.id.emailEditText);

                    if (userText.getText().length() == 0 || emailText.getText().length() == 0) {
                        AppUtil.showResourceAlert(a,
                                R.string.alert_change_passwoed_empty_field);
                    } else {
                        AppUtil.showConfirmDialog(a, a.getResources()
                                .getString(R.string.alert_reset_password), new DialogChoiceListener(this, 17));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
