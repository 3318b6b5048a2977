package hk.com.lanberel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import api.AuthManager;
import app.event.ClickDispatcher;
import callback.ListActionCallback;
import holder.ActiveHolder;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.FooterBarFragment;
import hk.com.lanberel.ui.fragment.FragmentCallback;

/**
 * Base of the app's screens: the layout from getLayoutResourceId(), the action bar and footer
 * bar fragments of that layout, a progress indicator, message dialogs and the event hook that
 * bars and list rows report to.
 */
public class ExtendedActivity extends Activity implements FragmentCallback, ListActionCallback {

    /** Intent extra: a message shown in a dialog when the screen opens. */
    public static final String EXTRA_MESSAGE = "hk.com.lanberel.EXTRA_MESSAGE";
    /** Intent extra of the main screen: the page to open. */
    public static final String EXTRA_PAGE = "hk.com.lanberel.EXTRA_PAGE";
    /** Tag of an optional bottom menu bar fragment. */
    public static final String MENU_BAR_TAG = "menubar";

    /** The background task the front screen waits for. */
    public static ActiveHolder currentHolder = new ActiveHolder();

    public ProgressDialog progressDialog;
    private final List<Dialog> dialogs = new ArrayList<>();

    /** The layout of this screen, or 0 when the screen sets its content itself. */
    public int getLayoutResourceId() {
        return 0;
    }

    /** Events from bars, list rows and dialogs; true when handled. */
    public boolean handleEvent(int eventId, int eventCode, Object data) {
        return false;
    }

    @Override
    public boolean onAction(int action, int position, Object item) {
        return handleEvent(action, position, item);
    }

    /** Applies the theme and current data to the views; runs on every resume. */
    public void updateViews() {
    }

    /** Reloads the screen's data (refresh button of the action bar). */
    public void onRefresh() {
        updateViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getLayoutResourceId();
        if (layout > 0) {
            setContentView(layout);
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, getString(R.string.alert_cancel_title),
                (dialog, which) -> new ClickDispatcher(this, 22).onClick(null));
        showIntentMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showIntentMessage(intent);
    }

    private void showIntentMessage(Intent intent) {
        String message = intent != null ? intent.getStringExtra(EXTRA_MESSAGE) : null;
        if (message != null && !message.isEmpty()) {
            intent.removeExtra(EXTRA_MESSAGE);
            showAlert(this, message);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ExtendedApplication.topActivity = this;
        updateViews();
    }

    @Override
    protected void onDestroy() {
        dismissAllDialogs();
        super.onDestroy();
    }

    /** Shows or hides the busy indicator. */
    public void showProgress(boolean visible) {
        if (isFinishing() || progressDialog == null) {
            return;
        }
        if (visible) {
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private static void showAlert(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_title, null)
                .create();
        if (activity instanceof ExtendedActivity) {
            ((ExtendedActivity) activity).dialogs.add(dialog);
        }
        dialog.show();
    }

    /** Shows a string resource in an OK dialog on the given screen. */
    public static void showError(Activity activity, int messageId) {
        if (activity != null) {
            showAlert(activity, activity.getString(messageId));
        }
    }

    /** Closes every dialog this screen opened, the progress dialog and dialog fragments. */
    public void dismissAllDialogs() {
        for (Dialog dialog : dialogs) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        dialogs.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isFinishing()) {
            for (Fragment fragment : getFragmentManager().getFragments()) {
                if (fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }
            }
        }
    }

    public ActionBarFragment getActionBarFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.actionbarFragment);
        return fragment instanceof ActionBarFragment ? (ActionBarFragment) fragment : null;
    }

    public FooterBarFragment getFooterBarFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.footbarFragment);
        return fragment instanceof FooterBarFragment ? (FooterBarFragment) fragment : null;
    }

    /** The bottom menu bar, if this screen has one (a bar fragment tagged MENU_BAR_TAG). */
    public FooterBarFragment getMenuBarFragment() {
        Fragment fragment = getFragmentManager().findFragmentByTag(MENU_BAR_TAG);
        return fragment instanceof FooterBarFragment ? (FooterBarFragment) fragment : null;
    }

    /** Makes accountCode the client account of the session and reloads the screen with it. */
    public void switchClientAcc(String accountCode) {
        if (accountCode == null || accountCode.equals(AuthManager.instance.getClientAccCode())) {
            return;
        }
        AuthManager.instance.setClientAccCode(accountCode);
        dismissAllDialogs();
        recreate();
    }

    /** Ends the login session. */
    public void clearSession() {
        dismissAllDialogs();
        AuthManager.instance.clearSession();
        ExtendedApplication.isLoggedIn = false;
    }

    /** Opens page of the main screen: in place when activity is it, else by starting it. */
    public void navigateTo(Activity activity, int page) {
        if (activity instanceof BeforeLoginMainActivity) {
            ((BeforeLoginMainActivity) activity).selectPage(page);
            return;
        }
        if (ExtendedApplication.mainActivityName == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, ExtendedApplication.mainActivityName);
        intent.putExtra(EXTRA_PAGE, page);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }
}
