/*
 * Handles clicks on the action bar buttons of ActionBarFragment, with the action code fixed at
 * construction deciding what a click does. Code 0 goes back, sending a broadcast first on some
 * screens. Code 1 finishes the activity. Codes 2 and 3 open the left or right drawer of
 * mainDrawerLayout, or show a client select dialog in debug mode. Codes 4 and 5 do nothing, and
 * any other code lists the managed client accounts for switching. Every branch reads the
 * fragment's activity at click time, so it relies on the fragment being attached.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import app.callback.ClientSelectDialog;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.ClickActionHandler;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import api.AuthManager;

import java.util.ArrayList;

public final class ActionBarClickListener implements View.OnClickListener {

    /**
     * Selects the switch branch in onClick: values 0 to 5 have their own cases, and any other
     * value falls to the account switch list.
     */
    public final int action;
    public final ActionBarFragment fragment;

    public ActionBarClickListener(final ActionBarFragment fragment, final int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View view) {
        switch (this.action) {
            case 0: {
                // Both the package name and the activity class name must match. On that login
                // screen a broadcast replaces the back press, so the activity is not popped here.
                if(fragment.getActivity().getPackageName().equals("com.example.gamma.trade") && fragment.getActivity().getClass().getName().contains("BeforeLoginMainActivity")){
                    final Intent intent = CurrencyTextBinder.createBroadcastIntent("ASIAPgoBackToLoginPage", "ASIAPgoBackToLoginPage", "ASIAPgoBackToLoginPage");
                    fragment.getActivity().sendBroadcast(intent);
                }else{
                    // The push message screen sends its broadcast before leaving, and the back
                    // press below still follows in both paths.
                    if(fragment.getActivity().getClass().getName().contains("PushMessageActivity")){
                        final Intent intent = CurrencyTextBinder.createBroadcastIntent("savePushMessageMapping", "savePushMessageMapping", "savePushMessageMapping");
                        fragment.getActivity().sendBroadcast(intent);
                    }
                    
                    fragment.getActivity().onBackPressed();
                }

                break;
            }
            case 1: {
                final Activity activity = fragment.getActivity();
                // Matches on class name text, so any activity whose class name contains
                // InputPasscodeActivity resets the passcode before it finishes.
                if (activity.getClass().toString().contains("InputPasscodeActivity")){
                    AuthManager.instance.resetPasscode();
                }
                activity.finish();

                break;
            }
            case 2: {
                final DrawerLayout drawerLayout = (DrawerLayout) fragment.getActivity().findViewById(R.id.mainDrawerLayout);
                // 3 = Gravity.LEFT
                drawerLayout.openDrawer(3);

                break;
            }
            case 3: {

                // The flag chooses between the right-hand drawer and the client select dialog. The
                // dialog is stored on the fragment, so it stays reachable after show().
                if(!ExtendedApplication.isDebugFlagJ){
                    final DrawerLayout drawerLayout = (DrawerLayout) fragment.getActivity().findViewById(R.id.mainDrawerLayout);
                    // 5 = Gravity.RIGHT
                    drawerLayout.openDrawer(5);
                }else{
                    fragment.clientSelectDialog = ClientSelectDialog.newInstance("HKEX",AuthManager.instance.getClientAccCode());
                    fragment.clientSelectDialog.show(fragment.getFragmentManager(), "target");
                    fragment.clientSelectDialog.setCallback(null);
                }
                break;
            }
            case 4: {
                final Activity activity = fragment.getActivity();
                break;
            }
            case 5: {
                final Activity activity = fragment.getActivity();
                break;
            }
            default: {
                try {
                    final ArrayList<String> list = new ArrayList<String>();
                    
                    // Names and codes are parallel arrays, and each label is "code - name": codes
                    // {"A1","B2"} with names {"Ann","Bob"} give "A1 - Ann" and "B2 - Bob". The
                    // loop is bounded by the codes array, so a shorter names array throws. The
                    // catch swallows any throwable, and the click then does nothing.
                    final String[] clientAccNames = AuthManager.instance.getClientAuthResponse().managed_client_names();
                    final String[] clientAccCodes = AuthManager.instance.getClientAuthResponse().managed_client_codes();
                    
                    for (int i = 0; i < clientAccCodes.length; i++) {
                        final String clientAccCodeName = clientAccCodes[i] + " - " + clientAccNames[i];
                        list.add(clientAccCodeName);
                    }
                    
                    final String[] labels = list.toArray(new String[list.size()]);
    
                    // The labels are still built when switching is disabled; only the dialog is
                    // skipped. ClickActionHandler receives this listener and the codes array, so
                    // the tapped row index maps back to a client code.
                    if (!ExtendedApplication.isClientSwitchDisabled){
                        final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity(), android.R.style.Theme_Holo_Dialog);
                        builder.setItems(labels, new ClickActionHandler(this, clientAccCodes, 2));
                        builder.show();
                    }
                } catch (Throwable throwable) {
                }

                break;
            }
        }
    }
}
