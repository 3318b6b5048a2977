/*
 * Runs the login screen. It reacts to each login-step response that AuthManager delivers to
 * onResponse, then hands off to a disclaimer screen or a target screen. An init_session_response
 * starts the chain: it encrypts the typed password, then sends a disclaimer request and a
 * client_auth request, each only if valid. The client_auth_response then leads to a
 * second-authentication dialog, a software-token reminder or expiry alert, or proceedAfterLogin.
 * The accepted client_auth_response is kept because the later client_2nd_auth_response handling
 * reads its token dates. The stopped and authDialog fields decide when restoreSavedUsername may
 * overwrite the username field.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ScreenReceiver;

import com.sunnic.e2ee.client.SncE2EEClient;

import ca.E2EEParams;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppActivityHolder;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.ThemeManager;
import hk.com.lanberel.manager.VersionInfo;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.DisclaimerActivity;
import hk.com.lanberel.ui.activity.HKIDRAgreementActivity;
import hk.com.lanberel.ui.activity.InputPasscodeActivity;
import hk.com.lanberel.ui.activity.NewResetPasswordActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.disclaimer_response;
import hk.com.lanberel.xml.model.force_change_pwd_response;
import hk.com.lanberel.xml.model.generate_e2e_session_response;
import hk.com.lanberel.xml.model.init_session_response;
import hk.com.lanberel.xml.model.resend_otp_response;
import hk.com.lanberel.xml.model.response;
import hk.com.lanberel.xml.model.system_feature_response;

import api.ApiRequest;
import api.AuthManager;
import api.RefreshHelper;
import api.ResponseCallback;
import base.BaseFragment;
import base.CornerBackgroundDrawable;
import config.AppConfig;
import app.receiver.DateHelper;
import app.receiver.ReceiverRegistry;
import core.OrderSubmitter;
import otp.AccountDatabase;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Login screen fragment. It registers itself as AuthManager's callback while resumed and clears
 * that on pause, so every login-related response arrives through onResponse only while
 * the screen is active.
 */
public class LeftDrawerFragment extends BaseFragment implements ResponseCallback {
    /**
     * Shared instance created when the class loads; getInstance returns this same object, so its
     * fields persist across shows of the screen.
     */
    public static final LeftDrawerFragment INSTANCE = new LeftDrawerFragment();

    public static View cachedView;
    /**
     * Set by showSecondAuthDialog. While it is non-null, onShow skips restoreSavedUsername, and
     * proceedAfterLogin clears the form and dismisses it.
     */
    public OtpResendHolder authDialog;
    /**
     * Fully qualified class name used by proceedAfterLogin. When it is non-null and the current
     * disclaimer version is already agreed, that class is opened instead of DisclaimerActivity. It
     * is passed as EXTRA_TARGET even when null.
     */
    public String targetClassName = null;
    /**
     * Read once at the start of proceedAfterLogin. It is passed to HKIDRAgreementActivity.start on
     * the fast path, or attached as DisclaimerActivity.MESSAGE when non-null.
     */
    public String pendingMessage = null;
    /**
     * Last client_auth_response that passed the account-code or user-auth check in onResponse. The
     * client_2nd_auth_response branch reads its auth type and token dates, so it must be set
     * before a second-auth reply arrives.
     */
    public client_auth_response clientAuthResponse = null;
    /**
     * Set in onStop and cleared at the end of onShow. While it is true,
     * restoreSavedUsername does not blank the username field.
     */
    public boolean stopped = false;
    /**
     * Starts empty and is passed as the account argument when a generate_e2e_session_response
     * opens the end-to-end session.
     */
    public String selectedClientAcc = "";

    public LeftDrawerFragment() {
    }

    /**
     * The int argument is ignored; both constructors leave every field at its declared default.
     */
    public LeftDrawerFragment(int i) {
    }

    public static LeftDrawerFragment getInstance() {
        return INSTANCE;
    }

    /**
     * Static so it can be called with any fragment instance; onResponse calls it when a
     * system_feature_response arrives. The three feature values are copied into extras under their
     * own names, and the action bar shows back and title but no menu.
     */
    public static void openResetPasswordPage(LeftDrawerFragment fragment, system_feature_response feature) {
        Intent intent = new Intent(fragment.getActivity(), NewResetPasswordActivity.class);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
        intent.putExtra("PwdResetInputIDCode", feature.PwdResetInputIDCode);
        intent.putExtra("IDCodeInputPattern", feature.IDCodeInputPattern);
        intent.putExtra("DisableResetPasswordLinkSMS", feature.DisableResetPasswordLinkSMS);
        fragment.startActivity(intent);
    }

