/*
 * Click handler for settings menu entries; action_type, fixed at construction, picks the screen to
 * open. Codes 0 and 2 open ChangePasswordActivity, 1 opens SecWebViewActivity with the disclaimer
 * URL and its extra from AuthManager's user settings, and 3 opens PushMessageActivity. Any other
 * code opens Change2ndPasswordActivity when the client auth response supports it, or shows an
 * alert otherwise. Each activity it launches gets the same action bar extras: back button and
 * title shown, menu hidden.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;

import api.AuthManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.ui.activity.PushMessageActivity;
import hk.com.lanberel.ui.activity.Change2ndPasswordActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.ui.SecWebViewActivity;

public final class MenuClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; any value outside 0 to 3 falls to the default branch.
     */
    public final int action_type;
    /**
     * Supplies the activity used as the Intent context and starts the new screen, so it must be
     * attached to an activity when a click arrives.
     */
    public final SettingsFragment origin;

    public MenuClickListener(SettingsFragment owner, int acttype) {
        action_type = acttype;
        origin = owner;
    }

    @Override
    public void onClick(View view) {
        // Held as android.app.Fragment, so SettingsFragment has to be of that type for this
        // assignment to compile.
        final Fragment fragment = this.origin;

        Intent intent;
        switch (action_type) {
            case 0: {
                intent = new Intent(fragment.getActivity(), ChangePasswordActivity.class);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
                fragment.startActivity(intent);
                break;
            }
            case 1: {
                intent = new Intent(fragment.getActivity(), SecWebViewActivity.class);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
                // Both values are read from AuthManager at click time, so the current user's
                // settings apply, not those at construction.
                intent.putExtra(SecWebViewActivity.EXTRA_URL, AuthManager.instance.getUserSetting().getMobileDisclaimerURL());
                intent.putExtra(SecWebViewActivity.EXTRA_URL_EXTRA, AuthManager.instance.getUserSetting().getMobileDisclaimerURLExtra());
                fragment.startActivity(intent);
                break;
            }
            case 2: {
                if (ExtendedApplication.isDebugFlagI) {

                }
                intent = new Intent(fragment.getActivity(), ChangePasswordActivity.class);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
                fragment.startActivity(intent);
                break;
            }
            case 3: {
                intent = new Intent(fragment.getActivity(), PushMessageActivity.class);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
                fragment.startActivity(intent);
                break;
            }
            default: {
                // The support check runs on every click, so the result follows the auth response
                // held at that moment.
                if (AuthManager.instance.getClientAuthResponse()
                        .should2ndPasswordUpdateSupported()) {
                    intent = new Intent(fragment.getActivity(), Change2ndPasswordActivity.class);
                    intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                    intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
                    intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
                    fragment.startActivity(intent);
                } else {
                    // Shown instead of opening a screen when the second-password change is not
                    // supported.
                    AppUtil.showResourceAlert(fragment.getActivity(), R.string.alert_function_not_support_this_function);
                }
            }
        }

    }
}
