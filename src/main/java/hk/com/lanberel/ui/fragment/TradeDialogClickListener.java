/*
 * Turns each button of an OTP dialog into one action, picked by the actionId fixed when the
 * listener is built. The branches dismiss the dialog and continue the flow, validate and send a
 * second-password change, resend the OTP and start the resend cooldown, or cancel and clear the
 * session. Others collect a code whose source depends on the login mode and submit it, open the
 * passcode lock screen and log out, or hand off to a software-token app or its store page.
 * Branches share static state on OtpResendHolder (loginHolder, loginMode, secondPwPositions). Each
 * server call fills the message of a new ApiRequest and sends it through AuthManager only when
 * isValid() passes.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.DialogClickHandler;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import api.ApiRequest;
import api.AuthManager;
import api.RefreshHelper;
import app.receiver.CryptoUtil;

import java.net.URLEncoder;
import java.util.Objects;


/**
 * One listener instance serves one button; any actionId outside 0 to 7 falls through to the
 * default token/passcode branch.
 */
public final class TradeDialogClickListener implements View.OnClickListener {
    public final int actionId;
    /**
     * Supplies the dialog view, host activity, resources and resend timer that the branches read.
     */
    public final OtpResendHolder dialog;

    public TradeDialogClickListener(OtpResendHolder holder, int actionId) {
        this.actionId = actionId;
        this.dialog = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (actionId) {
            case 0:
                // Dismisses before passing control to the static loginHolder, which must already
                // be set when this button is clicked.
                dialog.dismiss();
                Log.e("Kai", "didLoginSuccess 9");
                OtpResendHolder.loginHolder.proceedAfterLogin();
                return;
            case 1:
                dialog.dismiss();
                return;
            case 2:
                // Case 2 only empties both password fields; nothing is sent.
                EditText regPwTF1 = (EditText) dialog.dialogView.findViewById(R.id.regPwTF1);
                EditText regPwTF2 = (EditText) dialog.dialogView.findViewById(R.id.regPwTF2);
                regPwTF1.setText("");
                regPwTF2.setText("");
                return;
            case 3:
                EditText regPwTF3 = (EditText) dialog.dialogView.findViewById(R.id.regPwTF1);
                EditText regPwTF4 = (EditText) dialog.dialogView.findViewById(R.id.regPwTF2);
                String obj = regPwTF3.getText().toString();
                String obj2 = regPwTF4.getText().toString();
                // Checks run in order: either field under 8 characters gives the too-short
                // message, then either over 16 gives too-long, then a mismatch gives not-same, and
                // null means valid. For example, "abcdefgh" and "abcdefg" yield too-short because
                // the second has 7 characters, even though the two also differ.
                String string = obj.length() >= 8 && obj2.length() >= 8 ? obj.length() > 16 || obj2.length() > 16 ? dialog.getResources().getString(R.string.uisetsecondpwviewalert_toolongpw_message) : !obj.equals(obj2) ? dialog.getResources().getString(R.string.uisetsecondpwviewalert_notsame_message) : null : dialog.getResources().getString(R.string.uisetsecondpwviewalert_tooshortpw_message);
                if (string == null) {
                    regPwTF3.getText().toString();
                    regPwTF3.getText().toString();
                    ((ExtendedActivity) dialog.getActivity()).showProgress(false);
                    String obj4 = regPwTF3.getText().toString();
                    ApiRequest apiRequest = new ApiRequest();
                    XMLRequestMessage requestMessage = apiRequest.getRequestMessage();
                    requestMessage.a_type = "chg_2nd_pwd";
                    AuthManager authManager = AuthManager.instance;
                    requestMessage.client_acc_code = authManager.getClientAuthResponse().client_acc_code;
                    // After validation both fields hold the same text, so the first alone supplies
                    // the new password.
                    requestMessage.new_pwd = obj4;
                    // The request is sent only when the filled message passes isValid().
                    if (apiRequest.isValid()) {
                        authManager.sendRequest(apiRequest);
                        return;
                    }
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(dialog.dialogView.getContext());
                builder.setTitle(R.string.uisetsecondpwviewalert_invalidinput);
                // The alert cannot be cancelled by the back button; its OK button is handled by
                // DialogClickHandler(9).
                builder.setMessage(string).setCancelable(false).setPositiveButton(dialog.getResources().getString(R.string.uisetsecondpwviewalert_okbtn), new DialogClickHandler(9));
                builder.create().show();
                return;
            case 4:
                // Cases 4 and 5 run the same steps: a resend_otp request for the current account
                // code.
                AuthManager authManager2 = AuthManager.instance;
                String clientAccCode = authManager2.getClientAccCode();
                ApiRequest apiRequest2 = new ApiRequest();
                XMLRequestMessage requestMessage2 = apiRequest2.getRequestMessage();
                requestMessage2.a_type = "resend_otp";
                requestMessage2.type = "";
                requestMessage2.client_acc_code = clientAccCode;
                if (apiRequest2.isValid()) {
                    authManager2.sendRequest(apiRequest2);
                }
                // The cooldown starts whether or not the request was valid and sent.
                dialog.startResendCooldown();
                return;
            case 5:
                AuthManager authManager3 = AuthManager.instance;
                String clientAccCode2 = authManager3.getClientAccCode();
                ApiRequest apiRequest3 = new ApiRequest();
                XMLRequestMessage requestMessage3 = apiRequest3.getRequestMessage();
                requestMessage3.a_type = "resend_otp";
                requestMessage3.type = "";
                requestMessage3.client_acc_code = clientAccCode2;
                if (apiRequest3.isValid()) {
                    authManager3.sendRequest(apiRequest3);
                }
                dialog.startResendCooldown();
                return;
            case 6:
                Objects.toString(OtpResendHolder.loginHolder);
                Objects.toString(OtpResendHolder.loginHolder.getView());
                ((EditText) OtpResendHolder.loginHolder.getView().findViewById(R.id.usernameEditText)).setText("");
                ((EditText) OtpResendHolder.loginHolder.getView().findViewById(R.id.passwordEditText)).setText("");
                // Runs after both fields are cleared, so any saved username it restores replaces
                // the blank.
                OtpResendHolder.loginHolder.restoreSavedUsername();
                AuthManager.instance.clearSession();
                dialog.dismiss();
                // The timer is stopped after dismissal so a running cooldown cannot outlive the
                // cancelled dialog.
                dialog.resendTimer.cancel();
                return;
            case 7:
                // Mode 1 reads the SMS code field, 2 the email code field, 3 the eight
                // second-password boxes, and 4 the token field; any other mode returns without
                // submitting.
                int i2 = OtpResendHolder.loginMode;
                String str = "";
                if (i2 == 1) {
                    str = ((EditText) dialog.dialogView.findViewById(R.id.smsloginViewCode)).getText().toString();
                } else if (i2 == 2) {
                    str = ((EditText) dialog.dialogView.findViewById(R.id.emailloginViewCode)).getText().toString();
                } else if (i2 == 3) {
                    int[] iArr = {R.id.secondpwtextfield1, R.id.secondpwtextfield2, R.id.secondpwtextfield3, R.id.secondpwtextfield4, R.id.secondpwtextfield5, R.id.secondpwtextfield6, R.id.secondpwtextfield7, R.id.secondpwtextfield8};
                    // Collect the digits from the fields whose positions are listed in secondPwPositions
                    int i3 = 1;
                    // Only the first six boxes are scanned, and i3 takes only the values 1 and 3,
                    // so at most two digits come from this loop. The digits at indexes 1 and 3
                    // must rise, because the scan moves forward. If they are '2' and '5', box 2
                    // then box 5 are appended.
                    for (int i4 = 0; i4 < 6; i4++) {
                        EditText editText = (EditText) dialog.dialogView.findViewById(iArr[i4]);
                        if (i3 < 4 && i4 + 1 == Integer.parseInt(OtpResendHolder.secondPwPositions.substring(i3, i3 + 1))) {
                            str = str.concat(editText.getText().toString());
                            i3 += 2;
                        }
                    }
                    // The digit at index 5 chooses the last piece: 1 appends box 8, anything else
                    // box 7. The positions string must therefore have at least six characters, and
                    // its digits at 1, 3 and 5 must parse.
                    str = Integer.parseInt(OtpResendHolder.secondPwPositions.substring(5, 6)) == 1 ? str.concat(((EditText) dialog.dialogView.findViewById(iArr[7])).getText().toString()) : str.concat(((EditText) dialog.dialogView.findViewById(iArr[6])).getText().toString());
                } else if (i2 == 4) {
                    EditText editText2 = (EditText) dialog.dialogView.findViewById(R.id.tokenloginViewCode);
                    // Centres the token field's text as a side effect of reading it.
                    editText2.setGravity(Gravity.CENTER_HORIZONTAL);
                    str = editText2.getText().toString();
                } else {
                    return;
                }
                // An empty code raises an alert and submits nothing.
                if (str.isEmpty()) {
                    AppUtil.showResourceAlert(dialog.getActivity(), R.string.cssf_empty_token);
                    return;
                }
                ((ExtendedActivity) dialog.getActivity()).showProgress(false);
                RefreshHelper.submitPasscode(1008, str);
                return;
            default:
                // When the passcode lock is on, the lock screen opens in confirm-PIN mode. Then a
                // client_logout request goes out if valid, and the dialog is dismissed either way.
                if (ExtendedApplication.passcodeLockEnabled) {
                    Intent intent = new Intent(OtpResendHolder.loginHolder.getActivity(), SetupPasscodeActivity.class);
                    intent.putExtra(ActionBarFragment.EXTRA_LOCK_SCREEN, true);
                    intent.putExtra(ActionBarFragment.EXTRA_CONFIRM_PIN, true);
                    intent.putExtra(ActionBarFragment.EXTRA_FROM_SUSPEND, false);
                    dialog.startActivity(intent);
                    ApiRequest apiRequest4 = new ApiRequest();
                    XMLRequestMessage requestMessage4 = apiRequest4.getRequestMessage();
                    requestMessage4.a_type = "client_logout";
                    AuthManager authManager4 = AuthManager.instance;
                    requestMessage4.client_acc_code = authManager4.getClientAccCode();
                    requestMessage4.station = "TESTF";
                    if (apiRequest4.isValid()) {
                        authManager4.sendRequest(apiRequest4);
                    }
                    dialog.dismiss();
                    return;
                }
                AuthManager authManager5 = AuthManager.instance;
                String str2 = "";
                // The token app's package id comes from the user setting when that is non-empty.
                if (!TextUtils.isEmpty(authManager5.getUserSetting().getSoftwareTokenTokenAppIdAndroid())) {
                    str2 = authManager5.getUserSetting().getSoftwareTokenTokenAppIdAndroid();
                }
                // If the package is installed it is launched with an encrypted parameter;
                // otherwise its store page is opened.
                if (LeftDrawerFragment.isAppInstalled(dialog.getActivity(), str2)) {
                    try {
                        Intent launchIntentForPackage = dialog.getActivity().getPackageManager().getLaunchIntentForPackage(str2);
                        String str3 = authManager5.getConnectionSessionSetting().SiteID;
                        // Any failure, including the crypto exceptions, raises the connection alert.
                        String str4 = ExtendedApplication.brandName;
                        String returnAction = ExtendedApplication.tokenReturnAction;
                        String clientAccCode3 = authManager5.getClientAccCode();
                        // Time is sent in whole seconds since the epoch.
                        long currentTimeMillis = System.currentTimeMillis() / 1000;
                        String str5 = ExtendedApplication.getSoftwareTokenAESKey();
                        // User-authenticated sessions send the user code in place of the account
                        // code.
                        if (authManager5.getClientAuthResponse().isUserAuth()) {
                            clientAccCode3 = authManager5.getUserCode();
                        }
                        // A per-user encryption key overrides the application default whenever it
                        // is non-null.
                        if (authManager5.getUserSetting().getSoftwareTokenEncryptionKeyAndroid() != null) {
                            str5 = authManager5.getUserSetting().getSoftwareTokenEncryptionKeyAndroid();
                        }
                        // Builds a plaintext such as
                        // "SiteID=S1&ReturnAction=a+b&UserCode=C9&Time=12345", with only
                        // ReturnAction encoded first. It then encrypts that with the chosen key
                        // and URL-encodes the ciphertext for the "para" extra.
                        String encode2 = URLEncoder.encode(CryptoUtil.encrypt(String.format("SiteID=" + str3 + "&ReturnAction=" + URLEncoder.encode(returnAction, "UTF-8") + "&UserCode=%s&Time=%d", clientAccCode3, Long.valueOf(currentTimeMillis)), str5), "UTF-8");
                        launchIntentForPackage.putExtra("bic", str3);
                        launchIntentForPackage.putExtra("srcapp", str4);
                        launchIntentForPackage.putExtra("para", encode2);
                        // NEW_TASK lets the token app start as its own task, and CLEAR_TOP drops
                        // activities above an existing instance.
                        launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        dialog.startActivity(launchIntentForPackage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppUtil.showResourceAlert(dialog.getActivity(), R.string.alert_connectionerror);
                    }
                } else {
                    // The default store URL is built from the package id, and a non-empty store
                    // URL in the user setting replaces it.
                    String storeUrl = CurrencyTextBinder.concat("https://play.google.com/store/apps/details?id=", str2);
                    if (!TextUtils.isEmpty(authManager5.getUserSetting().getSoftwareTokenTokenStoreURLAndroid())) {
                        storeUrl = authManager5.getUserSetting().getSoftwareTokenTokenStoreURLAndroid();
                    }
                    try {
                        dialog.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(storeUrl)));
                    } catch (ActivityNotFoundException e9) {
                        e9.printStackTrace();
                    }
                }
                return;
        }
    }
}
