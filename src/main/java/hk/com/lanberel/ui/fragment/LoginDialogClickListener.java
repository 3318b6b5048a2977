/*
 * Handles a press on a login-related dialog owned by LeftDrawerFragment, with the action fixed at
 * construction choosing the outcome. Actions 1 and 4 continue the login flow through
 * proceedAfterLogin(). Every other action opens SetupPasscodeActivity when
 * ExtendedApplication.isPasscodeSetupEnabled is set and SecWebView2FAHelpActivity when it is not.
 * The which argument is ignored, so the listener behaves the same whichever dialog button it is
 * attached to.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.SecWebView2FAHelpActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;
import api.AuthManager;

public final class LoginDialogClickListener implements DialogInterface.OnClickListener {

	/**
	 * Set by the creator; values other than 0 to 5 take the default branch.
	 */
	public final int action;
	/**
	 * Fragment used to start activities and to continue login through proceedAfterLogin().
	 */
	public final LeftDrawerFragment fragment;

	public LoginDialogClickListener(LeftDrawerFragment fragment, int action) {
		super();
		this.action = action;
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		
		switch (action) {
		case 0: {
			// The passcode screen opens with the action bar and back button shown and the menu
			// hidden.
			if (!ExtendedApplication.isPasscodeSetupEnabled) {
				this.fragment.startActivity(new Intent(this.fragment.getActivity(), SecWebView2FAHelpActivity.class));
			} else {
				Intent i = new Intent(fragment.getActivity(), SetupPasscodeActivity.class);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
				fragment.startActivity(i);

				// AuthManager is told that setup has started only after the activity is launched,
				// and only in the passcode branch.
				AuthManager.instance.onPasscodeSetupStarted();
			}
			return;
		}
		case 1: { // User choose to proceed to login
			LeftDrawerFragment f = this.fragment;
			Log.e("Alex", "didLoginSuccess 10");
			// Login continues without any passcode or help screen being opened.
			f.proceedAfterLogin();
			return;
		}
		case 2: {
			if (!ExtendedApplication.isPasscodeSetupEnabled) {
				this.fragment.startActivity(new Intent(this.fragment.getActivity(), SecWebView2FAHelpActivity.class));
			} else {
				Intent i = new Intent(fragment.getActivity(), SetupPasscodeActivity.class);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
				fragment.startActivity(i);

				AuthManager.instance.onPasscodeSetupStarted();
			}
			return;
		}
		case 3: {
			if (!ExtendedApplication.isPasscodeSetupEnabled) {
				this.fragment.startActivity(new Intent(this.fragment.getActivity(), SecWebView2FAHelpActivity.class));
			} else {
				Intent i = new Intent(fragment.getActivity(), SetupPasscodeActivity.class);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
				fragment.startActivity(i);

				AuthManager.instance.onPasscodeSetupStarted();
			}
			return;
		}
		case 4: { // User choose to proceed to login
			LeftDrawerFragment f = this.fragment;
			Log.e("Alex", "didLoginSuccess 4");
			f.proceedAfterLogin();
			return;
		}
		case 5: {
			if (!ExtendedApplication.isPasscodeSetupEnabled) {
				this.fragment.startActivity(new Intent(this.fragment.getActivity(), SecWebView2FAHelpActivity.class));
			} else {
				Intent i = new Intent(fragment.getActivity(), SetupPasscodeActivity.class);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
				fragment.startActivity(i);
				AuthManager.instance.onPasscodeSetupStarted();
			}
			return;
		}
		// Unlike cases 0, 2, 3 and 5, this branch first calls showProgress(false) and casts the
		// host activity to ExtendedActivity, so the fragment must be attached to an
		// ExtendedActivity.
		default: {

			((ExtendedActivity) this.fragment.getActivity()).showProgress(false);
			if (!ExtendedApplication.isPasscodeSetupEnabled) {
				this.fragment.startActivity(new Intent(this.fragment.getActivity(), SecWebView2FAHelpActivity.class));
			} else {
				Intent i = new Intent(fragment.getActivity(), SetupPasscodeActivity.class);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
				fragment.startActivity(i);

				AuthManager.instance.onPasscodeSetupStarted();
			}
			return;
		}
		}
	}
}
