package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import api.AuthManager;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LeftDrawerFragmentTest {

    @Test
    public void demoUserLogsInAndAfterLoginScreenStarts() throws Exception {
        IGBSCBeforeLoginMainActivity main = Session.login("demo", "demo1234");
        assertTrue(Session.await(() -> AuthManager.instance.isLoggedIn()
                && shadowOf(main).peekNextStartedActivity() != null));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IGBSCAfterLoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        IGBSCBeforeLoginMainActivity main = Session.login("demo", "wrong999");
        assertTrue(Session.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Invalid login ID or password".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        assertFalse(AuthManager.instance.isLoggedIn());
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void logoutFromAfterLoginHomeAndFromTradeTabLandsOnLoginPage() throws Exception {
        IGBSCAfterLoginMainActivity after = Session.afterLogin();
        after.findViewById(R.id.loginButton).performClick();
        assertLoginPage(null);

        Session.afterLogin();
        IGBSCAfterLoginMainTabbarActivity tabs = Robolectric.buildActivity(IGBSCAfterLoginMainTabbarActivity.class).setup().get();
        tabs.tabbarFragment.selectTab(4);
        Session.await(() -> false, 500);
        TradeHubFragment hub = (TradeHubFragment) tabs.tabbarFragment.pageItems.get(4).fragment;
        hub.backButton.performClick();
        assertLoginPage(null);
    }

    @Test
    public void idleSessionExpiresAndNextActionReturnsToLogin() throws Exception {
        System.setProperty("tradeserver.idleTimeoutMs", "1500");
        try {
            IGBSCAfterLoginMainActivity after = Session.afterLogin();
            Session.await(() -> false, 2000);
            after.selectPage(4);
            assertLoginPage("Session expired, please log in again");
        } finally {
            System.clearProperty("tradeserver.idleTimeoutMs");
        }
    }

    /** The app has gone back to the before-login screen's Login page, logged out, with this message. */
    static IGBSCBeforeLoginMainActivity assertLoginPage(String message) throws Exception {
        assertTrue(Session.await(() -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IGBSCBeforeLoginMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(message, next.getStringExtra(ExtendedActivity.EXTRA_MESSAGE));
        IGBSCBeforeLoginMainActivity login = Robolectric.buildActivity(IGBSCBeforeLoginMainActivity.class, next).setup().get();
        assertEquals(1, login.currentPage);
        assertFalse(AuthManager.instance.isLoggedIn());
        return login;
    }
}
