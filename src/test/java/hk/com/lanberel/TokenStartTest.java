/*
 * Checks the first two steps of the token app's start: the labelled launcher entry opens the
 * disclaimer activity, and pressing its OK button starts the PIN input activity.
 */
package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import hk.com.lanberel.LanberelAuthenticator.LanberelDisclaimerActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity;
import hk.com.lanberel.igbsc.trade.R;

/** The token app's own launcher entry opens its terms; accepting them leads to the PIN screen. */
@RunWith(RobolectricTestRunner.class)
public class TokenStartTest {

    @Test
    public void launcherEntryOpensTheTermsThenThePinScreen() throws Exception {
        Activity terms = TokenStart.launch();
        assertEquals(LanberelDisclaimerActivity.class, terms.getClass());

        TokenStart.click(terms, terms.getString(R.string.alert_ok_title));
        // As in TokenStart, the next intent is read from the application's shadow; only its class
        // name is compared, and it is not built.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LanberelInputPasswordActivity.class.getName(), next.getComponent().getClassName());
    }
}
