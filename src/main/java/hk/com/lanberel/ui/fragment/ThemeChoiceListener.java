package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

/**
 * OK button of the theme (mode 0) and up/down colour (mode 1) choice dialogs of SettingFragment:
 * applies the item checked in the dialog's list, or the preselected one when the list reports none.
 */
public final class ThemeChoiceListener implements DialogInterface.OnClickListener {

    public final SettingItemClickListener owner;
    public final int selectedIndex;
    public final int mode;

    public ThemeChoiceListener(SettingItemClickListener owner, int selectedIndex, int mode) {
        this.owner = owner;
        this.selectedIndex = selectedIndex;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int index = selectedIndex;
        if (dialog instanceof AlertDialog) {
            ListView list = ((AlertDialog) dialog).getListView();
            if (list != null && list.getCheckedItemPosition() != ListView.INVALID_POSITION) {
                index = list.getCheckedItemPosition();
            }
        }
        owner.settingFragment.applyChoice(mode, index);
    }
}
