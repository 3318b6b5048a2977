/*
 * Inflates the settings layout, then wires the four menu rows to MenuClickListener and hides them
 * when logged out, shows the version text, and fills the radio groups through reloadSettings.
 * reloadSettings turns each stored code into the id of the radio to check, and check swaps the
 * group's listener around that call. The radios are only drawn once the view exists, so
 * reloadSettings does nothing before onActivityCreated or after the view is gone. Each reload
 * installs a fresh listener on every group.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppActivityHolder;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.VersionInfo;

import api.AuthManager;
import base.BaseFragment;

/**
 * The Settings page of the drawer hosts (before and after login): up/down colour style,
 * conditional trading and push notifications as radio groups (SettingsRadioListener modes 3, 2
 * and 0), language and the CN layout switch (ThemeLanguageRadioListener 1 and 0), and the rows for
 * password change, disclaimer, push messages and 2nd password (MenuClickListener 0, 1, 3, 4),
 * shown only after login. reloadSettings() redraws the radios from SettingManager.
 */
public class SettingsFragment extends BaseFragment {

    public SettingsFragment() {
    }

    public SettingsFragment(int i) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_settings, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        // Login state is read once here; the rows keep this visibility until the view is created
        // again, because reloadSettings never touches them.
        boolean loggedIn = AuthManager.instance.isLoggedIn();
        // rows and actions are parallel arrays: position i pairs a row with its action code, so
        // the disclaimer row gets action 1 and the 2nd password row gets 4; action 2 is not wired
        // here.
        int[] rows = {R.id.settingChangePasswordRow, R.id.settingDisclaimerRow, R.id.settingPushMessageRow, R.id.settingChange2ndPasswordRow};
        int[] actions = {0, 1, 3, 4};
        for (int i = 0; i < rows.length; i++) {
            View row = v.findViewById(rows[i]);
            row.setOnClickListener(new MenuClickListener(this, actions[i]));
            row.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        }
        TextView version = (TextView) v.findViewById(R.id.versionNumberTextView);
        version.setText(VersionInfo.getVersionText());
        // Runs after the rows and version label are set up, so the radios are drawn from the
        // stored settings as soon as the view exists.
        reloadSettings();
    }

    /** Sets every radio from the stored settings, with the listeners detached meanwhile. */
    public void reloadSettings() {
        View v = getView();
        // getView is null before the view is created or after it is destroyed; returning early
        // leaves no radio or listener touched.
        if (v == null) {
            return;
        }
        SettingManager sm = SettingManager.instance;
        // Only colour code 11 checks the CN style button; any other value, including 10, checks
        // the TC style button.
        check((RadioGroup) v.findViewById(R.id.settingStyleGroup),
                sm.getUpDownColourSetting() == 11 ? R.id.cnStyleSetButton : R.id.tcStyleSetButton,
                new SettingsRadioListener(this, 3));
        // A missing key reads as 21, which checks the disable button; only a stored 20 enables
        // conditional trading.
        int cond = AppActivityHolder.instance.getDefaultSharedPreferences().getInt(SettingManager.KEY_COND_TRADE, 21);
        check((RadioGroup) v.findViewById(R.id.settingCondTradeGroup),
                cond == 20 ? R.id.condTradeEnableSetButton : R.id.condTradeDisableSetButton,
                new SettingsRadioListener(this, SettingsRadioListener.COND_TRADE_MODE));
        // Same scheme as conditional trading: a missing key reads as 31 and shows disabled, and
        // only 30 checks the enable button.
        int push = AppActivityHolder.instance.getDefaultSharedPreferences().getInt(SettingManager.KEY_PUSH_NOTIFICATION, 31);
        check((RadioGroup) v.findViewById(R.id.settingPushGroup),
                push == 30 ? R.id.pushNotificationEnableButton : R.id.pushNotificationDisableButton,
                new SettingsRadioListener(this, SettingsRadioListener.NOTIFICATION_MODE));
        // Language code 2 checks TC and 3 checks SC; any other value, including 1, checks English.
        int lang = LanguageManager.instance.getCurrentAppLangauge();
        check((RadioGroup) v.findViewById(R.id.settingLanguageGroup),
                lang == 2 ? R.id.tcSetButton : lang == 3 ? R.id.scSetButton : R.id.enSetButton,
                new ThemeLanguageRadioListener(1));
        // The literal-first equals also handles a null mode: null or anything but "Y" checks the
        // HK mode button.
        check((RadioGroup) v.findViewById(R.id.settingCnModeGroup),
                "Y".equals(sm.getHKCNModeSetting()) ? R.id.settingCnModeButton : R.id.settingHkModeButton,
                new ThemeLanguageRadioListener(ThemeLanguageRadioListener.CN_THEME_MODE));
    }

    public static void check(RadioGroup group, int id, RadioGroup.OnCheckedChangeListener listener) {
        // Detaching first means the programmatic check does not reach a listener as if the user
        // had picked the radio; the given listener is attached only after the state is set.
        group.setOnCheckedChangeListener(null);
        group.check(id);
        group.setOnCheckedChangeListener(listener);
    }
}
