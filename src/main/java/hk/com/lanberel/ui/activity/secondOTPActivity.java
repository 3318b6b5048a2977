package hk.com.lanberel.ui.activity;

/**
 * Second one-time code check (for protected actions after login). Back asks first; confirming
 * records the OTP back-press flag and closes (DialogChoiceListener 19).
 */
public class secondOTPActivity extends OTPActivity {

    @Override
    public void onBackPressed() {
        confirmLeave(19);
    }
}
