/*
 * Handles the buttons of the add-account page. Mode 0 hands over to the activity's QR scanner; any
 * other mode builds a form in code (name, key and a time-based or counter-based choice) inside an
 * AlertDialog. On OK it saves through AuthenticatorActivity.saveAccount and, only when that
 * returns true, goes back to the account list.
 */
package otp;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import auth.otp.OtpType;
import hk.com.lanberel.LanberelAuthenticator.AddOtherAccountActivity;
import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.igbsc.trade.R;

/**
 * Buttons of the "add account" page. Mode 0 opens the QR scanner; mode 1 asks for an account name
 * and key, saves the account and returns to the account list.
 */
public final class OtpClickListener implements View.OnClickListener {

    public final AddOtherAccountActivity activity;
    public final int mode;

    public OtpClickListener(AddOtherAccountActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // Every mode other than 0, not just 1, takes the manual-entry path.
        if (mode == 0) {
            activity.QrScanner(view);
            return;
        }
        final EditText nameEdit = new EditText(activity);
        nameEdit.setHint(R.string.otp_account_hint);
        final EditText keyEdit = new EditText(activity);
        keyEdit.setHint(R.string.otp_key_hint);
        // No-suggestions asks the keyboard not to offer corrections or completions while the
        // secret key is typed.
        keyEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        final RadioGroup typeGroup = new RadioGroup(activity);
        final RadioButton totp = new RadioButton(activity);
        totp.setText(R.string.otp_time_based);
        // A RadioGroup tracks its checked child by id, so both buttons need ids for check() and
        // getCheckedRadioButtonId() to work.
        totp.setId(View.generateViewId());
        RadioButton hotp = new RadioButton(activity);
        hotp.setText(R.string.otp_counter_based);
        hotp.setId(View.generateViewId());
        typeGroup.addView(totp);
        typeGroup.addView(hotp);
        // Time-based is preselected, so the type is TOTP unless the user picks counter-based.
        typeGroup.check(totp.getId());
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(nameEdit);
        form.addView(keyEdit);
        form.addView(typeGroup);
        new AlertDialog.Builder(activity)
                .setView(form)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = nameEdit.getText().toString().trim();
                    String key = keyEdit.getText().toString().trim();
                    // Any checked id other than the TOTP button's counts as HOTP.
                    OtpType type = typeGroup.getCheckedRadioButtonId() == totp.getId() ? OtpType.TOTP : OtpType.HOTP;
                    // An empty name only shows a toast; the dialog still closes, as AlertDialog
                    // dismisses after a button click, so the user must press the button again. The
                    // key is not checked here.
                    if (name.isEmpty()) {
                        Toast.makeText(activity, R.string.otp_name_required, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // HOTP accounts pass a counter of 0 and TOTP ones null; when saveAccount
                    // returns false the page stays open.
                    if (AuthenticatorActivity.saveAccount(activity, name, key, null, type,
                            type == OtpType.HOTP ? Integer.valueOf(0) : null)) {
                        Intent intent = new Intent().setComponent(new ComponentName(activity, AuthenticatorActivity.class));
                        // CLEAR_TOP brings back an account list already in the task and closes
                        // what lies above it, rather than stacking a second list; finish then
                        // removes this page.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
