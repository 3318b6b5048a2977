/*
 * Screen for changing the second password. It themes the header, the button and the two password
 * fields, and a ClickDispatcher on the button handles the tap. While resumed it is AuthManager's
 * callback and UI context, and onPause clears both, so server replies reach onResponse only while
 * it is in front. A reply with status 0 posts an ActivityRunnable to the main thread after three
 * seconds.
 */
package hk.com.lanberel.ui.activity;

import app.event.ClickDispatcher;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.ThemeManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.response;

import api.AuthManager;
import api.ResponseCallback;
import api.ApiRequest;

import app.listener.ActivityRunnable;

public class Change2ndPasswordActivity extends ExtendedActivity implements ResponseCallback{
	static{
		// Runs once when the class loads and only reads the package name, keeping nothing.
		ExtendedApplication.appContext.getPackageName();
	}
	
	@Override
	public final void onRefresh() {
	}
	
	@Override
	public boolean handleEvent(int eventId, int event, Object data) {
		return false;
	}


	@Override
	public void updateViews() {

		final TextView header = (TextView) findViewById(R.id.headerTextView);	
		final Button changePasswordButton = (Button) findViewById(R.id.changePasswordButton);	
		final EditText newPassword = (EditText) findViewById(R.id.newPasswordEditText);	
		final EditText confirmPassword = (EditText) findViewById(R.id.comfirmNewPasswordEditText);	

		ThemeManager.applyTheme(header, false, false, -1);	
		ThemeManager.applyTheme(changePasswordButton,true,true, -1);
		ThemeManager.applyTheme(newPassword, true, true, -1);	
		ThemeManager.applyTheme(confirmPassword, true, true, -1);

	}
	
	
	private final ClickDispatcher changePasswrodButtonClickListener = new ClickDispatcher(this, 24);
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The views are looked up here, but only the button is used, to receive the click
		// dispatcher.
		final TextView header = (TextView) findViewById(R.id.headerTextView);
		final Button changePasswordButton = (Button) findViewById(R.id.changePasswordButton);
	   
		final EditText newPassword = (EditText) findViewById(R.id.newPasswordEditText);	
		final EditText confirmPassword = (EditText) findViewById(R.id.comfirmNewPasswordEditText);	
		changePasswordButton.setOnClickListener(changePasswrodButtonClickListener);

	}
	
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_change_2ndpassword;
	}
	
	@Override
	public final void onPause() {
		super.onPause();
		
		AuthManager authManager = AuthManager.instance;
		authManager.setCallback(null);
		authManager.setUIContext(null);
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		AuthManager authManager = AuthManager.instance;
		authManager.setCallback(this);
		authManager.setUIContext(this);
	}
	
	/**
	 * The status string is parsed as an integer; a reply that is not a response, or a missing or
	 * non-numeric status, ends in the catch and is only printed.
	 */
	@Override
	public final void onResponse(ApiRequest request,
			XMLApiResponseMessage response, int sessionToken) {
	
		try{
			int status = Integer.parseInt(((response) response).status);
		
			if(status == 0){
								
				// 3000L is the delay in milliseconds before the runnable runs.
				ExtendedApplication.instance.postOnMainThread(new ActivityRunnable(this,0),3000L);
			}
		}catch(Throwable t){
			t.printStackTrace();
		}
			
	}

}
