package hk.com.lanberel.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import hk.com.lanberel.igbsc.trade.R;

/**
 * Launcher screen: shows the splash for a moment, then hands over to goToMainScreen().
 */
public abstract class SplashActivity extends Activity {

    /** How long the splash stays, in milliseconds. */
    public static final long SPLASH_DELAY_MS = 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable next = this::goToMainScreen;

    public abstract void goToMainScreen();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        handler.postDelayed(next, SPLASH_DELAY_MS);
    }

    @Override
    protected void onDestroy() {
        // Leaving the splash early (Back) must not open the main screen afterwards.
        handler.removeCallbacks(next);
        super.onDestroy();
    }
}
