package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.ScreenReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.ui.fragment.Session;

/** The CN watchlist host takes a new header title from the app's broadcast while it is shown. */
@RunWith(RobolectricTestRunner.class)
public class CNTradeActivityTest {

    static void sendTitle(String title) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent("changeActionBarTitleText").putExtra(ScreenReceiver.EXTRA_TITLE, title));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void titleBroadcastReachesTheScreenUntilItIsDestroyed() {
        ActivityController<CNTradeActivity> screen = Robolectric.buildActivity(CNTradeActivity.class).setup();
        TextView title = screen.get().getCNActionBarFragment().titleTextView;
        sendTitle("SH/SZ");
        assertEquals("SH/SZ", title.getText().toString());
        // left for another screen and back
        screen.pause().stop().restart().start().resume();
        sendTitle("HK");
        assertEquals("HK", title.getText().toString());
        // destroyed, it is no longer kept by the application's receivers
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        assertFalse(Session.receiverTargets("changeActionBarTitleText").contains(screen.get()));
    }
}
