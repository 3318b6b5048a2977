/*
 * Drives the login and account flows end to end across the before-login and after-login screens.
 * These cover a first login through the disclaimer, a forced password change, a refused password,
 * a password reset, logout from two layouts, idle expiry, account switching and search, and
 * passcode setup for a token user. Robolectric only records started activities, so the tests take
 * each recorded intent and build the next screen from it by hand. assertLoginPage is the shared
 * check that the app came back to the login page logged out, optionally with a message.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;


import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import api.AuthManager;
import app.callback.ClientAccSearchDialog;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.ChangePasswordActivity;
import hk.com.lanberel.ui.activity.DisclaimerActivity;
import hk.com.lanberel.ui.activity.GetPasscodeActivity;
import hk.com.lanberel.ui.activity.NewResetPasswordActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeReActivity;
import hk.com.lanberel.ui.activity.SetupPasscodeRegistrationActivity;
import hk.com.lanberel.ui.activity.ShowPasscodeActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity;
import hk.com.lanberel.ui.view.PressedClientAccEffectButton;
import hk.com.lanberel.xml.model.response;
import otp.AccountDatabase;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class LeftDrawerFragmentTest {

    @Test
    public void demoUserLogsInThroughTheDisclaimerOnceThenStraightToAfterLoginScreen() throws Exception {
        IGBSCBeforeLoginMainActivity main = Session.login("demo", "demo1234");
        ((CheckBox) main.currentFragment.getView().findViewById(R.id.saveUsernameCheckBox)).setChecked(true);
        assertTrue(Session.await(() -> AuthManager.instance.isLoggedIn()));
        Intent next = Session.next(main);
        assertEquals(DisclaimerActivity.class.getName(), next.getComponent().getClassName());
        // Agreeing to the disclaimer leads to the after-login screen and stores disclaimer version
        // 1. The second login below then goes straight through without it.
        assertEquals(IGBSCAfterLoginMainActivity.class.getName(), Session.agree(next).getComponent().getClassName());
        assertEquals(1, SettingManager.instance.getMobDisclaimerVersion());

        // Relaunches the first screen. Page 1 is the login page, as assertLoginPage also requires,
        // and its username field must come back filled in.
        IGBSCBeforeLoginMainActivity again = (IGBSCBeforeLoginMainActivity) Start.launch();
        again.selectPage(1);
        ShadowLooper.idleMainLooper();
        assertEquals("demo", ((EditText) again.currentFragment.getView().findViewById(R.id.usernameEditText)).getText().toString());

        // Same user again: the intent after login is the after-login screen itself, with no
        // disclaimer intent in between.
        next = Session.next(Session.loginAgain("demo", "demo1234"));
        assertEquals(IGBSCAfterLoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void passwordToChangeIsChangedAtLoginAndTheNewOneWorksNextTime() throws Exception {
        IGBSCBeforeLoginMainActivity main = Session.login("demo4", "temp4321");
        Intent next = Session.next(main);
        // A user whose password must be changed is sent to ChangePasswordActivity. The login's
        // progress dialog must already be closed by then.
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(main.progressDialog.isShowing());
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        ((EditText) change.findViewById(R.id.oldPasswordEditText)).setText("temp4321");
        ((EditText) change.findViewById(R.id.newPasswordEditText)).setText("newpass88");
        ((EditText) change.findViewById(R.id.comfirmNewPasswordEditText)).setText("newpass88");
        change.findViewById(R.id.changePasswordButton).performClick();
        // The result is ignored. If the dialog never appears, the assertEquals on the next line
        // fails and shows what was there instead.
        Session.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Your password has been changed".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertEquals("Your password has been changed", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // OK on the success dialog is what finishes the change screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Session.await(change::isFinishing));

        // The new password now logs in. This time the intent after login goes through agree()
        // before reaching the after-login screen.
        next = Session.agree(Session.next(Session.loginAgain("demo4", "newpass88")));
        assertEquals(IGBSCAfterLoginMainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        IGBSCBeforeLoginMainActivity main = Session.login("demo", "wrong999");
        assertTrue(Session.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && "Invalid login ID or password".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // A refused login leaves the user logged out and starts no activity.
        // peekNextStartedActivity returns null without consuming anything.
        assertFalse(AuthManager.instance.isLoggedIn());
        assertEquals(null, shadowOf(main).peekNextStartedActivity());
    }

    @Test
    public void forgotPasswordShowsTheFieldsTheServerAsksForARefusalOnceAndClosesAfterASuccess() throws Exception {
        Start.standIns();
        IGBSCBeforeLoginMainActivity main = (IGBSCBeforeLoginMainActivity) Start.launch();
        main.selectPage(1);
        ShadowLooper.idleMainLooper();
        main.currentFragment.getView().findViewById(R.id.resetPasswordButton).performClick();
        // The reset button only records an intent. The reset screen is built from it, and its ID
        // field must be visible.
        NewResetPasswordActivity reset = Robolectric.buildActivity(NewResetPasswordActivity.class, Session.next(main)).setup().get();
        assertEquals(View.VISIBLE, reset.findViewById(R.id.hkidEditText).getVisibility());

        // the right e-mail with a wrong ID code is refused
        ((EditText) reset.findViewById(R.id.usernameEditText)).setText("demo");
        ((EditText) reset.findViewById(R.id.hkidEditText)).setText("Z999999(9)");
        ((EditText) reset.findViewById(R.id.emailEditText)).setText("demo@example.com");
        reset.findViewById(R.id.resetPasswordButton).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Send a password reset request?", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        // The OK click on the confirmation is handed to Session.awaitReply along with the reply
        // type, and the call must return true.
        assertTrue(Session.awaitReply(response.class, () -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        String refused = "The details do not match our records";
        assertTrue(Session.await(() -> refused.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // Counts every dialog shown so far, not only the latest. Exactly one may carry the
        // refusal, so a refusal shown twice fails here.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
                && refused.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());

        // the user's own ID code (the hint is only its shape) resets: the success's OK closes the page
        ((EditText) reset.findViewById(R.id.hkidEditText)).setText("A123456(7)");
        reset.findViewById(R.id.resetPasswordButton).performClick();
        ShadowLooper.idleMainLooper();
        // This first OK answers the fresh confirmation that the second attempt raises. Only after
        // it does the success message appear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Session.await(() -> "A temporary password has been sent to you".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()))));
        // OK on the success message must finish the reset page.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Session.await(reset::isFinishing));
    }

    @Test
    public void logoutFromAfterLoginHomeAndFromTradeTabLandsOnLoginPage() throws Exception {
        IGBSCAfterLoginMainActivity after = Session.afterLogin();
        // Page 4 of the after-login screen holds the loginButton that logs out here.
        after.selectPage(4);
        after.findViewById(R.id.loginButton).performClick();
        assertLoginPage(null);

        Session.afterLogin();
        // Logs in again and repeats the logout through the tab-bar layout, using the back button
        // of the Trade hub on tab 4.
        IGBSCAfterLoginMainTabbarActivity tabs = Robolectric.buildActivity(IGBSCAfterLoginMainTabbarActivity.class).setup().get();
        tabs.tabbarFragment.selectTab(4);
        TradeHubFragment hub = (TradeHubFragment) tabs.tabbarFragment.pageItems.get(4).fragment;
        // The back button is only pressed once the hub's portfolio has loaded.
        assertTrue(Session.await(() -> hub.portfolio != null));
        hub.backButton.performClick();
        assertLoginPage(null);
    }

    @Test
    public void idleSessionExpiresAndNextActionReturnsToLogin() throws Exception {
        // Set before logging in and cleared in finally, so the short timeout cannot reach later
        // tests even if this one fails.
        System.setProperty("tradeserver.idleTimeoutMs", "1500");
        try {
            IGBSCAfterLoginMainActivity after = Session.afterLogin();
            // The condition never holds, so this simply waits out the full 2000, past the 1500 ms
            // idle timeout set above.
            Session.await(() -> false, 2000);
            // After expiry, any next action must return the app to login with the expiry message
            // attached.
            after.selectPage(4);
            assertLoginPage("Session expired, please log in again");
        } finally {
            System.clearProperty("tradeserver.idleTimeoutMs");
        }
    }

    @Test
    public void accountSwitchListsNamesAndClientSearchFindsAccountByKeyword() throws Exception {
        IGBSCAfterLoginMainActivity after = Session.afterLogin();
        ActionBarFragment bar = after.getActionBarFragment();
        bar.clientAccButton.performClick();
        // The account switch dialog lists each account as code, a dash, then the name. Row 0 is
        // checked against the first account.
        assertEquals("100001 - CHAN TAI MAN", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0));

        PressedClientAccEffectButton search = bar.getView().findViewById(R.id.actionBarClientAccSearchButton);
        search.performClick();
        // Lets the search dialog fragment be added before it is looked up by its tag.
        ShadowLooper.idleMainLooper();
        ClientAccSearchDialog dialog = (ClientAccSearchDialog) after.getFragmentManager().findFragmentByTag("clientAccSearch");
        ((EditText) dialog.dialogView.findViewById(R.id.serachBox)).setText("chan");
        ListView rows = dialog.dialogView.findViewById(R.id.listView);
        // The keyword matches exactly one account.
        assertTrue(Session.await(() -> rows.getAdapter().getCount() == 1));
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        // Choosing the row puts the account's name on the search button.
        assertEquals("CHAN TAI MAN", search.getText().toString());

        after.selectPage(4);
        after.findViewById(R.id.loginButton).performClick();
        assertLoginPage(null);
        CharSequence next = ((PressedClientAccEffectButton) Session.afterLogin().getActionBarFragment().getView()
                .findViewById(R.id.actionBarClientAccSearchButton)).getText();
        // After logging out and back in, the button no longer shows the searched name. The choice
        // does not survive a logout.
        assertFalse(next.toString().contains("CHAN"));
    }

    @Test
    public void tokenUserSetsUpAPasscodeAndLogsInWithTheCodeItShows() throws Exception {
        try {
            IGBSCBeforeLoginMainActivity main = Session.login("demo5", "demo1357");
            // This user's login first raises a reminder whose message mentions days. Its negative
            // button leads on to passcode setup.
            assertTrue(Session.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("days")));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            SetupPasscodeActivity setup = Robolectric.buildActivity(SetupPasscodeActivity.class, Session.next(main)).setup().get();
            // The same six digits are entered on SetupPasscodeActivity and then again on
            // SetupPasscodeReActivity.
            setup.passcodeInput.setText("135790");
            setup.submitButton.performClick();
            SetupPasscodeReActivity again = Robolectric.buildActivity(SetupPasscodeReActivity.class, Session.next(setup)).setup().get();
            again.passcodeInput.setText("135790");
            again.submitButton.performClick();
            Activity registration = Robolectric.buildActivity(SetupPasscodeRegistrationActivity.class, Session.next(again)).setup().get();
            // Once registration is submitted, the original login screen's next intent goes through
            // the disclaimer to the after-login screen.
            registration.findViewById(R.id.input_passcode_submit_btn).performClick();
            assertEquals(IGBSCAfterLoginMainActivity.class.getName(), Session.agree(Session.next(main)).getComponent().getClassName());

            // Opened for account 100006 with the passcode just set, this screen leads to
            // ShowPasscodeActivity, whose code must be exactly six digits.
            GetPasscodeActivity check = Robolectric.buildActivity(GetPasscodeActivity.class,
                    new Intent().putExtra(GetPasscodeActivity.EXTRA_CLIENT_ACC, "100006")).setup().get();
            check.passcodeInput.setText("135790");
            check.submitButton.performClick();
            ShowPasscodeActivity show = Robolectric.buildActivity(ShowPasscodeActivity.class, Session.next(check)).setup().get();
            assertTrue(show.codeView.getText().toString().matches("[0-9]{6}"));

            // Empties cacheMapG and re-runs the application's onCreate, so the next login starts
            // without what the earlier steps left in memory.
            ExtendedApplication.cacheMapG.clear();
            RuntimeEnvironment.getApplication().onCreate();
            IGBSCBeforeLoginMainActivity withToken = Session.loginAgain("demo5", "demo1357");
            // With the token registered, the login screen switches to ActionBarFragment2 and goes
            // straight to the after-login screen with no disclaimer step.
            assertTrue(withToken.currentFragment instanceof ActionBarFragment2);
            assertEquals(IGBSCAfterLoginMainActivity.class.getName(), Session.next(withToken).getComponent().getClassName());
            assertTrue(AuthManager.instance.isLoggedIn());
        } finally {
            // Runs even on failure. Every stored token account is deleted, the cache is emptied
            // and the passcode lock is turned off, so other tests start without a token.
            AccountDatabase tokens = new AccountDatabase(RuntimeEnvironment.getApplication());
            tokens.getNames().forEach(tokens::delete);
            ExtendedApplication.cacheMapG.clear();
            ExtendedApplication.passcodeLockEnabled = false;
        }
    }

    /** The token reminder counts the days to the expiry date that the server sends, 30 days ahead for demo5. */
    @Test
    public void tokenReminderCountsTheDaysToTheExpiryDate() throws Exception {
        // The default zone is saved so finally can restore it. The day count is worked out in the
        // default zone.
        TimeZone zone = TimeZone.getDefault();
        // the stand-in's dates are Hong Kong's
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        try {
            Session.login("demo5", "demo1357");
            assertTrue(Session.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("expires")));
            // For demo5 the count must come to exactly 30 days.
            assertEquals("Your token expires in 30 days.", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The app has gone back to the before-login screen's Login page, logged out, with this message. */
    static IGBSCBeforeLoginMainActivity assertLoginPage(String message) throws Exception {
        // Waits until some activity start has been recorded, then takes it from the queue and
        // checks that it is the before-login screen.
        assertTrue(Session.await(() -> shadowOf(RuntimeEnvironment.getApplication())
                .peekNextStartedActivity() != null));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IGBSCBeforeLoginMainActivity.class.getName(), next.getComponent().getClassName());
        // A plain logout passes null here. getStringExtra returns null when the extra is absent,
        // so a logout that adds any message fails.
        assertEquals(message, next.getStringExtra(ExtendedActivity.EXTRA_MESSAGE));
        IGBSCBeforeLoginMainActivity login = Robolectric.buildActivity(IGBSCBeforeLoginMainActivity.class, next).setup().get();
        // Built from that intent, the screen must open on page 1, the Login page, with the user
        // logged out.
        assertEquals(1, login.currentPage);
        assertFalse(AuthManager.instance.isLoggedIn());
        return login;
    }
}
