package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import auth.otp.FixedKeyClickListener;
import auth.otp.PasswordDialogClickListener;
import auth.otp.TimerHostFragment;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.ScreenCountdownTimer;

/**
 * The authenticator's main screen after the PIN: the broker token list (TimerHostFragment) and,
 * from the bottom bar, the QR scanner, the registration page and the settings. The session ends
 * after SESSION_MS (sessionTimer) or IDLE_MS without a touch (refreshTimer), and the PIN is asked
 * again. A broker's confirmation request is shown as dialog 12 from the fragment's dialogIntent,
 * whose extras are accountId, regId, userId, brokerId and message.
 */
public class LanberelFragmentMainActivity extends Activity {

    public static final int DIALOG_CONFIRM = 12;
    public static final long SESSION_MS = 10 * 60 * 1000L;
    public static final long IDLE_MS = 3 * 60 * 1000L;

    public static CountDownTimer sessionTimer;
    public static CountDownTimer refreshTimer;

    public TimerHostFragment fragment;
    public FrameLayout listContainer;
    public FrameLayout pageContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        FrameLayout content = new FrameLayout(this);
        listContainer = new FrameLayout(this);
        listContainer.setId(View.generateViewId());
        pageContainer = new FrameLayout(this);
        content.addView(listContainer);
        content.addView(pageContainer);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        // one level row: a label that wraps makes its button taller, not lower
        bar.setBaselineAligned(false);
        bar.addView(barButton(R.string.otp_tab_tokens, v -> showPage(null)));
        // Edit works on the token list, so the list shows (as delete_user opens it in edit mode)
        bar.addView(barButton(R.string.otp_tab_edit, v -> {
            showPage(null);
            sendBroadcast(new Intent("mainEditBtnClick").setPackage(getPackageName()));
        }));
        bar.addView(barButton(R.string.otp_tab_scan, v -> showPage(new LanberelQRScannerView(this))));
        bar.addView(barButton(R.string.otp_tab_register, v -> showPage(new LanberelRegistrationView(this))));
        bar.addView(barButton(R.string.otp_tab_settings, v -> showPage(new LanberelSettingView(this))));
        root.addView(bar);
        setContentView(root);

        fragment = new TimerHostFragment();
        getFragmentManager().beginTransaction().add(listContainer.getId(), fragment).commit();

        sessionTimer = new ScreenCountdownTimer(this, SESSION_MS, 7).start();
        refreshTimer = new ScreenCountdownTimer(this, IDLE_MS, 8).start();
        handleAction(getIntent());
    }

    private Button barButton(int text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return button;
    }

    /** Shows page over the token list; null shows the list. */
    public void showPage(View page) {
        pageContainer.removeAllViews();
        if (page == null) {
            listContainer.setVisibility(View.VISIBLE);
            if (fragment != null && fragment.database != null) {
                // A token may have been registered or removed on another page.
                fragment.reloadAccounts(true);
            }
            return;
        }
        listContainer.setVisibility(View.INVISIBLE);
        pageContainer.addView(page, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleAction(intent);
    }

    /** "delete_user" opens the list in edit mode, where tokens can be deleted. */
    private void handleAction(Intent intent) {
        if (intent != null && "delete_user".equals(intent.getAction())) {
            showPage(null);
            TimerHostFragment.editToggled = true;
            TimerHostFragment.editMode = true;
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer.start();
        }
    }

    /** Ends the session: timers stop and the PIN screen opens. */
    public void logout() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        startActivity(new Intent(this, LanberelInputPasswordActivity.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        if (sessionTimer != null) {
            sessionTimer.cancel();
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        if (id != DIALOG_CONFIRM || fragment == null || fragment.dialogIntent == null) {
            return super.onCreateDialog(id);
        }
        Intent request = fragment.dialogIntent;
        String accountId = request.getStringExtra("accountId");
        String regId = request.getStringExtra("regId");
        String userId = request.getStringExtra("userId");
        String brokerId = request.getStringExtra("brokerId");
        String message = request.getStringExtra("message");
        Dialog dialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(R.string.alert_ok_title,
                        new PasswordDialogClickListener(accountId, "0", regId, userId, brokerId, message))
                .setNegativeButton(android.R.string.cancel,
                        new FixedKeyClickListener(accountId, regId, userId, brokerId, message, 0))
                .create();
        dialog.setOnDismissListener(d -> removeDialog(DIALOG_CONFIRM));
        return dialog;
    }
}
