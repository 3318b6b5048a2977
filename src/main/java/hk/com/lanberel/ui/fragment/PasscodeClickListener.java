/*
 * Handles the passcode and login controls of ActionBarFragment2, with an action code fixed at
 * construction. Code 0 opens GetPasscodeActivity for the selected client account, and code 1 opens
 * SetupPasscodeActivity. Codes 2 and 3 list the account keys of ExtendedApplication.cacheMapG in a
 * dialog, and code 2 adds a manual input row. Any other code clears the session, navigates away
 * and empties the passcode field. Dialog picks go to ClickActionHandler along with this listener
 * and the value array.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.ClickActionHandler;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.GetPasscodeActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;

import java.util.ArrayList;

public final class PasscodeClickListener implements View.OnClickListener {
    public final ActionBarFragment2 fragment;
    public final int action;

    public PasscodeClickListener(final ActionBarFragment2 fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        switch (this.action) {
            case 0: {
                // Built from getContext and carries the selected client account under
                // "chosen_client_acc". Both passcode screens get back and close buttons and no
                // menu.
                final Intent intent = new Intent(fragment.getContext(), GetPasscodeActivity.class);
                intent.putExtra("chosen_client_acc", fragment.getSelectedClientAcc());
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_CLOSE_BUTTON, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);

                fragment.startActivity(intent);
                break;
            }
            case 1: {
                final Intent intent = new Intent(fragment.getActivity(), SetupPasscodeActivity.class);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_CLOSE_BUTTON, true);
                intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);

                fragment.startActivity(intent);
                break;
            }
            case 2: {

                final ArrayList<String> labelList = new ArrayList<String>();
                final ArrayList<String> valueList = new ArrayList<String>();
                // Label and value are the same key for each cached account. The map's key
                // iteration order fixes which account a row index maps to.
                for (final String account : ExtendedApplication.cacheMapG.keySet()){
                    labelList.add(account);
                    valueList.add(account);
                }
                final String manual = this.fragment.getResources().getString(R.string.login_fringerprint_setup_manual_input);
                // The manual row is appended last with the value "manual", so two cached accounts
                // give three rows: the two keys, then "manual".
                labelList.add(manual);
                valueList.add("manual");

                final String[] labels = labelList.toArray(new String[labelList.size()]);
                final String[] values = valueList.toArray(new String[valueList.size()]);

                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.fragment.getActivity(), android.R.style.Theme_Holo_Dialog);
                dialogBuilder.setItems(labels, new ClickActionHandler(PasscodeClickListener.this, values, 5));
                dialogBuilder.show();
                break;
            }
            case 3: {
                final ArrayList<String> labelList = new ArrayList<String>();
                final ArrayList<String> valueList = new ArrayList<String>();
                // Same list as above without the manual row, so an empty map gives a dialog with
                // no items.
                for (final String account : ExtendedApplication.cacheMapG.keySet()){
                    labelList.add(account);
                    valueList.add(account);
                }

                final String[] labels = labelList.toArray(new String[labelList.size()]);
                final String[] values = valueList.toArray(new String[valueList.size()]);

                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.fragment.getActivity(), android.R.style.Theme_Holo_Dialog);
                dialogBuilder.setItems(labels, new ClickActionHandler(PasscodeClickListener.this, values, 6));
                dialogBuilder.show();
                break;
            }
            default: {
                ((ExtendedActivity) fragment.getActivity()).clearSession();
                fragment.getSelectedClientAcc();
                ((ExtendedActivity) fragment.getActivity()).navigateTo(fragment.getActivity(), 1);

                // The passcode field is cleared after navigation is requested, so the typed
                // passcode does not stay in the view.
                fragment.passcodeInput.setText("");
                break;
            }
        }
    }
}
