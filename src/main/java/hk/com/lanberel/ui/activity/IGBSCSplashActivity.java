/*
 * Opens the pre-login main screen, then finishes the splash so Back skips it.
 */
package hk.com.lanberel.ui.activity;

import android.content.Intent;

public class IGBSCSplashActivity extends SplashActivity {

    @Override
    public final void goToMainScreen() {
        Intent intent = new Intent(this, IGBSCBeforeLoginMainActivity.class);

        startActivity(intent);
        finish();
    }

}
