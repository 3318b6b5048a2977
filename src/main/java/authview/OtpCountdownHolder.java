package authview;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;

/**
 * Views of one revealed broker token for a ScreenCountdownTimer (type 6): the "send" view hidden
 * and the "resend" view shown when the time is up, the seconds text and bar, the row's
 * "&&"-split account parts (keys[3] is the registration id) and the host screen, whose token
 * fragment is told that no token is revealed any more.
 */
public final class OtpCountdownHolder {
    public final View sendView;
    public final View resendView;
    public final TextView countText;
    public final ProgressBar progressBar;
    public final String[] keys;
    public final LanberelFragmentMainActivity host;

    public OtpCountdownHolder(LanberelFragmentMainActivity host, View sendView, View resendView, TextView countText,
            ProgressBar progressBar, String[] keys) {
        this.host = host;
        this.sendView = sendView;
        this.resendView = resendView;
        this.countText = countText;
        this.progressBar = progressBar;
        this.keys = keys;
    }
}
