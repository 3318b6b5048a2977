package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;

import app.listener.ActionClickListener;

/**
 * Second step of the passcode setup: the passcode typed again must equal originalPasscode (the
 * first step's input). ActionClickListener 4 checks it.
 */
public class SetupPasscodeReActivity extends SetupPasscodeActivity {

    public String originalPasscode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        originalPasscode = getIntent().getStringExtra(EXTRA_PASSCODE);
        if (fingerprintCheckBox != null) {
            fingerprintCheckBox.setVisibility(View.GONE);
        }
    }

    @Override
    public View.OnClickListener confirmListener() {
        return new ActionClickListener(this, 4);
    }
}
