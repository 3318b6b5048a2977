/*
 * Handles two settings radio groups chosen by mode: mode 0 switches between CN and HK modes, and
 * any other mode picks the app language. Both branches act only when the reported button is
 * checked. Both end by calling onForegroundHook on the application instance.
 */
package hk.com.lanberel.ui.fragment;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;

import app.receiver.LanguageUtils;

final public class ThemeLanguageRadioListener implements RadioGroup.OnCheckedChangeListener {

    final public int mode;
    final static int CN_THEME_MODE = 0;

    public ThemeLanguageRadioListener(int mode){
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        switch(mode){
            case CN_THEME_MODE:
            {
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {

                    SettingManager sm = SettingManager.instance;

                    //01 save CN mode (the CN button) or HK mode (the other)
                    boolean cn = i == R.id.settingCnModeButton;
                    // Any id other than the CN button counts as HK: "N" is stored and isDebugFlagJ
                    // becomes false.
                    SettingManager.setHKCNModeSetting(cn ? "Y" : "N");
                    //02 set CN mode switch to match
                    ExtendedApplication.isDebugFlagJ = cn;

                    //03 set THEME
                    int currTheme = sm.getThemeSetting();
                    // Rewrites the theme: 101 is saved back as 101, and any other current value,
                    // for example 102, is saved as 100.
                    if(currTheme==101){
                        SettingManager.saveSetting(101);
                    }else{
                        SettingManager.saveSetting(100);
                    }

                    //04 refresh the application
                    ExtendedApplication.instance.onForegroundHook();
                }

                break;
            }
            default:
            {
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {

                    // tcSetButton sets 2, scSetButton sets 3 and enSetButton sets 1. An unknown id
                    // leaves the language unchanged but still reloads it and refreshes the
                    // application.
                    if (i == R.id.tcSetButton) {
                        LanguageManager.instance.setCurrentAppLanguage(2);
                    } else if (i == R.id.scSetButton) {
                        LanguageManager.instance.setCurrentAppLanguage(3);
                    } else if (i == R.id.enSetButton) {
                        LanguageManager.instance.setCurrentAppLanguage(1);
                    }
                    LanguageUtils.reloadLanguage();

                    //04 refresh the application
                    ExtendedApplication.instance.onForegroundHook();

                }
                break;
            }

        }

    }
}
