/*
 * Shows the terms of use in a scroll view above decline and accept buttons. If the saved flag
 * shows earlier acceptance, it sets AppInfo.disclaimerState and goes straight to the PIN screen.
 * The flag is written only in onDestroy, and only when AppInfo.disclaimerState is "N" at that
 * moment.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.listener.ActionClickListener;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.DialogChoiceListener;
import info.AppInfo;

/**
 * First screen of the authenticator: the terms of use. Accepting (ActionClickListener kind 15)
 * marks them accepted and opens the PIN screen; declining asks whether to leave the app
 * (DialogChoiceListener's default kind). Once accepted, later starts go straight to the PIN
 * screen.
 */
public class LanberelDisclaimerActivity extends Activity {

    /**
     * Private preferences file that holds the "disclaimerAccepted" flag.
     */
    private static final String PREFS = "authenticator";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean("disclaimerAccepted", false)) {
            // Sets the same state an accepted disclaimer leaves, so onDestroy, called after
            // finish, writes the flag again.
            AppInfo.disclaimerState = "N";
            startActivity(new Intent(this, LanberelInputPasswordActivity.class));
            finish();
            // Returns before any layout is built, since the activity is finishing.
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        TextView text = new TextView(this);
        text.setText(R.string.otp_terms);
        scroll.addView(text);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout bar = new LinearLayout(this);
        Button decline = new Button(this);
        decline.setText(android.R.string.cancel);
        // Declining only asks for confirmation; leaving is handled by DialogChoiceListener kind
        // 99.
        decline.setOnClickListener(v -> new AlertDialog.Builder(this)
                .setMessage(R.string.otp_leave_app)
                .setPositiveButton(R.string.alert_ok_title, new DialogChoiceListener(this, 99))
                .setNegativeButton(android.R.string.cancel, null)
                .show());
        Button accept = new Button(this);
        accept.setText(R.string.alert_ok_title);
        accept.setOnClickListener(new ActionClickListener(this, 15));
        bar.addView(decline, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(accept, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(bar);
        setContentView(root);
    }

    @Override
    protected void onDestroy() {
        // AppInfo.disclaimerState is a shared static, so the flag is saved only if it reads "N"
        // when this activity ends.
        if ("N".equals(AppInfo.disclaimerState)) {
            // apply() writes asynchronously, so this does not block the destroy path.
            getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean("disclaimerAccepted", true).apply();
        }
        super.onDestroy();
    }
}
