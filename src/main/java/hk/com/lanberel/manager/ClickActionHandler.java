/*
 * Dialog click listener that runs one of several actions chosen by action, on a target and an
 * extra whose types depend on that action. The two constructors store their arguments in opposite
 * fields, so the constructor used decides which object each case reads. List-driven cases use the
 * clicked item index to pick an entry from a String[] held in extra.
 */
package hk.com.lanberel.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.ListItemClickListener;

import app.util.AppContext;

import api.AuthManager;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.fragment.AccountSummaryFragment;
import hk.com.lanberel.ui.fragment.ActionBarClickListener;
import hk.com.lanberel.ui.fragment.CNTradeMenuClickListener;
import hk.com.lanberel.ui.fragment.FragmentCallback;
import hk.com.lanberel.ui.fragment.ActionBarFragment2;
import hk.com.lanberel.ui.fragment.PasscodeClickListener;

import otp.AccountDatabase;
import auth.otp.AccountRecord;
import auth.otp.TimerHostFragment;

import java.io.Serializable;

public final class ClickActionHandler implements DialogInterface.OnClickListener {

    public final int action;
    public final Object target;
    public final Object extra;

    /**
     * Keeps main in target and args in extra. Actions 1 to 6 and 9 read them this way: a listener
     * or activity in target, and a String[] or AccountRecord in extra.
     */
    public ClickActionHandler(Object main, Serializable args, int i) {
        this.action = i;
        this.target = main;
        this.extra = args;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        // For actions 1 to 6, i is the clicked list item index and is used to index the String[]
        // in extra.
        switch (this.action) {
            case 0:
                // Action 0 reads the message text from target and takes the sending activity from
                // extra.
                Intent createBroadcastIntent = AppContext.createBroadcastIntent("receiveCorrectMessage", "content", (String) this.target);
                Activity activity = (Activity) this.extra;
                activity.sendBroadcast(createBroadcastIntent);
                return;
            // Action 1 makes the chosen currency the AccountSummaryFragment's base currency, then
            // rebuilds the summary.
            case 1:
                ListItemClickListener holder = (ListItemClickListener) this.target;
                ((AccountSummaryFragment) holder.target).baseCcy = ((String[]) this.extra)[i];
                ((AccountSummaryFragment) holder.target).buildAccountSummary();
                return;
            // Actions 2 and 3 switch to the chosen client account through the fragment's callback
            // activity. They do nothing when that account is already current or no callback is
            // attached, and any error is dropped.
            case 2:
                try {
                    String accountCode = ((String[]) this.extra)[i];
                    if (AuthManager.instance.getClientAccCode().equals(accountCode)) {
                        return;
                    }
                    FragmentCallback callback = ((ActionBarClickListener) this.target).fragment.callback;
                    if (callback == null) {
                        return;
                    }
                    ((ExtendedActivity) callback).switchClientAcc(accountCode);
                    return;
                } catch (Throwable th) {
                    return;
                }
            case 3:
                try {
                    String accountCode = ((String[]) this.extra)[i];
                    if (AuthManager.instance.getClientAccCode().equals(accountCode)) {
                        return;
                    }
                    FragmentCallback callback = ((ActionBarClickListener) this.target).fragment.callback;
                    if (callback == null) {
                        return;
                    }
                    ((ExtendedActivity) callback).switchClientAcc(accountCode);
                    return;
                } catch (Throwable th2) {
                    return;
                }
            // Action 4 sets the account directly on AuthManager, broadcasts "ForceReloadCN", then
            // reloads the menu fragment's data.
            case 4:
                try {
                    String accountCode = ((String[]) this.extra)[i];
                    final AuthManager authManager = AuthManager.instance;
                    if (authManager.getClientAccCode().equals(accountCode)) {
                        return;
                    }
                    authManager.setClientAccCode(accountCode);
                    AppContext.getGlobalContext().sendBroadcast(new Intent("ForceReloadCN"));
                    ((CNTradeMenuClickListener) this.target).fragment.reloadData();
                    return;
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            // Actions 5 and 6 record the chosen account on the fragment, then notify it of the
            // selection.
            case 5:
                PasscodeClickListener passcodeClickListener2 = (PasscodeClickListener) this.target;
                ActionBarFragment2 loginFragment = passcodeClickListener2.fragment;
                final String[] strArr = (String[]) this.extra;
                loginFragment.setSelectedClientAcc(strArr[i]);
                passcodeClickListener2.fragment.onClientAccSelected(strArr[i]);
                return;
            case 6:
                PasscodeClickListener passcodeClickListener = (PasscodeClickListener) this.target;
                ActionBarFragment2 loginFragment2 = passcodeClickListener.fragment;
                final String[] strArr2 = (String[]) this.extra;
                loginFragment2.setSelectedClientAcc(strArr2[i]);
                String selectedAcc = strArr2[i];
                passcodeClickListener.fragment.onClientAccSelected(selectedAcc);
                return;
            // Action 7 finishes the activity, then opens the URL in target with ACTION_VIEW.
            case 7:
                final BeforeLoginMainActivity activity4 = (BeforeLoginMainActivity) this.extra;
                activity4.finish();
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse((String) this.target));
                activity4.startActivity(intent);
                return;
            // Action 8 deletes the accounts rows that match the name in target, then reloads the
            // list.
            case 8:
                AuthenticatorActivity authenticatorActivity = (AuthenticatorActivity) this.extra;
                AccountDatabase accountDatabase = authenticatorActivity.database;
                String str = (String) this.target;
                accountDatabase.db.delete("accounts", AccountDatabase.WHERE_EMAIL, new String[]{str});
                authenticatorActivity.reloadAccounts(true);
                return;
            // Action 9 saves the record and reloads the list only when saving succeeds.
            case 9:
                AccountRecord accountRecord = (AccountRecord) this.extra;
                AuthenticatorActivity targetActivity = (AuthenticatorActivity) this.target;
                boolean saveAccount = AuthenticatorActivity.saveAccount(targetActivity, accountRecord.accountName, accountRecord.secret, null, accountRecord.type, accountRecord.counter);
                if (saveAccount) {
                    targetActivity.reloadAccounts(true);
                    return;
                }
                return;
            // Any other action value deletes the matching accounts rows from the
            // TimerHostFragment's database and reloads its list.
            default:
                TimerHostFragment timerHostFragment = (TimerHostFragment) this.extra;
                AccountDatabase accountDatabase2 = timerHostFragment.database;
                String str3 = (String) this.target;
                accountDatabase2.db.delete("accounts", AccountDatabase.WHERE_EMAIL, new String[]{str3});
                timerHostFragment.reloadAccounts(true);
                return;
        }
    }

    /**
     * This constructor puts owner in extra and value in target. A String second argument selects
     * it over the Serializable constructor, as in AppUtil.showAlertWithAction.
     */
    public ClickActionHandler(Object owner, String value, int i) {
        this.action = i;
        this.extra = owner;
        this.target = value;
    }

}
