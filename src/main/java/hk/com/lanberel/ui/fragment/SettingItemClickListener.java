/*
 * Carries out one setting row of SettingFragment, with the action fixed at construction selecting
 * the branch. Actions 0 and 1 open single-choice dialogs for theme and up/down colour, each
 * starting on the fragment's current choice. 2 clears CacheManager, 3 sends a client_logout
 * request through AuthManager, and 4 to 6 switch the app language. 7 and 8 open password screens
 * after login checks, and any other action shows the no-token message.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.CacheManager;
import hk.com.lanberel.manager.DialogClickHandler;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.Change2ndPasswordActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import api.ApiRequest;
import api.AuthManager;

public final class SettingItemClickListener implements View.OnClickListener {

	public final SettingFragment settingFragment;
	public final int action;

	public SettingItemClickListener(SettingFragment settingFragment, int action) {
		this.action = action;
		this.settingFragment = settingFragment;
	}

	public void onClick(View v) {
		switch (action) {
		case 0: { // user clicks change theme
			// The current index both preselects the dialog item and is given to
			// ThemeChoiceListener along with mode 0; the colour dialog passes mode 1, so one
			// listener class serves both dialogs.
			int selectedChoiceUIIndex = settingFragment.getCurrentThemeSettingChoiceUIIndex();
			
			// DialogClickHandler codes 16 and 15 serve the item taps and the cancel button here,
			// and 18 and 17 do the same in the colour dialog.
			new AlertDialog.Builder(settingFragment.getActivity())
			
			.setTitle(R.string.settingchangetheme_header_text)
			
			.setSingleChoiceItems(
					settingFragment.getThemeSettingChoiceString(),
					selectedChoiceUIIndex, new DialogClickHandler(16))
					
			.setPositiveButton(R.string.alert_ok_title, new ThemeChoiceListener(this, selectedChoiceUIIndex, 0))
			.setNegativeButton(R.string.alert_cancel_title, new DialogClickHandler(15))
					
			.create().show();
			
			return;
		}
		case 1: { // user clicks change up/down colour
			int selectedChoiceUIIndex = settingFragment.getCurrentUpDownColourChoiceUIIndex();

			new AlertDialog.Builder(settingFragment.getActivity())
			
			.setTitle(R.string.settingchangeupdowncolour_header_text)
			
			.setSingleChoiceItems(
					settingFragment.getUpDownColourChoiceString(),
					selectedChoiceUIIndex, new DialogClickHandler(18))
					
			.setPositiveButton(R.string.alert_ok_title, new ThemeChoiceListener(this, selectedChoiceUIIndex, 1))
			.setNegativeButton(R.string.alert_cancel_title, new DialogClickHandler(17))
					
			.create().show();
			
			return;
		}
		case 2: { // user clicks clear cache
			// The completion alert is shown right after clear() returns.
			CacheManager.getInstance().clear();
			AppUtil.showResourceAlert(settingFragment.getActivity(), R.string.alertclearcachecompleted);
			return;
		}
		case 3: {
			// logout
			final boolean isDebugMode = ExtendedApplication.isDebugMode;

			((ExtendedActivity) settingFragment.getActivity()).showProgress(false);

			// The request carries the logout type, the account code from AuthManager and a fixed
			// station value, and it is sent only if isValid() accepts it.
			ApiRequest client_lgout = new ApiRequest();
			XMLRequestMessage requestMessage = client_lgout.getRequestMessage();
			
			requestMessage.a_type ="client_logout";
			AuthManager authManager = AuthManager.instance;
			requestMessage.client_acc_code = authManager.getClientAccCode();
			requestMessage.station = "TESTF";
			
			if (client_lgout.isValid())
			{
				authManager.sendRequest(client_lgout);
			}
			return;
		}
		case 4: { // user selects a language
			LanguageManager languageManager = LanguageManager.instance;
			// Actions 4, 5 and 6 select language codes 2, 3 and 1; choosing the language already
			// in use does nothing, so applyLanguage(true) runs only on a real change.
			if (languageManager.getCurrentAppLangauge() != 2) {
				languageManager.setCurrentAppLanguage(2);
				settingFragment.applyLanguage(true);
			}
			return;
		}
		case 5: { // user selects a language
			LanguageManager languageManager = LanguageManager.instance;
			if (languageManager.getCurrentAppLangauge() != 3) {
				languageManager.setCurrentAppLanguage(3);
				settingFragment.applyLanguage(true);
			}

			return;
		}
		case 6: { // user selects a language
			LanguageManager languageManager = LanguageManager.instance;
			if (languageManager.getCurrentAppLangauge() != 1) {
				languageManager.setCurrentAppLanguage(1);
				settingFragment.applyLanguage(true);
			}
			return;
		}
		case 7: { // user selects change password

			// A logged-out user gets an alert instead of the change-password screen.
			if (AuthManager.instance.isLoggedIn()) {

				Intent i = new Intent(settingFragment.getActivity(), ChangePasswordActivity.class);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
				i.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
				settingFragment.startActivity(i);


			} else {
				AppUtil.showResourceAlert(settingFragment.getActivity(), R.string.alert_function_available_after_login);
			}

			return;
		}
		case 8: { // user selects change 2nd password

			AuthManager authManager = AuthManager.instance;
			if (authManager.isLoggedIn()) {
				// The second-password screen needs both a login and support reported in the client
				// auth response, and each failed condition shows its own alert.
				if (authManager.getClientAuthResponse().should2ndPasswordUpdateSupported()) {
					Intent i = new Intent(settingFragment.getActivity(), Change2ndPasswordActivity.class);
					i.putExtra(ActionBarFragment.EXTRA_SHOW_ACTION_BAR, true);
					i.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
					i.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
					settingFragment.startActivity(i);

				} else
					AppUtil.showResourceAlert(settingFragment.getActivity(), R.string.alert_function_not_support_this_function);
			} else
				AppUtil.showResourceAlert(settingFragment.getActivity(), R.string.alert_function_available_after_login);

			return;
		}
		default: // notification token: show the no-token message
			{
			final boolean isDebugMode = ExtendedApplication.isDebugMode;
			
			// Any action above 8 ends up here.
			AppUtil.showResourceAlert(settingFragment.getActivity(), R.string.xinge_no_token_msg);
			
			return;
			}
		}
	}
}
