package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.VersionInfo;

import base.BaseFragment;

/**
 * Settings list of the after-login drawer host: theme, up/down colour, clear cache, logout, the
 * three languages, password and 2nd password, push (SettingItemClickListener 0 to 9). The version
 * label opens the build details on a triple tap (VersionTapListener).
 */
public class SettingFragment extends BaseFragment {

    /** Theme setting codes in list order. */
    public static final int[] THEMES = {100, 101};
    /** Up/down colour setting codes in list order. */
    public static final int[] COLOURS = {10, 11};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_setting, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        int[] rows = {R.id.settingThemeRow, R.id.settingColourRow, R.id.settingClearCacheRow, R.id.settingLogoutRow,
                R.id.tcSetButton, R.id.scSetButton, R.id.enSetButton, R.id.settingChangePasswordRow,
                R.id.settingChange2ndPasswordRow, R.id.settingPushMessageRow};
        for (int i = 0; i < rows.length; i++) {
            v.findViewById(rows[i]).setOnClickListener(new SettingItemClickListener(this, i));
        }
        TextView version = (TextView) v.findViewById(R.id.versionNumberTextView);
        version.setText(VersionInfo.getVersionText());
        version.setOnTouchListener(new VersionTapListener(this));
    }

    public static int indexOf(int[] codes, int code) {
        for (int i = 0; i < codes.length; i++) {
            if (codes[i] == code) {
                return i;
            }
        }
        return 0;
    }

    public int getCurrentThemeSettingChoiceUIIndex() {
        return indexOf(THEMES, SettingManager.instance.getThemeSetting());
    }

    public String[] getThemeSettingChoiceString() {
        return new String[]{getString(R.string.CN_leftdrawer_item_3_subtitle_1_text), getString(R.string.CN_leftdrawer_item_3_subtitle_2_text)};
    }

    public int getCurrentUpDownColourChoiceUIIndex() {
        return indexOf(COLOURS, SettingManager.instance.getUpDownColourSetting());
    }

    public String[] getUpDownColourChoiceString() {
        return new String[]{getString(R.string.settingchangeupdowncolour_greenrisereddown),
                getString(R.string.settingchangeupdowncolour_redrisegreendown)};
    }

    /**
     * Stores the language just chosen (codes 1 en, 2 tc, 3 sc as settings 201 to 203); with
     * restart the screen is rebuilt in it.
     */
    public void applyLanguage(boolean restart) {
        SettingManager.saveSetting(200 + LanguageManager.instance.getCurrentAppLangauge());
        if (restart && getActivity() != null) {
            ExtendedApplication.instance.onForegroundHook();
            getActivity().recreate();
        }
    }

    /** Stores a theme (mode 0) or colour (mode 1) choice by list index and redraws the screen. */
    public void applyChoice(int mode, int index) {
        int[] codes = mode == 0 ? THEMES : COLOURS;
        if (index >= 0 && index < codes.length) {
            SettingManager.saveSetting(codes[index]);
        }
        if (getActivity() != null) {
            getActivity().recreate();
        }
    }
}
