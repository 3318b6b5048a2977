/*
 * Shows every stored one-time-password account from AccountDatabase in a list built in code, with
 * a button that opens AddOtherAccountActivity. reloadAccounts rebuilds the accounts array and a
 * new adapter over it, so list positions, context-menu positions and refreshPin indices all refer
 * to the same array. While the activity is resumed, the ticker runs on the main thread: it
 * recomputes time-based codes once per time step and redraws the countdown pies. Scanned URIs are
 * parsed into pendingRecord; rename and replace dialogs read pendingName or pendingRecord, which
 * must be set before showDialog is called.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import auth.otp.AccountListAdapter;
import auth.otp.AccountRecord;
import auth.otp.Base32;
import auth.otp.DecodingException;
import auth.otp.DismissListener;
import auth.otp.OtpAccount;
import auth.otp.OtpException;
import auth.otp.OtpGenerator;
import auth.otp.OtpType;
import auth.otp.TotpClock;
import auth.otp.TotpCounter;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.ClickActionHandler;
import hk.com.lanberel.ui.fragment.OrderItemClickListener;
import otp.AccountDatabase;

import java.util.List;

/**
 * The local authenticator: every stored account with its current code. Accounts come from a
 * scanned otpauth:// QR code (ACTION_SCAN, sent by AddOtherAccountActivity) or manual entry; a
 * long press renames or deletes one. Time-based codes refresh at each 30 s step, counter-based
 * ones on "next code".
 */
public class AuthenticatorActivity extends Activity {

    /**
     * handleIntent accepts this action or ACTION_VIEW, and only when the intent carries a data
     * URI.
     */
    public static final String ACTION_SCAN = "hk.com.lanberel.LanberelAuthenticator.SCAN";
    /**
     * Dialog ids for showDialog; onCreateDialog switches on them and passes the id to
     * DismissListener.
     */
    public static final int DIALOG_RENAME = 1;
    public static final int DIALOG_SAVE_SCANNED = 2;
    /**
     * Context-menu item ids, compared only in onContextItemSelected, so sharing values with the
     * dialog ids does no harm.
     */
    private static final int MENU_RENAME = 1;
    private static final int MENU_DELETE = 2;

    /**
     * Replaced as a whole by reloadAccounts; starting empty lets refreshTimeBasedPins and the
     * ticker loop zero times before the first load.
     */
    public OtpAccount[] accounts = new OtpAccount[0];
    public ArrayAdapter adapter;
    /**
     * Fraction of the current time step still left, in (0, 1], written by the ticker on each run.
     */
    public double countdownPhase = 1.0;
    /**
     * Set to true whenever onCreateDialog builds one of this class's dialogs.
     */
    public boolean dialogShowing;
    public AccountDatabase database;
    public OtpGenerator generator;
    public TotpCounter totpCounter;
    public TotpClock totpClock;
    public ProgressDialog progressDialog;
    public ListView listView;

    /**
     * Set by onContextItemSelected before showDialog(DIALOG_RENAME); the rename dialog reads it
     * when it is built.
     */
    public String pendingName;
    /**
     * Set by interpretScanResult before showDialog(DIALOG_SAVE_SCANNED); if it is null,
     * onCreateDialog hands that id to the superclass.
     */
    public AccountRecord pendingRecord;

