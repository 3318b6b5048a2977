/*
 * Shows a news detail screen through the NewsDetailActivity base with its own layout and no window
 * title. It points the footer bar's disclaimer link at the application's disclaimer address, and
 * tells the application when the screen is paused or resumed.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;
import android.view.Window;


import hk.lanberel.ketradepro.marketinfo.activities.NewsDetailActivity;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.FooterBarFragment;

public class AYNewsDetailActivity extends NewsDetailActivity {
    public static final int defaultMode = 0;

    @Override
    public int getContentLayoutId() {
            return R.layout.activity_aynewsdetail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        // requestWindowFeature has to run before any content view is set, so it comes ahead of
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // If the footer fragment is missing or has another type, the exception is caught and
        // printed, and the screen opens without a disclaimer link.
        try {
            // Set disclaimer url
            FooterBarFragment fbf = (FooterBarFragment) getFragmentManager().findFragmentById(R.id.footbarFragment);
            fbf.setDisclaimerURL(ExtendedApplication.disclaimerUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Any Throwable from the cast or the notification is swallowed, so pausing and resuming go
        // on after the super calls.
        try {
            ((ExtendedApplication)
                    this.getApplication()).onAppBackgrounded();
        } catch (Throwable t) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            ((ExtendedApplication)
                    this.getApplication()).onActivityResumed(this);
        } catch (Throwable t) {

        }
    }
}
