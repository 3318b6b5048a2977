package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import app.listener.ActionClickListener;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

/**
 * First step of the login passcode (software token) setup: type a 6+ digit passcode and choose
 * whether fingerprint may stand in for it. The confirm button is ActionClickListener 3, which
 * checks the input and moves on to SetupPasscodeReActivity (first setup) or, when a passcode is
 * already stored and matches, straight to the registration step.
 */
public class SetupPasscodeActivity extends ExtendedActivity {

    public static final String EXTRA_PASSCODE = "setup_passcode_input_passcode";

    public EditText passcodeInput;
    public CheckBox fingerprintCheckBox;
    public Button submitButton;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_setup_passcode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passcodeInput = (EditText) findViewById(R.id.input_passcode_input_passcode);
        fingerprintCheckBox = (CheckBox) findViewById(R.id.setup_passcode_fingerprint_checkbox);
        submitButton = (Button) findViewById(R.id.input_passcode_submit_btn);
        submitButton.setOnClickListener(confirmListener());
    }

    public View.OnClickListener confirmListener() {
        return new ActionClickListener(this, 3);
    }

    /** Stores the typed passcode as the one fingerprint login releases. */
    public void onFingerprintSet() {
        SettingManager.instance.setFingerPrintPasscode(passcodeInput.getText().toString());
        ExtendedApplication.isFlagI0 = true;
    }

    /** Fingerprint off: the passcode alone protects the token, set up in the registration step. */
    public void goToFingerprintSetup() {
        ExtendedApplication.isFlagI0 = false;
        startNextPage(this, 1);
    }

    /**
     * Goes on to the registration step with the passcode; page tells where it came from (0 the
     * confirm screen with fingerprint, 1 without fingerprint, 2 an existing passcode).
     */
    public void startNextPage(Activity from, int page) {
        Intent intent = new Intent(from, SetupPasscodeRegistrationActivity.class);
        intent.putExtra(EXTRA_PASSCODE, passcodeInput.getText().toString());
        intent.putExtra("setup_passcode_page", page);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
        from.startActivity(intent);
        from.finish();
    }
}
