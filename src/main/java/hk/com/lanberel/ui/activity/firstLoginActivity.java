package hk.com.lanberel.ui.activity;

/**
 * Code entry of a client's first login (account activation). Back asks first; confirming records
 * the OTP back-press flag and closes (DialogChoiceListener 18).
 */
public class firstLoginActivity extends OTPActivity {

    @Override
    public void onBackPressed() {
        confirmLeave(18);
    }
}
