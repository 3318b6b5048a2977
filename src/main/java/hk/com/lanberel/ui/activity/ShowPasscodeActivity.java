/*
 * Shows the software token code of one client account and restarts a countdown each time a code is
 * shown. The account comes from the GetPasscodeActivity extra and the code from
 * AccountDatabase.generateOtp for the current site code. The first code is shown on creation;
 * later ones come from the button.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import otp.AccountDatabase;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ScreenCountdownTimer;

/**
 * Shows the software token code of the chosen account. A code is valid for CODE_LIFE_MS; while it
 * is valid the "new code" button (passcodeButton) stays disabled and timerView counts down
 * (ScreenCountdownTimer type 4 keeps remainingMillis).
 */
public class ShowPasscodeActivity extends ExtendedActivity {

    /**
     * 30000 ms, that is 30 seconds: each new code resets remainingMillis to this and starts a
     * timer of the same length.
     */
    public static final long CODE_LIFE_MS = 30000L;

    public Button passcodeButton;
    public TextView timerView;
    public TextView codeView;
    public long remainingMillis;
    public ScreenCountdownTimer timer;
    public String clientAcc;

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_show_passcode;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clientAcc = getIntent().getStringExtra(GetPasscodeActivity.EXTRA_CLIENT_ACC);
        codeView = (TextView) findViewById(R.id.show_passcode_code_text);
        timerView = (TextView) findViewById(R.id.show_passcode_timer_text);
        passcodeButton = (Button) findViewById(R.id.show_passcode_button);
        passcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewCode();
            }
        });
        // The first code is shown as soon as the screen opens, so the countdown starts with the
        // screen.
        showNewCode();
    }

    public void showNewCode() {
        String code;
        try {
            code = AccountDatabase.generateOtp(this, ExtendedApplication.siteCode, clientAcc);
        } catch (Throwable t) {
            t.printStackTrace();
            code = "";
        }
        codeView.setText(code);
        // The old timer is cancelled before it is replaced, or two timers would both drive
        // remainingMillis and the timer text.
        if (timer != null) {
            timer.cancel();
        }
        remainingMillis = CODE_LIFE_MS;
        timer = new ScreenCountdownTimer(this, CODE_LIFE_MS, 4);
        timer.start();
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so it does not call back into a destroyed screen.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
