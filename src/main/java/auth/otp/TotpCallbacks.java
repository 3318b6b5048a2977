package auth.otp;

import android.content.Intent;

/**
 * Code-level events of the token timer: a new step has started, or an intent (such as a push
 * confirmation) arrived for the token list.
 */
public interface TotpCallbacks {
    void onTotpReady();

    void onIntentReceived(Intent intent);
}
