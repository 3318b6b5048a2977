/*
 * Handles the choice made in many different dialogs through one DialogInterface.OnClickListener.
 * The kind fixed at construction picks the branch, and that branch casts target to the object the
 * kind expects. Selection dialogs write the picked position back into a fragment or activity field
 * (quantity, condition type, validity, filters, IPO options, OTP labels) and refresh its views.
 * Other kinds build an ApiRequest with an a_type such as client_logout, ipo_cancel or reset_pwd,
 * and send it through AuthManager.instance once isValid() passes. The rest switch account,
 * language or tab, open a URL, or finish activities. A kind paired with a target of another type
 * fails with a ClassCastException at the cast.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.EditText;

import app.event.ClickDispatcher;
import app.callback.QuoteMenuClickListener;
import app.callback.TaskRunner;
import listener.FlutterWebViewListener;
import app.listener.SingleChoiceDialog;
import app.receiver.AmountFormatter;
import app.receiver.LanguageUtils;
import app.receiver.StockCodeUtils;
import otp.OtpChoiceClickListener;
import otp.OtpOptionClickListener;
import encryption.PasswordEncryptionManager;
import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.FlutterWebViewActivity;
import hk.com.lanberel.ui.activity.NewResetPasswordActivity;
import hk.com.lanberel.ui.activity.ResetPasswordActivity;
import hk.com.lanberel.ui.activity.firstLoginActivity;
import hk.com.lanberel.ui.activity.secondOTPActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.client_ipo_enq_response_application;
import api.ApiRequest;
import api.AuthManager;
import task.StockTabTask;
import app.util.AppContext;
import info.AppInfo;
import config.AppConfig;
import app.config.CenterTabItem;

/**
 * Holds no state beyond its two final fields, so one instance can serve every click of the same
 * dialog.
 */