    /**
     * Relies on getPackageInfo throwing NameNotFoundException for an absent package. Only that
     * exception flips the result to false, so an installed package returns true and a missing one
     * logs and returns false.
     */
    public static boolean isAppInstalled(Activity activity, String packageName) {
        PackageManager packageManager = activity.getPackageManager();
        boolean installed = true;
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppInstalled", "appNotInstalled");
            installed = false;
        }
        return installed;
    }

    // 1 = SMS code, 2 = e-mail code, 3 = second password, 4 = token, 0 = none
    public static int getAuthType(client_auth_response response) {
        // The checks run in a fixed order and the first true one wins. A response asking for both
        // SMS and e-mail codes therefore yields 1, and a response asking for none of the four
        // yields 0.
        if (response.shouldUseSMSAuthCode()) {
            return 1;
        } else if (response.shouldUseEmailAuthCode()) {
            return 2;
        } else if (response.shouldUse2ndPasswordAuth()) {
            return 3;
        } else if(response.shouldUseTokenAuth()){
            return 4;
        }
        return 0;
    }

    /**
     * The dialog's inputs are passed through static fields of OtpResendHolder, set before it is
     * created; the arguments bundle stays empty. The dialog is kept in authDialog so
     * proceedAfterLogin can dismiss it and onShow skips restoring the username while it
     * exists.
     */
    public final void showSecondAuthDialog(int authType, String hints) {
        // These static fields are the dialog's only input. They must be assigned before
        // construction, and a later call overwrites them for any dialog still showing.
        OtpResendHolder.loginMode = authType;
        OtpResendHolder.loginHolder = this;
        OtpResendHolder.secondPwPositions = hints;

        OtpResendHolder dialog = new OtpResendHolder();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        authDialog = dialog;
        // Not cancelable, so a back press or an outside touch does not close it. It stays until
        // something calls dismiss, as proceedAfterLogin does.
        dialog.setCancelable(false);
        authDialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public final void onResponse(final ApiRequest request, XMLApiResponseMessage message, final int context) {
        String updateTimeStr = message.__lastUpdated;
        if (message instanceof resend_otp_response) {
            // Only replaces the random_code held on AuthManager's stored client auth response.
            // Nothing on screen changes and no navigation happens.
            AuthManager.instance.getClientAuthResponse().random_code = ((resend_otp_response) message).random_code;
        } else if (message instanceof generate_e2e_session_response) {
            ((ExtendedActivity) getActivity()).showProgress(false);
            // Hides the progress indicator first, then opens the session with the selected
            // account, the server public key and the session id from the response.
            RefreshHelper.openE2ESession(getSelectedClientAcc(), ((generate_e2e_session_response) message).public_key, ((generate_e2e_session_response) message).ay_e2e_session_id);
        } else if (message instanceof client_auth_response) {
            client_auth_response authResponse = (client_auth_response) message;
            // The && binds tighter than ||, so a response is accepted when it has a non-empty
            // account code, or when isUserAuth is true regardless of the code. A response meeting
            // neither condition is ignored and leaves clientAuthResponse unchanged.
            if (authResponse.client_acc_code != null && authResponse.client_acc_code.length() > 0 || authResponse.isUserAuth()) {
                clientAuthResponse = authResponse;
                // Splits into two paths. When a second-password prompt is requested, a dialog or
                // token step follows; otherwise only the software-token reminder or
                // proceedAfterLogin can follow.
                if (((client_auth_response) message).shouldPromotFor2ndPasswordAuthDialog()) {
                    // Auth types 0 to 3 go through the software-token date checks below; type 4
                    // (token) is handled by the msg_tag branch further down.
                    if (getAuthType(clientAuthResponse) != 4) {
                        // The null check comes before equals, so a missing flag counts as not
                        // activated and the dialog is shown directly.
                        if (((client_auth_response) message).swtoken_activate != null && ((client_auth_response) message).swtoken_activate.equals("Y")) {
                            // Both dates must be present. When either is null, this branch shows
                            // nothing and does not navigate.
                            if (((client_auth_response) message).swtoken_activate_expiry_date != null && ((client_auth_response) message).swtoken_activation_date != null) {
                                try {
                                    // Parses with the default time zone, so each date becomes
                                    // local midnight. A malformed date throws ParseException,
                                    // which is only printed, and no dialog appears.
                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                    String dateInString = ((client_auth_response) message).swtoken_activate_expiry_date;
                                    String dateInString2 = ((client_auth_response) message).swtoken_activation_date;
                                    Date expiryDate = formatter.parse(dateInString);
                                    Date activationDate = formatter.parse(dateInString2);
                                    // Before the activation date the software token is not required yet
                                    if (DateHelper.isSameDay(new Date(), activationDate) || new Date().after(activationDate)) {
                                        // The window is inclusive at both ends. With activation on
                                        // the 1st and expiry on the 10th, any moment from the 1st
                                        // through the 10th shows the dialog, and the 11th shows
                                        // the expiry alert.
                                        if (new Date().before(expiryDate) || DateHelper.isSameDay(new Date(), expiryDate)) {
                                            showSecondAuthDialog(getAuthType(clientAuthResponse), ((client_auth_response) message).getSecond_pwd_hints());
                                        } else {
                                            // Expired token: a non-cancelable alert whose single
                                            // button is handled by LoginDialogClickListener mode
                                            // 0.
                                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                            builder.setMessage(R.string.swtoken_require_error)
                                                    .setCancelable(false)
                                                    .setPositiveButton(getResources().getString(R.string.uisetsecondpwviewalert_applyNowbtn),
                                                            new LoginDialogClickListener(this, 0));
                                            AlertDialog alert = builder.create();
                                            alert.show();
                                        }
                                    } else {
                                        // Before the activation date the token is not yet
                                        // required, so the second-auth dialog is shown as usual.
                                        showSecondAuthDialog(getAuthType(clientAuthResponse), ((client_auth_response) message).getSecond_pwd_hints());
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            showSecondAuthDialog(getAuthType(clientAuthResponse), ((client_auth_response) message).getSecond_pwd_hints());
                        }
                    } else {
                        // For token auth, any msg_tag other than the two listed ones shows the
                        // dialog. Only those two tags take the passcode path below.
                        if (!((client_auth_response) message).msg_tag.equals("9526") && !((client_auth_response) message).msg_tag.equals("9527")) {
                            showSecondAuthDialog(getAuthType(clientAuthResponse), ((client_auth_response) message).getSecond_pwd_hints());
                        } else {
                            // Continues only when cacheMapG holds an entry for the current login
                            // ID; otherwise nothing happens for these two tags.
                            if (ExtendedApplication.cacheMapG.get(AuthManager.instance.getLoginID()) != null) {
                                // Only the first of the two tags, and only with the debug flag on,
                                // opens the passcode entry screen, passing the tag as msgTag.
                                if (((client_auth_response) message).msg_tag.equals("9526") && ExtendedApplication.isDebugFlagI) {
                                    EditText usernameEdittext = (EditText) getView().findViewById(R.id.usernameEditText);
                                    Intent intent = new Intent(getActivity(), InputPasscodeActivity.class);

                                    intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                                    intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
                                    intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
                                    intent.putExtra("msgTag", ((client_auth_response) message).msg_tag);
                                    startActivity(intent);
                                } else {
                                    // Generates the OTP locally from the site code and the current
                                    // account code, then submits it under the numeric tag. The tag
                                    // here is always one of the two digit strings above, so
                                    // parseInt succeeds; "9527", for example, becomes 9527.
                                    String OTP = AccountDatabase.generateOtp(getActivity(), ExtendedApplication.siteCode, AuthManager.instance.getClientAccCode());
                                    ((ExtendedActivity) getActivity()).showProgress(false);
                                    RefreshHelper.submitPasscode(Integer.parseInt(((client_auth_response) message).msg_tag), OTP);
                                }
                            }
                        }
                    }
                } else {
                    // No prompt was requested, so the only remaining checks are the software-token
                    // reminder or expiry, or going straight to proceedAfterLogin.
                    if (((client_auth_response) message).swtoken_activate != null && ((client_auth_response) message).swtoken_activate.equals("Y")) {
                        if (((client_auth_response) message).swtoken_activate_expiry_date != null && ((client_auth_response) message).swtoken_activation_date != null) {
                            try {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                String dateInString = ((client_auth_response) message).swtoken_activate_expiry_date;
                                String dateInString2 = ((client_auth_response) message).swtoken_activation_date;
                                Date expiryDate = formatter.parse(dateInString);
                                Date activationDate = formatter.parse(dateInString2);
                                // Before the activation date the software token is not required yet
                                if (DateHelper.isSameDay(new Date(), activationDate) || new Date().after(activationDate)) {
                                    if (new Date().before(expiryDate) || DateHelper.isSameDay(new Date(), expiryDate)) {
                                        Date currentDate = new Date();

                                        long diff = expiryDate.getTime() - currentDate.getTime();
                                        // DAYS.convert truncates toward zero, then 1 is added.
                                        // With expiry midnight 3 days and 5 hours away, 3 becomes
                                        // 4. On the expiry day the difference is under one
                                        // negative day, so it truncates to 0 and shows 1.
                                        long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
                                        // The count is put in place by literal replacement of "%s"
                                        // in the resource text, not by String.format.
                                        String msg_1 = getResources().getString(R.string.swtoken_remain_day_msg).replace("%s", "" + diffDays);
                                        // A count of exactly 1 switches to a separate singular
                                        // message, so the formatted text above is discarded.
                                        if (diffDays == 1) {
                                            msg_1 = getResources().getString(R.string.swtoken_remain_day1_msg);
                                        }

                                        // Non-cancelable, so the user must pick one of the two
                                        // buttons: the negative button uses listener mode 2 and
                                        // the positive button mode 1.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(msg_1)
                                                .setCancelable(false)
                                                .setNegativeButton(getResources().getString(R.string.uisetsecondpwviewalert_applyNowbtn),
                                                        new LoginDialogClickListener(this, 2))
                                                .setPositiveButton(getResources().getString(R.string.uisetsecondpwviewalert_byPassbtn),
                                                        new LoginDialogClickListener(this, 1));
                                        AlertDialog alert = builder.create();
                                        // Added as an on-show listener, so it runs when the dialog
                                        // is shown and its buttons have been created; mode 0
                                        // distinguishes this dialog from the second-auth one.
                                        alert.setOnShowListener(new DialogButtonLayoutListener(alert, 0));
                                        alert.show();
                                    } else {
                                        // Past the expiry day: a single-button alert handled by
                                        // listener mode 3, and login does not proceed here.
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(R.string.swtoken_require_error)
                                                .setCancelable(false)
                                                .setPositiveButton(getResources().getString(R.string.uisetsecondpwviewalert_applyNowbtn),
                                                        new LoginDialogClickListener(this, 3));
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                } else {
                                    // Before the activation date no token notice is needed, so
                                    // login proceeds, but only if AuthManager already reports a
                                    // logged-in state.
                                    if (AuthManager.instance.isLoggedIn()){
                                        Log.e("Leo", "didLoginSuccess 1");
                                        proceedAfterLogin();
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Token not activated or flag missing: login proceeds when AuthManager
                        // reports logged in.
                        if (AuthManager.instance.isLoggedIn()) {
                            Log.e("Leo", "didLoginSuccess 2");
                            proceedAfterLogin();
                        }
                    }
                }
            }
        } else if (message instanceof client_2nd_auth_response) {
            // A failed second authentication is ignored here; only success continues.
            if (((client_2nd_auth_response) message).is2ndAuthSuccess()) {
                // Reads the auth type and token fields from the clientAuthResponse saved earlier,
                // not from this message. The date logic matches the client_auth branch but uses
                // listener modes 4, 5 and 6 and show-listener mode 1.
                if (getAuthType(clientAuthResponse) != 4) {
                    if (clientAuthResponse.swtoken_activate != null && clientAuthResponse.swtoken_activate.equals("Y")) {
                        if (clientAuthResponse.swtoken_activate_expiry_date != null && clientAuthResponse.swtoken_activation_date != null) {
                            try {
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                String dateInString = clientAuthResponse.swtoken_activate_expiry_date;
                                String dateInString2 = clientAuthResponse.swtoken_activation_date;
                                Date expiryDate = formatter.parse(dateInString);
                                Date activationDate = formatter.parse(dateInString2);
                                // Before the activation date the software token is not required yet
                                if (DateHelper.isSameDay(new Date(), activationDate) || new Date().after(activationDate)) {
                                    if (new Date().before(expiryDate) || DateHelper.isSameDay(new Date(), expiryDate)) {
                                        Date currentDate = new Date();
                                        // The same day count as in the client_auth branch:
                                        // truncated whole days plus one, so the expiry day itself
                                        // shows 1.
                                        long diff = expiryDate.getTime() - currentDate.getTime();
                                        long diffDays = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
                                        String msg_1 = getResources().getString(R.string.swtoken_remain_day_msg).replace("%s", "" + diffDays);
                                        if (diffDays == 1) {
                                            msg_1 = getResources().getString(R.string.swtoken_remain_day1_msg);
                                        }

                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(msg_1)
                                                .setCancelable(false)
                                                .setNegativeButton(getResources().getString(R.string.uisetsecondpwviewalert_applyNowbtn),
                                                        new LoginDialogClickListener(this, 5))
                                                .setPositiveButton(getResources().getString(R.string.uisetsecondpwviewalert_byPassbtn),
                                                        new LoginDialogClickListener(this, 4));
                                        AlertDialog alert = builder.create();
                                        alert.setOnShowListener(new DialogButtonLayoutListener(alert, 1));
                                        alert.show();
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                        builder.setMessage(R.string.swtoken_require_error)
                                                .setCancelable(false)
                                                .setPositiveButton(getResources().getString(R.string.uisetsecondpwviewalert_applyNowbtn),
                                                        new LoginDialogClickListener(this, 6));
                                        AlertDialog alert = builder.create();
                                        alert.show();
                                    }
                                } else {
                                    if (AuthManager.instance.isLoggedIn()) {
                                        Log.e("Leo", "didLoginSuccess 5");
                                        proceedAfterLogin();
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        if (AuthManager.instance.isLoggedIn()) {
                            Log.e("Leo", "didLoginSuccess 6");
                            proceedAfterLogin();
                        }
                    }
                } else {
                    // Token auth (type 4) skips the software-token checks and proceeds when logged
                    // in.
                    if (AuthManager.instance.isLoggedIn()) {
                        Log.e("Leo", "didLoginSuccess 7");
                        proceedAfterLogin();
                    }

                }

            }
        } else if (message instanceof init_session_response) {
            // The ID and password are read from the form at the moment this response arrives, so
            // the fields must still hold what the user submitted.
            init_session_response ism = (init_session_response) message;
            EditText passwordEdt = (EditText) getView().findViewById(R.id.passwordEditText);
            String ID = ((EditText) getView().findViewById(R.id.usernameEditText)).getText().toString();
            String password = passwordEdt.getText().toString();
            String public_key = ism.public_key;
            String encrypted_pin = "";

            try {
                // The key and random number are stored on E2EEParams first, and the encryption
                // call reads them back from there.
                E2EEParams.setPublicKey(public_key);
                E2EEParams.setRandomNo(ism.random_no);

                // Any Throwable during encryption, including errors, leaves encrypted_pin empty;
                // the client_auth request below is still built and sent with that empty value.
                try {
                    encrypted_pin = new SncE2EEClient().encryptPIN1(E2EEParams.publicKey, E2EEParams.randomNo, password);
                } catch (Throwable th) {
                    encrypted_pin = "";
                }

                // The login ID and session id are stored on AuthManager, then copied to AppConfig
                // from AuthManager's getters, so both hold the same values.
                AuthManager.instance.set__phillip_login_id(ID);
                AuthManager.instance.set__phillip_session_id(ism.session_id);

                AppConfig.getInstance().setPhillip_client_acc_id(AuthManager.instance.get__phillip_login_id());
                AppConfig.getInstance().setPhillip_session_id(AuthManager.instance.get__phillip_session_id());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Disclaimer request
            String login_id = AuthManager.instance.get__phillip_login_id();
            // Reads the values just stored on AuthManager. If the try block failed before storing
            // them, these are whatever AuthManager held before.
            String session_id = AuthManager.instance.get__phillip_session_id();

            ApiRequest apiRequest = new ApiRequest();
            {
                XMLRequestMessage requestMsg = apiRequest.getRequestMessage();

                requestMsg.a_type = "disclaimer";
                requestMsg.login_id = login_id;
                requestMsg.session_id = session_id;

                // Queued only when isValid; the client_auth request below goes out after it.
                if (apiRequest.isValid()) {
                    AuthManager.instance.sendRequest(apiRequest);
                }
            }

            //client_auth request
            session_id = ism.session_id;

            apiRequest = new ApiRequest();
            {
                XMLRequestMessage requestMsg = apiRequest.getRequestMessage();

                // Field values sent with client_auth: ID is the typed username and encrypted_pin
                // comes from the step above.
                requestMsg.a_type = "client_auth";
                requestMsg.type = "INTERNET";
                requestMsg.login_id = ID;
                requestMsg.log_login = "N";
                requestMsg.master_user = "Y";
                requestMsg.require_price_entitlement = "Y";
                requestMsg.site_device_id = VersionInfo.getSiteDeviceId();
                requestMsg.app_type = "2";
                requestMsg.session_id = session_id;
                requestMsg.encrypted_pin = encrypted_pin;

                if (apiRequest.isValid()) {
                    // The client-auth state is set to 1 just before sending, and only when the
                    // request is valid, so an invalid request leaves the state unchanged.
                    AuthManager.instance.setClientAuthState(1);
                    AuthManager.instance.sendRequest(apiRequest);
                }
            }
        } else if (message instanceof system_feature_response) {
            ((ExtendedActivity) getActivity()).showProgress(false);
            // Hides the progress indicator, then opens the reset-password page with this
            // response's feature flags.
            openResetPasswordPage(this, (system_feature_response) message);
        } else if (message instanceof disclaimer_response) {
            disclaimer_response disclaimerResponse = (disclaimer_response) message;
            // Stored on AuthManager only; this screen does not navigate on a disclaimer response.
            AuthManager.instance.setPhillip_disclaimer(disclaimerResponse);
        } else if (message instanceof force_change_pwd_response) {
            // OrderSubmitter.log runs first. A client_id in the response then replaces the account
            // code, and the change-password screen opens even if that step throws.
            OrderSubmitter.log(message);
            // the login page is left as it was, without its busy indicator, for the new password
            ((ExtendedActivity) getActivity()).showProgress(false);

            try {
                // A null client_id keeps the current account code. Any exception here is printed,
                // and navigation still follows.
                String client_acc_code = ((force_change_pwd_response) message).client_id;
                if (client_acc_code != null)
                    AuthManager.instance.setClientAccCode(client_acc_code);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The activity is obtained through getActivityFromFragment. The screen gets a back
            // button and no menu.
            Intent secondPwIntent = new Intent(ExtendedApplication.getActivityFromFragment(this), ChangePasswordActivity.class);
            secondPwIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
            secondPwIntent.putExtra(CNActionBarFragment.EXTRA_SHOW_MENU, false);

            startActivity(secondPwIntent);
        } else if (message instanceof response) {
            XMLApiResponseMessage responseMsg = (response) message;
            // Proceeds only when all hold: status exactly "0", AuthManager logged in, and the
            // message type exactly "response". Any other status or type is ignored.
            if (responseMsg.getStatus() != null && responseMsg.getStatus().equals("0") &&
                    AuthManager.instance.isLoggedIn()) {
                if ("response".equals(responseMsg.type)) {
                    Log.e("Leo", "didLoginSuccess 8");
                    proceedAfterLogin();
                }
            }
        }
    }

    @Override
    public final void onAuthCancelled() {
    }

    /**
     * Layout for the login form; its IDs (usernameEditText, passwordEditText, loginButton and
     * others) are looked up throughout this class.
     */
    public int getLayoutResourceId() {
        return R.layout.view_login;
    }

    @Override
    public void applyTheme() {
        // Replaces only plain ColorDrawable backgrounds with rounded CornerBackgroundDrawables. A
        // second call changes nothing, because the backgrounds are no longer ColorDrawables. The
        // two buttons keep their existing fill color; the button layout and the header take the
        // theme's control and main colors.
        TextView headerTextView = ((TextView) getView().findViewById(R.id.headerTextView));
        Button loginButton = (Button) getView().findViewById(R.id.loginButton);
        Button resetPasswordButton = (Button) getView().findViewById(R.id.resetPasswordButton);
        ViewGroup loginButtonLayout = (ViewGroup) getView().findViewById(R.id.loginButtonLayout);

        {
            Drawable background = loginButton.getBackground();

            if (background instanceof ColorDrawable) {
                int color = ((ColorDrawable) background).getColor();

                CornerBackgroundDrawable bgDrawable = new CornerBackgroundDrawable();
                bgDrawable.setFillColor(color);
                loginButton.setBackgroundDrawable(bgDrawable);
            }
        }

        {
            Drawable background = resetPasswordButton.getBackground();

            if (background instanceof ColorDrawable) {
                int color = ((ColorDrawable) background).getColor();

                CornerBackgroundDrawable bgDrawable = new CornerBackgroundDrawable();
                bgDrawable.setFillColor(color);
                resetPasswordButton.setBackgroundDrawable(bgDrawable);
            }
        }

        ThemeManager themeManager = ThemeManager.instance;

        {
            Drawable background = loginButtonLayout.getBackground();

            if (background instanceof ColorDrawable) {
                CornerBackgroundDrawable bgDrawable = new CornerBackgroundDrawable();
                bgDrawable.setFillColor(themeManager.getControlColor());
                loginButtonLayout.setBackgroundDrawable(bgDrawable);
            }
        }

        {
            Drawable background = headerTextView.getBackground();

            if (background instanceof ColorDrawable) {
                CornerBackgroundDrawable bgDrawable = new CornerBackgroundDrawable();
                bgDrawable.setFillColor(themeManager.getMainColor());
                // Only the first two corner flags are set, so the header is rounded on those two
                // corners and square on the others.
                bgDrawable.setCorners(true, true, false, false);
                headerTextView.setBackgroundDrawable(bgDrawable);
            }
        }
    }

    @Override
    public void onShow() {
        ((ExtendedActivity) getActivity()).getActionBarFragment().setClientAccSelectionEnabled(false);

        // The callback is registered here and cleared in onHide, so it stays in place only between
        // those two calls.
        AuthManager.instance.setCallback(this);

        String debugString = AuthManager.instance.getCallback().toString();

        // The UI context is set only when the package name has no ".tablet." segment; otherwise
        // AuthManager keeps whatever context it had.
        if (!getActivity().getPackageName().contains(".tablet."))
            AuthManager.instance.setUIContext(((ExtendedActivity) getActivity()));


        // Skipped once a second-auth dialog has been created, so returning to the screen does not
        // overwrite the username field.
        if (authDialog == null)
            restoreSavedUsername();
        // Cleared after the restore, so a restore that runs after onStop keeps a typed username
        // instead of blanking it.
        stopped = false;
    }

    @Override
    public final void onHide() {
        // Undoes both registrations made in onShow.
        AuthManager.instance.setCallback(null);
        AuthManager.instance.setUIContext(null);
        CheckBox saveUsernameCheckBox = ((CheckBox) getView().findViewById(R.id.saveUsernameCheckBox));

        if (saveUsernameCheckBox != null) {
            // Removing the listener means the setChecked call in the next restoreSavedUsername
            // does not trigger an old listener.
            saveUsernameCheckBox.setOnCheckedChangeListener(null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getActivity();

        IntentFilter broadcastIntentFilter = new IntentFilter();
        // Listens for three broadcast actions, handled by ScreenReceiver in mode 5. The receiver
        // is registered here and unregistered in onDestroyView.
        broadcastIntentFilter.addAction("swap_tradingToken");
        broadcastIntentFilter.addAction("gotoDisclaimer");
        broadcastIntentFilter.addAction("sendToLoginPage");

        receiver = new ScreenReceiver(this, 5);
        ReceiverRegistry.register(getContext(), receiver, broadcastIntentFilter);

        EditText usernameEdittext = (EditText) getView().findViewById(R.id.usernameEditText);
        EditText passwordEdittext = (EditText) getView().findViewById(R.id.passwordEditText);
        Button loginButton = (Button) getView().findViewById(R.id.loginButton);
        Button resetPasswordButton = (Button) getView().findViewById(R.id.resetPasswordButton);
        // Visibility follows AppConfig, and one specific package always hides the button. Any
        // exception is swallowed, leaving the layout's own visibility.
        try {
            if (AppConfig.getInstance().getReset_password_appear()) {
                resetPasswordButton.setVisibility(View.VISIBLE);
            } else {
                resetPasswordButton.setVisibility(View.INVISIBLE);
            }
            if (getActivity().getPackageName().equals("hk.com.lanberel.csys.trade")) {
                resetPasswordButton.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {

        }

        // For that same package the hotline button only shows text and cannot be clicked, and the
        // version label gets a touch listener.
        if (getActivity().getPackageName().equals("hk.com.lanberel.csys.trade")) {
            try {
                Button hotlineButton = (Button) getView().findViewById(R.id.hotlineButton);
                TextView versionNumberTextView = (TextView) getView().findViewById(R.id.versionNumberTextView);
                hotlineButton.setText(getString(R.string.kehomebeforelogin_cs_text));
                hotlineButton.setClickable(false);
                versionNumberTextView.setText(VersionInfo.getVersionText());
                versionNumberTextView.setOnTouchListener(new VersionTapListener(this));
            } catch (Exception e) {
            }
        }
        // The null checks let layouts without these buttons load without failing; the int argument
        // selects login or reset behaviour in LoginButtonClickListener.
        if (loginButton != null)
            loginButton.setOnClickListener(new LoginButtonClickListener(this, 0));

        if (resetPasswordButton != null)
            resetPasswordButton.setOnClickListener(new LoginButtonClickListener(this, 1));

        // For one specific package, an UpperCaseTextWatcher is attached to the username field.
        if (getActivity().getPackageName().equals("hk.com.lanberel.rhb.trade.de")) {
            final EditText et = (EditText) getView().findViewById(R.id.usernameEditText);

            et.addTextChangedListener(new UpperCaseTextWatcher(et, 0));
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in onActivityCreated, so each created view registers once
        // and unregisters once.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Created in onActivityCreated and needed again in onDestroyView to unregister it.
     */
    public ScreenReceiver receiver = null;

    public String getSelectedClientAcc() {
        return selectedClientAcc;
    }

    public void setSelectedClientAcc(String selectedClientAcc) {
        this.selectedClientAcc = selectedClientAcc;
    }

    @Override
    public final void onStart() {
        super.onStart();

        getArguments();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Marks that the screen went to the background, which stops restoreSavedUsername from
        // blanking the field until onShow clears the flag.
        stopped = true;
    }

    /**
     * Does nothing when the layout has no save-username checkbox. With saving on, the field gets
     * the saved name; with saving off, it is blanked unless stopped is true.
     */
    public final void restoreSavedUsername() {
        CheckBox saveUsernameCheckBox = ((CheckBox) getView().findViewById(R.id.saveUsernameCheckBox));
        EditText usernameEditText = (EditText) getView().findViewById(R.id.usernameEditText);

        if (saveUsernameCheckBox != null) {
            SettingManager settingManager = SettingManager.instance;
            settingManager.getSaveUsernameSetting();
            if (settingManager.getSaveUsernameSetting()) {
                if (usernameEditText != null) {
                    usernameEditText.setText(settingManager.getSavedUsername());
                }

            } else {
                if (!stopped && usernameEditText != null) {
                    usernameEditText.setText("");

                }
            }
            // The checkbox is set before its listener is attached, so this programmatic change
            // does not fire SaveUsernameCheckedListener.
            saveUsernameCheckBox.setChecked(settingManager.getSaveUsernameSetting());
            saveUsernameCheckBox.setOnCheckedChangeListener(new SaveUsernameCheckedListener(0));
        }
    }

    public void proceedAfterLogin() {
        // Copied once here so both navigation paths below pass the same value.
        final String message = pendingMessage;

        try {
            AuthManager authManager = AuthManager.instance;
            // Fast path: the user setting allows skipping an agreed disclaimer and no password
            // change is forced. Any Throwable in here, such as a missing user setting, falls
            // through to the disclaimer path.
            if (authManager.getUserSetting().SkipAgreedMobDisclaimer() && !authManager.getClientAuthResponse().force_change_pwd()) {
                int disclaimerVersion = authManager.getUserSetting().MobDisclaimerVersion();
                SettingManager settingManager = SettingManager.instance;
                // The current disclaimer was already agreed
                if (settingManager.getMobDisclaimerVersion() >= disclaimerVersion) {
                    // A null value means no change-password alert is passed on.
                    String alertChangePsw = authManager.getClientAuthResponse().alert_change_pwd() ? getString(R.string.alert_change_password) : null;
                    if (settingManager.getSaveUsernameSetting()) {
                        EditText usernameEditText = (EditText) getView().findViewById(R.id.usernameEditText);
                        if (usernameEditText != null) {
                            String username = usernameEditText.getText().toString();
                            SharedPreferences.Editor editor = AppActivityHolder.instance.getDefaultSharedPreferences().edit();
                            editor.putString(SettingManager.SAVED_USERNAME_KEY, username);
                            // commit writes synchronously, so the username is saved before the
                            // next screen starts.
                            editor.commit();
                        }
                    }

                    HKIDRAgreementActivity.start(getActivity(), message, alertChangePsw, false);
                    // Returns here, so the disclaimer intent below is never built on this path.
                    return;
                }
            }
        } catch (Throwable th) {
            th.getMessage();
            th.printStackTrace();
        }

        // Without a target class, or while the current disclaimer is not agreed, the disclaimer page is opened
        Intent intent = new Intent(getActivity(), DisclaimerActivity.class);
        // DisclaimerActivity is the default, and it still carries the target name so the
        // disclaimer screen can receive it.
        intent.putExtra(HKIDRAgreementActivity.EXTRA_TARGET, targetClassName);
        if (targetClassName != null) {
            try {
                // Saves the typed username only when the save setting is on. Any exception is
                // swallowed, and navigation continues.
                if (SettingManager.instance.getSaveUsernameSetting()) {
                    EditText usernameEditText = (EditText) getView().findViewById(R.id.usernameEditText);
                    if (usernameEditText != null) {
                        String username = usernameEditText.getText().toString();
                        SharedPreferences.Editor editor = AppActivityHolder.instance.getDefaultSharedPreferences().edit();
                        editor.putString(SettingManager.SAVED_USERNAME_KEY, username);
                        editor.commit();
                    }
                }
            } catch (Exception e0) {
                try {
                    e0.toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                // While the current disclaimer is not agreed, the disclaimer page opens first.
                if (SettingManager.instance.getMobDisclaimerVersion() >= AuthManager.instance.getUserSetting().MobDisclaimerVersion())
                    intent = new Intent(getActivity(), Class.forName(targetClassName));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both fields are cleared before restoreSavedUsername, so with saving on the saved name
        // reappears and with saving off the form stays empty. The dialog is then dismissed.
        if (authDialog != null) {
            ((EditText) getView().findViewById(R.id.usernameEditText)).setText("");
            ((EditText) getView().findViewById(R.id.passwordEditText)).setText("");
            restoreSavedUsername();
            authDialog.dismiss();
        }

        // The next screen starts without an action bar, back button, title or menu.
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_ACTION_BAR, false);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, false);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, false);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);

        // The disclaimer URLs are attached whichever activity the intent targets.
        intent.putExtra(DisclaimerActivity.DISCLAIMER_URL, AuthManager.instance.getUserSetting().getMobileDisclaimerURL());
        intent.putExtra(DisclaimerActivity.DISCLAIMER_URL_EXTRA, AuthManager.instance.getUserSetting().getMobileDisclaimerURLExtra());

        // The message extra is added only when non-null, so a receiving screen sees no extra
        // rather than a null one.
        if (message != null)
            try {
                intent.putExtra(DisclaimerActivity.MESSAGE, message);
            } catch (Exception e) {
                e.printStackTrace();
            }

        startActivity(intent);
    }
}