    /**
     * Bound to the main looper, so the ticker runs on the UI thread, where it may touch list rows
     * and the adapter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * -1 never matches a step computed from a non-negative time, so the first tick after onResume
     * always recomputes the codes.
     */
    private long lastStep = -1;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // getTimeStep is in seconds; for example, 30 gives 30000 ms.
            long stepMillis = totpCounter.getTimeStep() * 1000L;
            long now = totpClock.currentTimeMillis();
            // Step index: the codes change only when this changes, so the ten ticks per second do
            // not regenerate them each time.
            long step = now / stepMillis;
            if (step != lastStep) {
                lastStep = step;
                refreshTimeBasedPins();
            }
            // Example with a 30000 ms step and now = 1000012000: the remainder is 22000, so the
            // phase is 8000 / 30000 ≈ 0.267. A remainder of 0 gives 1.0, so the value never
            // reaches 0 and stays inside setPhase's allowed range.
            countdownPhase = (double) (stepMillis - now % stepMillis) / stepMillis;
            // Only rows currently attached to the list are visited, and only those whose
            // countdown_icon is a visible CountdownIndicator.
            for (int i = 0; i < listView.getChildCount(); i++) {
                View indicator = listView.getChildAt(i).findViewById(R.id.countdown_icon);
                if (indicator instanceof CountdownIndicator && indicator.getVisibility() == View.VISIBLE) {
                    ((CountdownIndicator) indicator).setPhase(countdownPhase);
                }
            }
            // Reposts itself every 100 ms until onPause removes the callback.
            handler.postDelayed(this, 100L);
        }
    };

    /**
     * Validates and stores an account. The secret must be non-empty Base32 of at least 80 bits;
     * otherwise a toast explains and nothing is saved.
     */
    public static boolean saveAccount(Context context, String name, String secret, String originalName,
            OtpType type, Integer counter) {
        // Spaces and hyphens are stripped, so a grouped key such as "ABCD-EFGH ..." decodes; null
        // is treated as empty.
        String cleaned = secret == null ? "" : secret.replace(" ", "").replace("-", "");
        try {
            // 10 bytes is the 80-bit minimum. For example, a 16-character Base32 key holds 16 × 5
            // = 80 bits, exactly 10 bytes, and passes.
            if (Base32.decode(cleaned).length < 10) {
                Toast.makeText(context, R.string.otp_key_too_short, Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (DecodingException e) {
            Toast.makeText(context, R.string.otp_invalid_key, Toast.LENGTH_SHORT).show();
            return false;
        }
        // Checked after the key, so key errors are reported by toast first; a blank name or a
        // missing type is rejected without a message.
        if (name == null || name.trim().isEmpty() || type == null) {
            return false;
        }
        // The trimmed name and the cleaned secret are stored; originalName is passed through
        // unchanged, and it is null when called from a scan.
        new AccountDatabase(context).update(name.trim(), cleaned, originalName, type, counter);
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: the generator needs the database and the clock, and the ticker later
        // reads totpCounter and totpClock.
        database = new AccountDatabase(this);
        totpClock = new TotpClock(this);
        generator = new OtpGenerator(database, totpClock);
        totpCounter = generator.getTotpCounter();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setOnItemClickListener(new OrderItemClickListener(1));
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);
        // Height 0 with weight 1 lets the list take all the space above the add button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        Button add = new Button(this);
        add.setText(R.string.otp_add_account);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AuthenticatorActivity.this, AddOtherAccountActivity.class));
            }
        });
        root.addView(add, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        progressDialog = new ProgressDialog(this);
        // Not cancellable by the user; setProgressVisible shows and hides it.
        progressDialog.setCancelable(false);
        // Loads the list before handleIntent, because a scan may save and then reload through
        // listView and adapter; onResume reloads again afterwards.
        reloadAccounts(true);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        reloadAccounts(true);
        // Resets the step tracker so the first tick after a pause recomputes the codes even within
        // the same step.
        lastStep = -1;
        handler.post(ticker);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause so no tick runs while the activity is paused.
        handler.removeCallbacks(ticker);
        super.onPause();
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri != null && (ACTION_SCAN.equals(intent.getAction()) || Intent.ACTION_VIEW.equals(intent.getAction()))) {
            interpretScanResult(uri);
            // Clearing the data means a later handleIntent on the same Intent object finds no URI
            // and does not import it again.
            intent.setData(null);
        }
    }

    /**
     * otpauth://totp/NAME?secret=KEY or otpauth://hotp/NAME?secret=KEY&counter=N; anything else
     * is reported as an invalid code. A valid one is saved after the user confirms.
     */
    public void interpretScanResult(Uri uri) {
        String scheme = uri.getScheme() == null ? "" : uri.getScheme().toLowerCase();
        String authority = uri.getAuthority() == null ? "" : uri.getAuthority().toLowerCase();
        OtpType type = "totp".equals(authority) ? OtpType.TOTP : "hotp".equals(authority) ? OtpType.HOTP : null;
        String path = uri.getPath();
        // getQueryParameter throws on opaque URIs, hence the hierarchical check before it.
        String secret = uri.isHierarchical() ? uri.getQueryParameter("secret") : null;
        if (!"otpauth".equals(scheme) || type == null || path == null || path.length() < 2 || secret == null) {
            showError(getString(R.string.otp_invalid_qr));
            return;
        }
        Integer counter = null;
        if (type == OtpType.HOTP) {
            String value = uri.getQueryParameter("counter");
            try {
                // A missing counter means 0; a non-numeric one such as "abc" is reported and
                // nothing is saved.
                counter = value == null ? 0 : Integer.valueOf(value);
            } catch (NumberFormatException e) {
                showError(getString(R.string.otp_invalid_counter));
                return;
            }
        }
        // substring(1) drops the leading slash: "/alice" becomes "alice".
        pendingRecord = new AccountRecord(path.substring(1), secret, type, counter);
        // An existing name needs confirmation through ClickActionHandler kind 9 with the pending
        // record; a new name is validated and saved at once, then the list reloads.
        if (database.nameExists(pendingRecord.accountName)) {
            showDialog(DIALOG_SAVE_SCANNED);
        } else if (saveAccount(this, pendingRecord.accountName, secret, null, type, counter)) {
            reloadAccounts(true);
        }
    }

    private void showError(String message) {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton(R.string.alert_ok_title, null).show();
    }

    public void reloadAccounts(boolean refresh) {
        List<String> names = database.getNames();
        // Broker tokens (five "&&" parts) belong to the token list, not to this one.
        names.removeIf(name -> name.split("&&").length >= 5);
        // The filter above uses String.split, which drops trailing empty parts. So "a&&b&&c&&d&&e"
        // (5 parts) is removed, while "a&&b&&c&&d&&" (4 parts) stays.
        accounts = new OtpAccount[names.size()];
        for (int i = 0; i < accounts.length; i++) {
            OtpAccount account = new OtpAccount();
            account.userName = names.get(i);
            // Counter-based accounts are flagged here, so refreshTimeBasedPins skips them.
            account.showNextOtp = database.getType(account.userName) == OtpType.HOTP;
            account.nextOtpEnabled = true;
            // Every code starts as the placeholder; counter-based ones keep it until refreshPin is
            // called with computeHotp set.
            account.pin = getString(R.string.empty_pin);
            accounts[i] = account;
        }
        // A new adapter over the new array keeps the adapter positions in step with accounts.
        adapter = new AccountListAdapter(this, this, accounts);
        listView.setAdapter(adapter);
        if (refresh) {
            refreshTimeBasedPins();
        }
    }

    private void refreshTimeBasedPins() {
        for (int i = 0; i < accounts.length; i++) {
            if (!accounts[i].showNextOtp) {
                // A failure on one account only blanks that account's code; the loop goes on to
                // the rest.
                try {
                    refreshPin(accounts[i].userName, i, false);
                } catch (OtpException e) {
                    accounts[i].pin = getString(R.string.empty_pin);
                }
            }
        }
        // One notify after the loop redraws all rows at once.
        adapter.notifyDataSetChanged();
    }

    /**
     * Computes the code of the account at position. Counter-based codes advance the counter, so
     * they are computed only when computeHotp is set (a "next code" tap).
     */
    public void refreshPin(String user, int position, boolean computeHotp) throws OtpException {
        // position must be a valid index into the current accounts array; otherwise the array
        // access throws.
        OtpAccount account = accounts[position];
        OtpType type = database.getType(user);
        // The type is read from the database again, so the flag follows a type changed since the
        // last reload.
        account.showNextOtp = type == OtpType.HOTP;
        if (type == OtpType.TOTP || computeHotp) {
            account.pin = generator.generateCode(user);
        }
    }

    public void setProgressVisible(boolean visible) {
        if (visible) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The menu is registered on listView, so menuInfo is an AdapterContextMenuInfo whose
        // position indexes accounts.
        OtpAccount account = accounts[((AdapterView.AdapterContextMenuInfo) menuInfo).position];
        menu.setHeaderTitle(account.userName);
        menu.add(0, MENU_RENAME, 0, R.string.otp_rename);
        menu.add(0, MENU_DELETE, 1, R.string.lbl_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        OtpAccount account = accounts[((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position];
        // Stored because the dialog is built later, in onCreateDialog, which has no access to the
        // selected row.
        pendingName = account.userName;
        if (item.getItemId() == MENU_RENAME) {
            showDialog(DIALOG_RENAME);
            return true;
        }
        if (item.getItemId() == MENU_DELETE) {
            // The confirmation is built fresh on each delete; OK hands the name to
            // ClickActionHandler kind 8.
            new AlertDialog.Builder(this)
                    .setTitle(account.userName)
                    .setMessage(R.string.otp_delete_account)
                    .setPositiveButton(R.string.alert_ok_title, new ClickActionHandler(this, account.userName, 8))
                    .setNegativeButton(android.R.string.cancel, null)
                    .show();
            return true;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        if (id == DIALOG_RENAME) {
            final EditText edit = new EditText(this);
            edit.setText(pendingName);
            // oldName is captured when the dialog is built, so the rename source is the
            // pendingName of that moment.
            final String oldName = pendingName;
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.otp_rename)
                    .setView(edit)
                    .setPositiveButton(R.string.alert_ok_title, (d, which) -> {
                        String newName = edit.getText().toString().trim();
                        // An empty name or an unchanged name is ignored without a message.
                        if (!newName.isEmpty() && !newName.equals(oldName)) {
                            database.rename(oldName, newName);
                            reloadAccounts(true);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        } else if (id == DIALOG_SAVE_SCANNED && pendingRecord != null) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(pendingRecord.accountName)
                    .setMessage(R.string.otp_replace_key)
                    .setPositiveButton(R.string.alert_ok_title, new ClickActionHandler(this, pendingRecord, 9))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();
        } else {
            return super.onCreateDialog(id);
        }
        // The dismiss listener receives the id of the dialog it belongs to.
        dialog.setOnDismissListener(new DismissListener(this, id));
        dialogShowing = true;
        return dialog;
    }
}