public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick. Values 0 to 24 have their own branch; every other value falls
     * to the default branch, which quits to the home screen.
     */
    public final int kind;
    /**
     * Receiver of the choice; its runtime type must match kind. For example, kind 7 needs a
     * BaseFundFragment, kind 11 a String array of account codes, kind 12 a URL string, and the
     * default branch an Activity.
     */
    public final Object target;

    /**
     * Stores both values unchanged. Nothing ties kind to the type of target, so a mismatch only
     * shows when onClick casts.
     */
    public DialogChoiceListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * which is the position tapped in the dialog list. Nothing runs after the outer switch, so the
     * return after a sent request and a plain break end onClick the same way.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // The fragment sits one level down, inside the ClickDispatcher given as target.
                // The day count is taken from dayOptions at the tapped position before the button
                // label is redrawn.
                FundIOFragment fragment = (FundIOFragment) ((ClickDispatcher) target).target;
                fragment.selectedDays = fragment.dayOptions[which];
                fragment.updateDayButton();
                break;
            case 1:
                OrderInputFragment inputFragment = ((OrderInputClickListener) target).fragment;
                EditText quantityEdit = inputFragment.quantityEdit;
                if (quantityEdit != null) {
                    // Rounds the typed quantity up to a whole number of lots. Example: "1,250"
                    // with lotSize 500 strips to 1250; 1250 / 500 = 2.5, ceil gives 3, and the
                    // field is rewritten as the formatted form of 1500.
                    String quantityText = OrderInputFragment.stripCommas(quantityEdit.getText().toString());
                    // Double.parseDouble throws on an empty string, so an empty field is read as 0
                    // and stays 0.
                    if ( quantityText.isEmpty()) {
                        quantityText = "0";
                    }
                    int lotSize = inputFragment.lotSize;
                    int number = (int) Math.ceil(Double.parseDouble(quantityText) / lotSize);
                    quantityEdit.setText(AmountFormatter.formatAmount(3, String.valueOf(number * lotSize)));
                }
                break;
            case 2:
                OrderInputClickListener clickFragment = (OrderInputClickListener) target;

                // Maps the list position to an order sub-type: 0 is now (empty), 1 SL, 2 UT, 3 DT,
                // 4 OCO. Positions 1 to 3 use only a trigger price, so the stop-limit field is
                // cleared and greyed. OCO enables both fields and keeps their text.
                switch (which) {
                    case 0:
                        clickFragment.fragment.conditionSelectButton.setText(R.string.orderhistory_type_now);
                        clickFragment.fragment.orderSubType = "";

                        clickFragment.fragment.triggerPriceEdit.setText("");
                        clickFragment.fragment.stopLimitPriceEdit.setText("");
                        break;
                    case 1:
                        clickFragment.fragment.conditionSelectButton.setText(R.string.orderhistory_type_sl);
                        clickFragment.fragment.orderSubType = "SL";

                        clickFragment.fragment.stopLimitPriceEdit.setText("");

                        clickFragment.fragment.triggerPriceEdit.setEnabled(true);
                        clickFragment.fragment.triggerPriceEdit.setAlpha(1f);
                        clickFragment.fragment.stopLimitPriceEdit.setEnabled(false);
                        clickFragment.fragment.stopLimitPriceEdit.setAlpha(0.5f);
                        break;
                    case 2:
                        clickFragment.fragment.conditionSelectButton.setText(R.string.orderhistory_type_ut);
                        clickFragment.fragment.orderSubType = "UT";

                        clickFragment.fragment.stopLimitPriceEdit.setText("");

                        clickFragment.fragment.triggerPriceEdit.setEnabled(true);
                        clickFragment.fragment.triggerPriceEdit.setAlpha(1f);
                        clickFragment.fragment.stopLimitPriceEdit.setEnabled(false);
                        clickFragment.fragment.stopLimitPriceEdit.setAlpha(0.5f);
                        break;
                    case 3:
                        clickFragment.fragment.conditionSelectButton.setText(R.string.orderhistory_type_dt);
                        clickFragment.fragment.orderSubType = "DT";

                        clickFragment.fragment.stopLimitPriceEdit.setText("");

                        clickFragment.fragment.triggerPriceEdit.setEnabled(true);
                        clickFragment.fragment.triggerPriceEdit.setAlpha(1f);
                        clickFragment.fragment.stopLimitPriceEdit.setEnabled(false);
                        clickFragment.fragment.stopLimitPriceEdit.setAlpha(0.5f);
                        break;
                    case 4:
                        clickFragment.fragment.conditionSelectButton.setText(R.string.orderhistory_type_oco);
                        clickFragment.fragment.orderSubType = "OCO";

                        clickFragment.fragment.triggerPriceEdit.setEnabled(true);
                        clickFragment.fragment.triggerPriceEdit.setAlpha(1f);
                        clickFragment.fragment.stopLimitPriceEdit.setEnabled(true);
                        clickFragment.fragment.stopLimitPriceEdit.setAlpha(1f);
                        break;
                    // A position past 4 resets the label, sub-type and both price texts like
                    // position 0. The block below disables fields only when which is 0, so here
                    // their enabled state stays as it was.
                    default:
                        clickFragment.fragment.conditionSelectButton.setText(R.string.orderhistory_type_now);
                        clickFragment.fragment.orderSubType = "";

                        clickFragment.fragment.triggerPriceEdit.setText("");
                        clickFragment.fragment.stopLimitPriceEdit.setText("");
                        break;
                }

                // Position 0 takes no trigger or stop-limit price, so both fields are disabled and
                // dimmed to half alpha after being emptied above.
                if (which == 0) {
                    clickFragment.fragment.triggerPriceEdit.setEnabled(false);
                    clickFragment.fragment.triggerPriceEdit.setAlpha(.5f);
                    clickFragment.fragment.stopLimitPriceEdit.setEnabled(false);
                    clickFragment.fragment.stopLimitPriceEdit.setAlpha(.5f);
                }

                break;
            case 3:
                OrderInputFragment inputForm = (OrderInputFragment) target;
                // The chosen order type from orderTypes becomes lastFieldText, and
                // LanguageUtils.isValid on it decides whether the price controls are usable. When
                // it returns false, the minus button, price field and plus button are disabled and
                // dimmed together.
                inputForm.lastFieldText = inputForm.orderTypes[which];
                inputForm.orderTypeButton.setText(LanguageUtils.getDisplayName(inputForm.lastFieldText));

                if (LanguageUtils.isValid(inputForm.lastFieldText)) {
                    inputForm.priceMinusLayout.setEnabled(true);
                    inputForm.priceMinusLayout.setAlpha(1f);
                    inputForm.priceEdit.setEnabled(true);
                    inputForm.priceEdit.setAlpha(1f);
                    inputForm.pricePlusLayout.setEnabled(true);
                    inputForm.pricePlusLayout.setAlpha(1f);
                } else {
                    inputForm.priceMinusLayout.setEnabled(false);
                    inputForm.priceMinusLayout.setAlpha(.5f);
                    inputForm.priceEdit.setEnabled(false);
                    inputForm.priceEdit.setAlpha(.5f);
                    inputForm.pricePlusLayout.setEnabled(false);
                    inputForm.pricePlusLayout.setAlpha(.5f);
                }

                break;
            case 4:
                XmlConstraint validityListener = (XmlConstraint) target;

                // Position 1 is FAK, 2 FOK and 3 GTD. Position 0 and any other value fall to the
                // default, which sets an empty validity with the today label. The label changes
                // even when orderModel is null; only the model update is skipped.
                switch (which) {
                    case 1:
                        validityListener.fragment.orderValidityButton.setText(R.string.orderhistory_order_validity_fak);
                        if (validityListener.fragment.orderModel != null) {
                            validityListener.fragment.orderModel.order_validity = "FAK";
                            // FAK and FOK carry no expiry date, so a date kept from an earlier GTD
                            // choice is cleared.
                            validityListener.fragment.orderModel.order_expiry_date = "";
                        }
                        break;
                    case 2:
                        validityListener.fragment.orderValidityButton.setText(R.string.orderhistory_order_validity_fok);
                        if (validityListener.fragment.orderModel != null) {
                            validityListener.fragment.orderModel.order_validity = "FOK";
                            validityListener.fragment.orderModel.order_expiry_date = "";
                        }
                        break;
                    case 3:
                        validityListener.fragment.orderValidityButton.setText(R.string.orderhistory_order_validity_gtd);
                        if (validityListener.fragment.orderModel != null) {
                            validityListener.fragment.orderModel.order_validity = "GTD";

                            // Computes the offset handed to the GTD date picker. Without holiday
                            // inclusion it is the user's OrderExpiryDateOffset plus 1, so 2 gives
                            // 3. When OrderExpiryDateOffsetIncHoliday is positive, it is
                            // day_offset plus this exchange's holiday count minus 1: day_offset 5
                            // and 2 holidays give 6.
                            AuthManager authManager = AuthManager.instance;
                            int offset = authManager.getUserSetting().OrderExpiryDateOffset() + 1;
                            if (authManager.getUserSetting().OrderExpiryDateOffsetIncHoliday() > 0) {
                                String holidayCount = authManager.getExchangeHolidayCount().getExchangeHolidayCount(validityListener.fragment.exchangeCode);
                                String dayOffset = authManager.getExchangeHolidayCount().getDay_offset();
                                // Both counts arrive as strings, and Integer.parseInt throws
                                // NumberFormatException if either is empty or not a number.
                                int holidays = Integer.parseInt(holidayCount);
                                offset = Integer.parseInt(dayOffset) + holidays - 1;
                            }
                            // The expiry date is not set in this branch. The picked date goes to a
                            // DatePickerListener of kind 0 bound to the same fragment.
                            AppUtil.showDatePicker(validityListener.fragment.getActivity(), new DatePickerListener(0, validityListener.fragment), 1, offset);
                        }
                        break;
                    default:
                        validityListener.fragment.orderValidityButton.setText(R.string.orderhistory_order_validity_today);
                        if (validityListener.fragment.orderModel != null) {
                            validityListener.fragment.orderModel.order_validity = "";
                            validityListener.fragment.orderModel.order_expiry_date = "";
                        }
                        break;
                }
                break;
            case 5:
                LogoutClickListener cancelFragment = (LogoutClickListener) target;
                ((ExtendedActivity) cancelFragment.fragment.getActivity()).showProgress(false);

                // Builds a client_logout request for the current account code. It is sent only
                // when isValid() passes; otherwise the click does nothing more.
                ApiRequest logoutRequest = new ApiRequest();
                XMLRequestMessage logoutBody = logoutRequest.getRequestMessage();
                logoutBody.a_type = "client_logout";
                AuthManager authAgent = AuthManager.instance;
                logoutBody.client_acc_code = authAgent.getClientAccCode();
                logoutBody.station = "TESTF";

                if (logoutRequest.isValid()) {
                    authAgent.sendRequest(logoutRequest);
                    return;
                }

                break;
            case 6:
                OrderSortClickListener orderFragment = (OrderSortClickListener) target;
                // Choosing a status turns off the product filter. The status value is read from
                // OrderFilterList.getDefault() at the tapped position, so the dialog list must use
                // the same order.
                orderFragment.owner.productFilterEnabled = false;
                orderFragment.owner.orderStatusFilter = OrderFilterList.getDefault().get(which).value;
                orderFragment.owner.updateFilterButtonText();
                break;
            case 7:
                BaseFundFragment fundFragment = (BaseFundFragment) target;
                fundFragment.selectItem(which);
                break;
            case 8:
                // Here target is the IPO application row itself, and its exchange and product
                // codes name the application in the ipo_cancel request. The request carries
                // suppress_error Y and is sent only if isValid() passes.
                client_ipo_enq_response_application ipoItem = (client_ipo_enq_response_application) target;
                final String exchangeCode = ipoItem.exchange_code;
                final String productStr = ipoItem.product_code;

                ApiRequest ipoCancelRequest = new ApiRequest();
                XMLRequestMessage ipoCancelBody = ipoCancelRequest.getRequestMessage();
                ipoCancelBody.a_type = "ipo_cancel";
                ipoCancelBody.suppress_error = "Y";
                AuthManager ipoAuthAgent = AuthManager.instance;
                ipoCancelBody.client_acc_code = ipoAuthAgent.getClientAccCode();
                ipoCancelBody.exchange_code = exchangeCode;
                ipoCancelBody.product_code = productStr;

                if (ipoCancelRequest.isValid()) {
                    ipoAuthAgent.sendRequest(ipoCancelRequest);
                    return;
                }

                break;
            case 9:
                IpoApplicationClickListener applicationFragment = (IpoApplicationClickListener) target;
                // Kinds 9 and 10 store the chosen position as a view tag: on the type view for 9
                // and the side view for 10. refreshView is called after each.
                applicationFragment.fragment.typeView.setTag(which);
                applicationFragment.fragment.refreshView();
                break;
            case 10:
                applicationFragment = (IpoApplicationClickListener) target;
                applicationFragment.fragment.sideView.setTag(which);
                applicationFragment.fragment.refreshView();
                break;
            case 11:
                try {
                    // target is the array of account codes, so the tapped position indexes it
                    // directly. Picking the account already in use does nothing; a different one
                    // is stored and a ForceReloadCN broadcast is sent. Any exception, such as a
                    // bad index or a null current code, is caught and the click is ignored.
                    String[] accCodes = (String[]) target;
                    String accCode = accCodes[which];

                    AuthManager accAuth = AuthManager.instance;
                    if (!accAuth.getClientAccCode().equals(accCode)) {
                        accAuth.setClientAccCode(accCode);

                        Intent intent = new Intent("ForceReloadCN");
                        AppContext.getGlobalContext().sendBroadcast(intent);
                    }
                    break;
                } catch (Throwable t) {
                    break;
                }
            case 12:
                String urlStr = (String) target;
                // target is the URL string. It opens with ACTION_VIEW started from
                // ExtendedApplication.topActivity, not from the dialog's context.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse(urlStr));
                ExtendedApplication.topActivity.startActivity(intent);
                break;
            case 13:
                // The session is cleared before the BeforeLoginMainActivity given as target is
                // finished.
                AuthManager.instance.clearSession();
                ((BeforeLoginMainActivity) target).finish();
                break;
            case 14:
                if (which == 0) {
                    // Only position 0 reloads, by pointing the web view back at the activity's
                    // stored url; any other position does nothing here.
                    FlutterWebViewActivity webActivity = ((FlutterWebViewListener) target).activity;
                    webActivity.webView.loadUrl(webActivity.url);
                }
                break;
            case 15:
                SingleChoiceDialog selector = (SingleChoiceDialog) target;
                String chosenItem = selector.items[which];

                // Positions 0, 1 and 2 save setting 201, 202 or 203 and set app language 1, 2 or
                // 3, and only these positions dismiss the dialog. The language reload and
                // foreground hook below run for every position.
                if (which == 0) {
                    dialog.dismiss();
                    SettingManager.saveSetting(201);
                    LanguageManager.instance.setCurrentAppLanguage(1);
                } else if (which == 1) {
                    dialog.dismiss();
                    SettingManager.saveSetting(202);
                    LanguageManager.instance.setCurrentAppLanguage(2);
                } else if (which == 2) {
                    dialog.dismiss();
                    SettingManager.saveSetting(203);
                    LanguageManager.instance.setCurrentAppLanguage(3);
                }

                LanguageUtils.reloadLanguage();
                ExtendedApplication.instance.onForegroundHook();
                break;
            case 16:
                ClickDispatcher resetRequest = (ClickDispatcher) target;
                NewResetPasswordActivity resetActivity = (NewResetPasswordActivity) resetRequest.target;
                // Reads username, email, ID and mobile from the reset screen, plus the
                // validateCode kept on the activity. These go into a reset_pwd request of type
                // INTERNET with message_prompt Y, sent only if isValid() passes.
                EditText usernameEdit = (EditText) resetActivity.findViewById(R.id.usernameEditText);
                EditText emailEdit = (EditText) resetActivity.findViewById(R.id.emailEditText);
                EditText hkidEdit = (EditText) resetActivity.findViewById(R.id.hkidEditText);
                EditText mobileEdit = (EditText) resetActivity.findViewById(R.id.phoneEditText);
                resetActivity.showProgress(false);

                String username = usernameEdit.getText().toString();
                String email = emailEdit.getText().toString();
                String validateId = ((NewResetPasswordActivity) resetRequest.target).validateCode;
                String idCode = hkidEdit.getText().toString();
                String mobile = mobileEdit.getText().toString();
                String captcha = ((NewResetPasswordActivity) resetRequest.target).captchaCode;

                ApiRequest resetPasswordReq = new ApiRequest();
                XMLRequestMessage resetBody = resetPasswordReq.getRequestMessage();
                resetBody.a_type = "reset_pwd";
                resetBody.type = "INTERNET";
                resetBody.message_prompt = "Y";
                resetBody.login_id = username;
                resetBody.email = email;
                resetBody.validate_id_code = validateId;
                resetBody.id_code = idCode;
                resetBody.mobile = mobile;

                boolean debug = ExtendedApplication.isDebugFlagI;
                if (resetPasswordReq.isValid()) {
                    AuthManager tcpTrans = AuthManager.instance;
                    tcpTrans.sendRequest(resetPasswordReq);
                    return;
                }

                break;
            case 17:
                ResetPasswordActivity resetPasswordActivity = (ResetPasswordActivity) ((ClickDispatcher) target).target;
                // The view with id usernameEditText supplies login_id, and the view with id
                // emailEditText supplies email, whatever the local variable names say.
                EditText emailInput = (EditText) resetPasswordActivity.findViewById(R.id.usernameEditText);
                EditText idField = (EditText) resetPasswordActivity.findViewById(R.id.emailEditText);
                resetPasswordActivity.showProgress(false);

                String login_id = emailInput.getText().toString();
                String phone = idField.getText().toString();

                ApiRequest resetPwdRequest = new ApiRequest();
                XMLRequestMessage resetPwdBody = resetPwdRequest.getRequestMessage();
                resetPwdBody.a_type = "reset_pwd";
                resetPwdBody.type = "INTERNET";
                resetPwdBody.message_prompt = "Y";
                resetPwdBody.login_id = login_id;
                resetPwdBody.email = phone;

                if (resetPwdRequest.isValid()) {
                    AuthManager authTransport = AuthManager.instance;
                    authTransport.sendRequest(resetPwdRequest);
                    return;
                }

                break;
            case 18:
                // Kinds 18 and 19 both store Y as the second-OTP back-press flag before finishing
                // the screen. They differ only in the activity class they close.
                PasswordEncryptionManager encryptionManager = PasswordEncryptionManager.getInstance();
                String otpBackPress = "Y";
                encryptionManager.setSecondOTPBackpress(otpBackPress);
                ((firstLoginActivity) target).finish();
                break;
            case 19:
                encryptionManager = PasswordEncryptionManager.getInstance();
                otpBackPress = "Y";
                encryptionManager.setSecondOTPBackpress(otpBackPress);
                ((secondOTPActivity) target).finish();
                break;
            case 20:
                QuoteMenuClickListener menuFragment = (QuoteMenuClickListener) target;

                // Nothing happens unless there is a quote with a non-empty stock code; that code
                // is handed to each delayed StockTabTask.
                if (menuFragment.fragment.quote != null && !StockCodeUtils.isEmpty(menuFragment.fragment.quote.getStock().getCode())) {
                    String code = menuFragment.fragment.quote.getStock().getCode();

                    // With hasExtraTab set, offset is 1. Position 2 then equals 3 - offset and
                    // matches that test first, opening CoInfo with task kind 9, so the Industry
                    // branch is not reached; positions 3 and 4 give task kinds 10 and 11. With
                    // offset 0, position 2 is Industry and 3, 4 and 5 give task kinds 9, 10 and
                    // 11.
                    int offset = AppConfig.getInstance().hasExtraTab ? 1 : 0;

                    if (which == 0) {
                        // Each branch first broadcasts CenterTabAction with the centre tab to
                        // show, then posts the StockTabTask 100 ms later instead of running it at
                        // once.
                        AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CenterTabAction", "TabItemKey", CenterTabItem.CoInfo));
                        AppContext.postDelayed(new StockTabTask(code, 7), 100L);
                    } else if (which == 1) {
                        AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CenterTabAction", "TabItemKey", CenterTabItem.News));
                        AppContext.postDelayed(new StockTabTask(code, 8), 100L);
                    } else if (which == 3 - offset) {
                        AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CenterTabAction", "TabItemKey", CenterTabItem.CoInfo));
                        AppContext.postDelayed(new StockTabTask(code, 9), 100L);
                    } else if (which == 2) {
                        AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CenterTabAction", "TabItemKey", CenterTabItem.Industry));
                    } else if (which == 4 - offset) {
                        AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CenterTabAction", "TabItemKey", CenterTabItem.CoInfo));
                        AppContext.postDelayed(new StockTabTask(code, 10), 100L);
                    } else if (which == 5 - offset) {
                        AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CenterTabAction", "TabItemKey", CenterTabItem.CoInfo));
                        AppContext.postDelayed(new StockTabTask(code, 11), 100L);
                    }
                }
                break;
            case 21:
                AppInfo.getInstance();
                // AppInfo is initialised with the registration view's context before the delayed
                // task is posted.
                Context  ctx = ((LanberelRegistrationView) target).getContext();
                AppInfo.initialize(ctx);
                AppInfo.getInstance();
                // Posts a TaskRunner holding the registration view with kind 14, to run 200 ms later.
                AppInfo.postDelayed(new TaskRunner(new RegistrationCallback(target), 14), 200L);
                break;
            case 22:
                OtpOptionClickListener periodChooser = (OtpOptionClickListener) target;
                if (which == 0) {
                    // Positions 0 to 2 pick the periodLabels entry with the same index; any other
                    // position leaves the text unchanged. While AppInfo.periodInitialized is
                    // false, the period button is then clicked in code.
                    periodChooser.owner.periodText.setText("" + AppInfo.periodLabels[0]);
                } else if (which == 1) {
                    periodChooser.owner.periodText.setText("" + AppInfo.periodLabels[1]);
                } else if (which == 2) {
                    periodChooser.owner.periodText.setText("" + AppInfo.periodLabels[2]);
                }

                if(!AppInfo.periodInitialized)  {
                    periodChooser.owner.periodButton.performClick();
                }
                break;
            case 23:
                OtpOptionClickListener OptionChooser = (OtpOptionClickListener) target;
                // Positions 0 to 7 show the optionLabels entry with the same index, and other
                // positions leave the text as it was. While optionInitialized is false, the option
                // button is then clicked in code.
                switch (which) {
                    case 0:
                        OptionChooser.owner.optionText.setText("" + AppInfo.optionLabels[0]);
                        break;
                    case 1:
                        OptionChooser.owner.optionText.setText("" + AppInfo.optionLabels[1]);
                        break;
                    case 2:
                        OptionChooser.owner.optionText.setText("" + AppInfo.optionLabels[2]);
                        break;
                    case 3:
                        OptionChooser.owner.optionText.setText("" + AppInfo.optionLabels[3]);
                        break;
                    case 4:
                        OptionChooser.owner.optionText.setText("" + AppInfo.optionLabels[4]);
                        break;
                    case 5:
                        OptionChooser.owner.optionText.setText("" + AppInfo.optionLabels[5]);
                        break;
                    case 6:
                        OptionChooser.owner.optionText.setText("" + AppInfo.optionLabels[6]);
                        break;
                    case 7:
                        OptionChooser.owner.optionText.setText("" + AppInfo.optionLabels[7]);
                        break;
                }

                if (!AppInfo.optionInitialized) {
                    OptionChooser.owner.optionButton.performClick();
                }
                break;
            case 24:
                OtpChoiceClickListener otpChoiceClickListener = (OtpChoiceClickListener) target;
                // Position 1 shows choices[1]; position 0 and every other position show
                // choices[0].
                if(which == 0){
                    otpChoiceClickListener.valueView.setText(otpChoiceClickListener.choices[0]);
                } else if(which == 1){
                    otpChoiceClickListener.valueView.setText(otpChoiceClickListener.choices[1]);
                }else {
                    otpChoiceClickListener.valueView.setText(otpChoiceClickListener.choices[0]);
                }
                break;
            default:
                // Every kind without its own case ends here, with an Activity as target. It
                // finishes that activity and sends the user to the home screen in a new task. It
                // then cancels the main screen's refresh timer if one exists and sets
                // AppInfo.exitRequested.
                Context activityContext = (Context) target;
                ((Activity) activityContext).finish();
                Intent homeIntent = new Intent("android.intent.action.MAIN");
                homeIntent.addCategory("android.intent.category.HOME");
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activityContext.startActivity(homeIntent);
                // refreshTimer is a static field that may be null, hence the check before
                // cancel().
                CountDownTimer timer = LanberelFragmentMainActivity.refreshTimer;
                if(timer != null) {
                    timer.cancel();
                }

                AppInfo.exitRequested = true;
                break;
        }
    }
}
