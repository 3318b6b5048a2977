/*
 * Collects a passcode for the second authentication step and submits it through AuthManager with
 * the message tag from the launching intent. The activity registers itself as the second-auth
 * callback on each resume. onResponse closes the screen and broadcasts "gotoDisclaimer" once the
 * response reports success and a session is live.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;

import api.ApiRequest;
import api.AuthManager;
import api.ResponseCallback;

import app.util.AppContext;

public class InputPasscodeActivity extends ExtendedActivity implements ResponseCallback{

	public static final InputPasscodeActivity INSTANCE = new InputPasscodeActivity();
	public static InputPasscodeActivity getInstance() {
		return INSTANCE;
	}

	/**
	 * Parsed from the "msgTag" extra in onCreate and sent with every submission.
	 */
	public int messageTag;
	public EditText passcodeInput;
	public Button submitButton;

	@Override
	public final boolean handleEvent(int msg, int para1, Object para2) {
		return false;
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		passcodeInput = findViewById(R.id.input_passcode_input_passcode);
		submitButton = findViewById(R.id.input_passcode_submit_btn);

		// The extra must hold a decimal integer, since Integer.parseInt throws on null or any
		// other text.
		messageTag = Integer.parseInt(getIntent().getStringExtra("msgTag"));

		submitButton.setOnClickListener(v -> {
			AuthManager.instance.performSecondAuth(messageTag, passcodeInput.getText().toString());

			// Progress shows only if a session is already live when performSecondAuth returns.
			if(AuthManager.instance.isLoggedIn())
				showProgress(true);
		});
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		super.onResume();
		// Set on every resume, so responses reach onResponse below.
		AuthManager.instance.setSecondCallback(this);
	}

	@Override
	public final void onAuthCancelled() {
	}

	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onResponse(ApiRequest sender, XMLApiResponseMessage message, int tag) {
		// Only a successful second-auth response with a live session closes the screen. Anything
		// else leaves the screen open, with progress hidden so the user can retry.
		showProgress(false);
		if(message !=null && message instanceof client_2nd_auth_response && ((client_2nd_auth_response) message).is2ndAuthSuccess() ) {
			if (AuthManager.instance.isLoggedIn()) {
				showProgress(false);

				finish();
				// Sent through the global context after finish, so receivers elsewhere in the app
				// still get it.
				AppContext.getGlobalContext().sendBroadcast(new Intent("gotoDisclaimer"));
			}
		}
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.view_input_passcode;
	}
	
}
