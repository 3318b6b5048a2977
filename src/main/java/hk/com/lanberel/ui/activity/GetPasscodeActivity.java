package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import app.event.ClickDispatcher;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;

/**
 * Passcode check before the software token code is shown for the account in "chosen_client_acc".
 * The submit button is ClickDispatcher 26, which compares the input with the stored passcode and
 * calls onPasscodeVerified on a match.
 */
public class GetPasscodeActivity extends ExtendedActivity {

    public static final String EXTRA_CLIENT_ACC = "chosen_client_acc";

    public EditText passcodeInput;
    public Button submitButton;
    public String clientAcc;

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_input_passcode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clientAcc = getIntent().getStringExtra(EXTRA_CLIENT_ACC);
        passcodeInput = (EditText) findViewById(R.id.input_passcode_input_passcode);
        submitButton = (Button) findViewById(R.id.input_passcode_submit_btn);
        submitButton.setOnClickListener(new ClickDispatcher(this, 26));
    }

    public void onPasscodeVerified() {
        passcodeInput.setText("");
        Intent intent = new Intent(this, ShowPasscodeActivity.class);
        intent.putExtra(EXTRA_CLIENT_ACC, clientAcc);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
        startActivity(intent);
        finish();
    }
}
