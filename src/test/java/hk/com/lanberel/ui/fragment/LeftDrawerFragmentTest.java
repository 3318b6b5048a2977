package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import api.AuthManager;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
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
}
