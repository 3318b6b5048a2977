package hk.com.lanberel.ui.fragment;

import android.view.View;
import android.widget.EditText;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.XMLRequestMessage;

import api.ApiRequest;
import api.AuthManager;

/**
 * Buttons of the login form. Action 0 (login) checks that both fields are filled and opens the
 * login session (init_session); the reply (public key, random number, session id) comes back to
 * LeftDrawerFragment, which encrypts the password and sends client_auth. Action 1 asks for the
 * site's system features; LeftDrawerFragment opens the reset password page with the reply.
 */
public final class LoginButtonClickListener implements View.OnClickListener {

    public final LeftDrawerFragment fragment;
    public final int action;

    public LoginButtonClickListener(LeftDrawerFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (action == 1) {
            // the server's features (system_feature) build the reset page when they come back
            ApiRequest request = new ApiRequest();
            request.getRequestMessage().a_type = "system_feature";
            ((ExtendedActivity) fragment.getActivity()).showProgress(true);
            AuthManager.instance.sendRequest(request);
            return;
        }
        View root = fragment.getView();
        EditText username = (EditText) root.findViewById(R.id.usernameEditText);
        EditText password = (EditText) root.findViewById(R.id.passwordEditText);
        String id = username.getText().toString().trim();
        if (id.length() == 0 || password.getText().length() == 0) {
            AppUtil.showResourceAlert(fragment.getActivity(), R.string.alert_change_passwoed_empty_field);
            return;
        }
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "init_session";
        message.login_id = id;
        message.type = "INTERNET";
        if (request.isValid()) {
            ((ExtendedActivity) fragment.getActivity()).showProgress(true);
            AuthManager.instance.sendRequest(request);
        }
    }
}
