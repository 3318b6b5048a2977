/*
 * Confirms deletion of one broker token. Every kind, 3 or any other, takes the same path. The
 * dialog shows the fifth "&&"-separated field of the account info, and its OK button is a
 * ClickActionHandler built with the adapter's owner, the full account info and action 10.
 */
package app.listener;

import android.app.AlertDialog;
import android.view.View;

import auth.otp.AccountItem;
import auth.otp.AccountListAdapter;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.ClickActionHandler;

/**
 * Row actions of the broker token list. Kind 3 (delete) asks for confirmation; OK deletes the
 * token through ClickActionHandler, which also reloads the list.
 */
public final class AccountActionListener implements View.OnClickListener {

    public final int kind;
    public final AccountListAdapter adapter;
    public final AccountItem item;

    public AccountActionListener(int kind, AccountListAdapter adapter, AccountItem item) {
        this.kind = kind;
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
            default:
                // "a&&b&&c&&d&&e" splits into five parts and shows "e"; "a&&b" has fewer than
                // five, so the whole string is shown.
                String[] parts = item.accountInfo.split("&&");
                String shown = parts.length > 4 ? parts[4] : item.accountInfo;
                new AlertDialog.Builder(view.getContext())
                        .setMessage(shown)
                        .setTitle(android.R.string.dialog_alert_title)
                        .setPositiveButton(R.string.alert_ok_title, new ClickActionHandler(adapter.owner, item.accountInfo, 10))
                        .setNegativeButton(android.R.string.cancel, null)
                        .show();
                break;
        }
    }
}
