/*
 * Drawer panel shown once the user is logged in. The layout is inflated first, and the buttons and
 * version label are wired after the activity exists. The account text is filled again on every
 * resume, so it always follows the session currently held by AuthManager.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.ClickDispatcher;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.VersionInfo;

import api.AuthManager;
import base.BaseFragment;

/**
 * Drawer panel of the after-login hosts: the logged-in user and account, the version label
 * (build details on a triple tap, VersionTapListener) and logout (ClickDispatcher 17).
 */
public class IGBSCLeftDrawerAfterLoginFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_left_drawer_after_login, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        // The logout button reports to this fragment through ClickDispatcher with code 17, rather
        // than through a listener defined here.
        v.findViewById(R.id.logoutButton).setOnClickListener(new ClickDispatcher(this, 17));
        TextView version = (TextView) v.findViewById(R.id.versionNumberTextView);
        version.setText(VersionInfo.getVersionText());
        // A touch listener is used instead of a click listener so that VersionTapListener can
        // count the taps itself.
        version.setOnTouchListener(versionListener());
        // The shared layout has a switch-account button that this panel always hides.
        v.findViewById(R.id.switchAccountButton).setVisibility(View.GONE);
    }

    public View.OnTouchListener versionListener() {
        return new VersionTapListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each null value becomes an empty string, and the id and account code go on two lines.
        // For example, a null login id with account "123" shows an empty first line over "123".
        AuthManager auth = AuthManager.instance;
        ((TextView) getView().findViewById(R.id.accountNameText)).setText(
                (auth.getLoginID() == null ? "" : auth.getLoginID()) + "\n" + (auth.getClientAccCode() == null ? "" : auth.getClientAccCode()));
    }
}
