/*
 * Click listener for the after-login home header: action 1 switches the host to its settings page,
 * and every other action logs out. Logout sends client_logout for the current account when the
 * request is valid. It then clears the login flag, saves setting 10 and redirects to login,
 * whether or not the request was sent.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.xml.XMLRequestMessage;

import api.ApiRequest;
import api.AuthManager;

/**
 * Header buttons of the after-login home page. Action 0 (the login/logout button) logs out:
 * client_logout is sent, the local login state cleared and the login screen shown. Action 1 opens
 * the host's settings page (page 10).
 */
public final class HomeButtonClickListener implements View.OnClickListener {

    public static final int SETTINGS_PAGE = 10;

    public final HomeAfterLoginFragment fragment;
    public final int action;

    public HomeButtonClickListener(HomeAfterLoginFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        Activity activity = ExtendedApplication.getActivityFromFragment(fragment);
        if (action == 1) {
            // Only a BeforeLoginMainActivity host can switch pages; with any other host this tap
            // does nothing.
            if (activity instanceof BeforeLoginMainActivity) {
                ((BeforeLoginMainActivity) activity).selectPage(SETTINGS_PAGE);
            }
            return;
        }
        ((ExtendedActivity) activity).showProgress(false);
        AuthManager auth = AuthManager.instance;
        ApiRequest logout = new ApiRequest();
        XMLRequestMessage request = logout.getRequestMessage();
        request.a_type = "client_logout";
        request.client_acc_code = auth.getClientAccCode();
        request.station = "TESTF";
        // The local logout below still runs when the request is invalid and nothing is sent.
        if (logout.isValid()) {
            auth.sendRequest(logout);
        }
        ExtendedApplication.isLoggedIn = false;
        SettingManager.saveSetting(10);
        ExtendedApplication.instance.redirectToLogin(null);
    }
}
