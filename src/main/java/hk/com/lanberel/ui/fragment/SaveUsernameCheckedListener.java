package hk.com.lanberel.ui.fragment;

import android.widget.CompoundButton;

import hk.com.lanberel.manager.SettingManager;

/**
 * "Remember my login id" box of the login form: stores the choice; turning it off also forgets the
 * saved id (the id itself is saved after a successful login).
 */
public final class SaveUsernameCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final int mode;

    public SaveUsernameCheckedListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        SettingManager.instance.setSaveUsernameSetting(checked);
    }
}
