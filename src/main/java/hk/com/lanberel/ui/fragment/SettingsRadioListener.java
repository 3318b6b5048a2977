/*
 * Handles the settings screen's radio groups, with one listener instance per group chosen by mode.
 * Each branch acts only when the button whose id arrives reports checked; it stores the choice and
 * then calls owner.reloadSettings. The notification branch stores its choice in the default shared
 * preferences. When the user is logged in, it also sends a push register or unregister request
 * through AuthManager.
 */
package hk.com.lanberel.ui.fragment;

import android.content.SharedPreferences;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppActivityHolder;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.xml.XMLRequestMessage;

import api.ApiRequest;
import api.AuthManager;

final public class SettingsRadioListener implements RadioGroup.OnCheckedChangeListener {

    final public SettingsFragment owner;
    /**
     * Selects the branch in onCheckedChanged; any value other than the three constants below takes
     * the default branch.
     */
    final public int mode;
    final static int NOTIFICATION_MODE = 0;
    final static int LANGUAGE_MODE = 1;
    final static int COND_TRADE_MODE = 2;

    public SettingsRadioListener(SettingsFragment owner, int mode){
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {

        switch(mode){
            // Default branch: tcStyleSetButton saves 10 and cnStyleSetButton saves 11. Any other
            // id saves nothing but still reloads the owner's settings.
            default:
            {
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {

                    if (i == R.id.tcStyleSetButton) {
                        SettingManager.saveSetting(10);

                    } else if (i == R.id.cnStyleSetButton) {
                        SettingManager.saveSetting(11);
                    }

                    owner.reloadSettings();
                }

                break;
            }
            case COND_TRADE_MODE:
            {
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {

                    // Same pattern as the default branch, with 20 for enable and 21 for disable.
                    if (i == R.id.condTradeEnableSetButton) {
                        SettingManager.saveSetting(20);

                    } else if (i == R.id.condTradeDisableSetButton) {
                        SettingManager.saveSetting(21);
                    }

                    owner.reloadSettings();
                }

                break;
            }

            case LANGUAGE_MODE:
            {
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {
                    // Language mode stores nothing here; it only asks the owner to reload.
                    owner.reloadSettings();
                }
                break;
            }

            case NOTIFICATION_MODE: {
                if (((RadioButton) radioGroup.findViewById(i)).isChecked()) {

                    if (i == R.id.pushNotificationEnableButton) {
                        SharedPreferences.Editor editor = AppActivityHolder.instance.getDefaultSharedPreferences().edit();
                        // Stores 30 for enabled (31 below for disabled) under
                        // KEY_PUSH_NOTIFICATION. commit writes synchronously, so the preference is
                        // saved before the network request is attempted.
                        editor.putInt(SettingManager.KEY_PUSH_NOTIFICATION, 30);
                        editor.commit();

                        // Any exception from building or sending the request is printed and
                        // swallowed, so reloadSettings below still runs.
                        try {
                            AuthManager authManager = AuthManager.instance;
                            if(authManager .isLoggedIn()) {
                                ApiRequest request = new ApiRequest();
                                XMLRequestMessage requestMsg = request.getRequestMessage();
                                requestMsg.a_type = "register_push_xinge";
                                // User-level sessions are identified by user code and others by
                                // client account code; exactly one of the two fields is set.
                                if(authManager.getClientAuthResponse().isUserAuth()) {
                                    requestMsg.user_code = authManager.getUserCode();
                                } else {
                                    requestMsg.client_acc_code = authManager.getClientAccCode();
                                }
                                // An invalid request is dropped without being sent, and nothing is
                                // retried.
                                if(request.isValid()) {
                                    authManager.sendRequest(request);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (i == R.id.pushNotificationDisableButton) {
                        SharedPreferences.Editor editor = AppActivityHolder.instance.getDefaultSharedPreferences().edit();
                        editor.putInt(SettingManager.KEY_PUSH_NOTIFICATION, 31);
                        editor.commit();

                        try {
                            AuthManager authManager = AuthManager.instance;
                            if(authManager .isLoggedIn()) {
                                ApiRequest request = new ApiRequest();
                                XMLRequestMessage requestMsg = request.getRequestMessage();
                                // Mirrors the enable branch, using the unregister request type.
                                requestMsg.a_type = "unregister_push_xinge";
                                if(authManager.getClientAuthResponse().isUserAuth()) {
                                    requestMsg.user_code = authManager.getUserCode();
                                } else {
                                    requestMsg.client_acc_code = authManager.getClientAccCode();
                                }
                                if(request.isValid()) {
                                    authManager.sendRequest(request);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Runs for any checked id in this group, including ids that match neither push
                    // button.
                    owner.reloadSettings();
                }

                break;
            }
        }

    }
}
