package otp;

import android.app.AlertDialog;
import android.view.View;

import hk.com.lanberel.LanberelAuthenticator.LanberelSettingView;
import hk.com.lanberel.ui.fragment.DialogChoiceListener;
import info.AppInfo;

/**
 * Opens the chooser of a setting: kind 0 the token period (AppInfo.periodLabels, answered by
 * DialogChoiceListener kind 22), kind 1 the security option (AppInfo.optionLabels, kind 23).
 * The answer is written into the owner's text.
 */
public final class OtpOptionClickListener implements View.OnClickListener {

    public final LanberelSettingView owner;
    public final int kind;

    public OtpOptionClickListener(LanberelSettingView owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CharSequence[] items;
        if (kind == 0) {
            items = new CharSequence[AppInfo.periodLabels.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = String.valueOf(AppInfo.periodLabels[i]);
            }
            // Having seen the chooser once counts as set up, so it is not reopened after a pick.
            AppInfo.periodInitialized = true;
        } else {
            items = new CharSequence[AppInfo.optionLabels.length];
            for (int i = 0; i < items.length; i++) {
                items[i] = String.valueOf(AppInfo.optionLabels[i]);
            }
            AppInfo.optionInitialized = true;
        }
        new AlertDialog.Builder(view.getContext())
                .setItems(items, new DialogChoiceListener(this, kind == 0 ? 22 : 23))
                .show();
    }
}
