/*
 * Password change screen that encrypts the old and new PINs before they are sent. When AuthManager
 * delivers a pre_auth_response, onResponse stores its session id, public key and random code on
 * the PasswordEncryptionManager singleton, encrypts oldPin and newPin, and runs ChangePinTask 0
 * after 300 ms. The manager reports its results through onOldAndNewPinEncrypted and
 * onConfirmPinEncrypted, which store them back on the manager. A plain response with status 0
 * schedules ChangePinTask 1 after 3000 ms. AuthManager callbacks follow onResume and onPause, the
 * encryption callback follows onCreate and onDestroy, and the receiver follows onStart and onStop.
 */
package hk.com.lanberel.ui.activity;

import app.event.ClickDispatcher;

import util.StringUtils;

import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.ScreenReceiver;

import encryption.EncryptCallback;
import encryption.PasswordEncryptionManager;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.ThemeManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.pre_auth_response;
import hk.com.lanberel.xml.model.response;

import api.AuthManager;
import api.ResponseCallback;
import api.ApiRequest;

import app.listener.TouchListener;
import app.listener.ChangePinTask;

import app.receiver.ReceiverRegistry;

import app.util.AppContext;

public class ChangePasswordActivity extends ExtendedActivity implements ResponseCallback, EncryptCallback{
	static{
		// Runs once when the class loads and only reads the package name twice, keeping nothing.
		ExtendedApplication.appContext.getPackageName();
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
		final EditText oldPassword = (EditText) findViewById(R.id.oldPasswordEditText);	
		final EditText newPassword = (EditText) findViewById(R.id.newPasswordEditText);	
		final EditText confirmPassword = (EditText) findViewById(R.id.comfirmNewPasswordEditText);	

		ThemeManager.applyTheme(header, false, false, -1);	
		ThemeManager.applyTheme(changePasswordButton,true,true, -1);
		ThemeManager.applyTheme(oldPassword, true, true, -1);	
		ThemeManager.applyTheme(newPassword, true, true, -1);	
		ThemeManager.applyTheme(confirmPassword, true, true, -1);
	}
	
	
	private final ClickDispatcher changePasswrodButtonClickListener = new ClickDispatcher(this, 25);
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		 final TextView header = (TextView) findViewById(R.id.headerTextView);
		final Button changePasswordButton = (Button) findViewById(R.id.changePasswordButton);
	   
			try {

				// Only header is used from these lookups. It is retitled when the client auth
				// response reports should2ndPasswordUpdateSupported, and any exception here is
				// printed while onCreate goes on to wire the button.
				final EditText oldPassword = (EditText) findViewById(R.id.oldPasswordEditText);	
				final EditText newPassword = (EditText) findViewById(R.id.newPasswordEditText);	
				final EditText confirmPassword = (EditText) findViewById(R.id.comfirmNewPasswordEditText);
				 final TextView tips =(TextView) findViewById(R.id.changePasswordTips);
				
					 final TextView loginId = (TextView) findViewById(R.id.loginIdText);
			       	final TextView accountName = (TextView) findViewById(R.id.accountNameText);
					
					if(header != null && AuthManager.instance.getClientAuthResponse().should2ndPasswordUpdateSupported()  ){
						header.setText(getString( R.string.settingview_changepassword_first_title));
					}
					 
			} catch (Throwable e) {
				e.printStackTrace();
			}
			

		 
		 
		 // Only the hk.com.lanberel.run.trade package gets the touch listener; every package gets
		 // the click listener.
		 if(getPackageName().toString().equals("hk.com.lanberel.run.trade")){
		 changePasswordButton.setOnTouchListener(new TouchListener(this, changePasswordButton, 0));
		 }
		// Set here and cleared in onDestroy, so encryption results reach this activity for its
		// whole lifetime, not only while it is resumed.
		PasswordEncryptionManager.getInstance().setCallback(this);
		changePasswordButton.setOnClickListener(changePasswrodButtonClickListener);
		 
	}
	
	

	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_change_password;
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
	
	@Override
	public final void onResponse(ApiRequest request,
			XMLApiResponseMessage response, int sessionToken) {
		final String type = response.type;
		
		if (response instanceof pre_auth_response) {
			// The three pre-auth values are stored on the manager and then read back from it as
			// the encryptPins arguments, together with oldPin and newPin as they stand.
			pre_auth_response pre_auth_response = (pre_auth_response) response;
				PasswordEncryptionManager.getInstance().setE2ee_sid(pre_auth_response.e2ee_sid);
				PasswordEncryptionManager.getInstance().setPublic_key(pre_auth_response.public_key);
				PasswordEncryptionManager.getInstance().setRandom_code(pre_auth_response.random_code);
				PasswordEncryptionManager.getInstance().encryptPins(
						PasswordEncryptionManager.getInstance().getE2ee_sid(),
						PasswordEncryptionManager.getInstance().getPublic_key(),
						PasswordEncryptionManager.getInstance().getRandom_code(),
						oldPin,
						newPin
						);
				
			// give the encryption time to finish before continuing
			AppContext.postDelayed(new ChangePinTask(this, 0), 300L);
		} else if (response instanceof response) {
			response response1 = (response) response;
			// -9999 stands until the status parses; a non-numeric status throws, is printed and
			// schedules nothing.
			int status = -9999;
			 
			try {
				status = Integer.parseInt(response1.status);
				if(status == 0){
					ExtendedApplication.instance.postOnMainThread(new ChangePinTask(this,1),3000L);
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		
		}
	}
	
	@Override
	public final void onOldAndNewPinEncrypted(String encryptChangePinForAM_oldAndNew) {
		// Keeps only the text after the last comma, so "a,b,c" becomes "c"; with no comma,
		// lastIndexOf gives -1 and the whole string is kept.
		encryptChangePinForAM_oldAndNew = encryptChangePinForAM_oldAndNew.substring(encryptChangePinForAM_oldAndNew.lastIndexOf(",")+1);
		PasswordEncryptionManager.getInstance().setEncryptChangePinForAM_oldAndNew(encryptChangePinForAM_oldAndNew);
	}

	@Override
	public final void onConfirmPinEncrypted(String encryptChangePinForAM_confirm) {
		// The confirm value is stored unchanged, without the comma trimming applied to the
		// old-and-new value.
		PasswordEncryptionManager.getInstance().setEncryptChangePinForAM_confirm(encryptChangePinForAM_confirm);
	}

	
	
	
	
	/**
	 * Receiver for the receiveCorrectMessage broadcast.
	 */
	public final ScreenReceiver reloadReceiver = new ScreenReceiver(this, 17);
	@Override
	public final void onStop() {
		super.onStop();
		try {
			AppContext.getGlobalContext().unregisterReceiver(reloadReceiver);
		} catch (Exception e) {
			// in case the receiver is not registered
			e.printStackTrace();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter intentFilter = StringUtils.createIntentFilter("receiveCorrectMessage");
		// Registered on the application-wide context in onStart, so onStop unregisters it
		// explicitly.
		ReceiverRegistry.register(AppContext.getGlobalContext(),reloadReceiver,intentFilter);
	}
	
	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy so the encryption manager stops calling back into this
		// activity.
		PasswordEncryptionManager.getInstance().setCallback(null);
		super.onDestroy();
	}
	
	
	/**
	 * Plain PIN values; oldPin and newPin are given to encryptPins when the pre-auth reply
	 * arrives.
	 */
	public String oldPin;
	public String newPin;
	public String confirmPin;
	


}
