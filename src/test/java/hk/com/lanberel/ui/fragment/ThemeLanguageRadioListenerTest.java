/*
 * Tests the language, CN/HK layout and theme choices, mostly on the before-login Settings page and
 * partly on page 10 of the after-login screen. Each choice is checked both in the default shared
 * preferences and in the screen the app starts next. restarted takes that restart intent from the
 * application and builds it as the system would. drawerTitle reads a drawer row's visible text.
 * Before each test the session is cleared, and after each one the static CN flag is reset. Tests
 * that log in clear the session again at the end.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.ExtendedApplication;
import api.AuthManager;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.SecWebViewActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;

/** The language and the CN layout/theme choices of the before-login Settings page. */
@RunWith(RobolectricTestRunner.class)
public class ThemeLanguageRadioListenerTest {

    /** The page under test is the before-login one: no session left by an earlier test. */
    @Before
    public void loggedOut() {
        AuthManager.instance.clearSession();
    }

    /** The CN switch sets a static flag that outlasts the test: clear it for the tests that follow. */
    @After
    public void clearCnFlag() {
        ExtendedApplication.isDebugFlagJ = false;
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** The main screen the app restarts after a setting change, built as the system would. */
    static IGBSCBeforeLoginMainActivity restarted() {
        // The restart is started from the application context, so it is read from the
        // application's shadow. Each call takes the next started intent, and it throws if none was
        // started.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IGBSCBeforeLoginMainActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built with the captured intent, so any extras it carries reach the new
        // activity.
        Activity main = Robolectric.buildActivity(IGBSCBeforeLoginMainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return (IGBSCBeforeLoginMainActivity) main;
    }

    static String drawerTitle(IGBSCBeforeLoginMainActivity main, int i) {
        ListView drawer = main.drawerListView;
        // The row is built fresh from the adapter, so its text reflects the current locale even
        // before the list is drawn.
        View row = drawer.getAdapter().getView(i, null, drawer);
        StringBuilder text = new StringBuilder();
        // Joins every TextView's text under the row in depth-first order. For example, a row with
        // an icon and a "Settings" label gives "Settings".
        collect(row, text);
        return text.toString();
    }

    static void collect(View v, StringBuilder text) {
        // Any TextView subclass counts as text. Other leaf views, such as images, add nothing.
        if (v instanceof TextView) {
            text.append(((TextView) v).getText());
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    @Test
    public void traditionalChineseChosenOnSettingsRelabelsRestartedScreen() throws Exception {
        Start.standIns();
        IGBSCBeforeLoginMainActivity main = (IGBSCBeforeLoginMainActivity) Start.launch();
        assertEquals("Settings", drawerTitle(main, 2));
        View page = SettingsRadioListenerTest.openPage(main, 2);

        ((RadioButton) page.findViewById(R.id.tcSetButton)).performClick();
        ShadowLooper.idleMainLooper();

        // 202 is the code stored for Traditional Chinese.
        assertEquals(202, prefs().getInt(SettingManager.KEY_LANGUAGE, 0));
        IGBSCBeforeLoginMainActivity again = restarted();
        // Only the restarted screen is relabelled. The drawer titles come out in Traditional
        // Chinese there.
        assertEquals("設定", drawerTitle(again, 2));
        assertEquals("首頁", drawerTitle(again, 0));
        View settings = SettingsRadioListenerTest.openPage(again, 2);
        assertTrue(((RadioButton) settings.findViewById(R.id.tcSetButton)).isChecked());
        // The version line also takes the Chinese prefix, so labels built in code follow the
        // stored language too.
        assertTrue(((TextView) settings.findViewById(R.id.versionNumberTextView)).getText().toString().startsWith("版本 "));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void withNoStoredLanguageSettingsShowTheDeviceLanguage() throws Exception {
        Start.standIns();
        IGBSCBeforeLoginMainActivity main = (IGBSCBeforeLoginMainActivity) Start.launch();
        View page = SettingsRadioListenerTest.openPage(main, 2);

        assertTrue(((RadioButton) page.findViewById(R.id.scSetButton)).isChecked());
        assertEquals("设定", drawerTitle(main, 2));
        // 0 is getInt's fallback, so the Simplified radio and labels come from the device locale
        // alone, with no stored language.
        assertEquals(0, prefs().getInt(SettingManager.KEY_LANGUAGE, 0));
    }

    @Test
    public void cnLayoutChosenOnSettingsIsStoredAndAimsLoginAtTabBarScreen() throws Exception {
        Start.standIns();
        IGBSCBeforeLoginMainActivity main = (IGBSCBeforeLoginMainActivity) Start.launch();
        View page = SettingsRadioListenerTest.openPage(main, 2);

        ((RadioButton) page.findViewById(R.id.settingCnModeButton)).performClick();
        ShadowLooper.idleMainLooper();

        // The CN layout stores "Y" and display mode 100, and sets the static flag that the @After
        // step clears.
        assertEquals("Y", prefs().getString(SettingManager.KEY_HKCN_MODE, null));
        assertEquals(100, prefs().getInt(SettingManager.KEY_DISPLAY_MODE, 0));
        assertTrue(ExtendedApplication.isDebugFlagJ);
        IGBSCBeforeLoginMainActivity again = restarted();
        // Drawer page 1 holds an ActivityLauncherFragment, and its target is the screen that a
        // login from there would open.
        SettingsRadioListenerTest.openPage(again, 1);
        assertEquals(IGBSCAfterLoginMainTabbarActivity.class.getName(),
                ((ActivityLauncherFragment) again.currentFragment).targetClassName);

        View settings = SettingsRadioListenerTest.openPage(again, 2);
        assertTrue(((RadioButton) settings.findViewById(R.id.settingCnModeButton)).isChecked());
        ((RadioButton) settings.findViewById(R.id.settingHkModeButton)).performClick();
        ShadowLooper.idleMainLooper();
        // Switching back to HK stores "N", and the login target returns to
        // IGBSCAfterLoginMainActivity.
        assertEquals("N", prefs().getString(SettingManager.KEY_HKCN_MODE, null));
        IGBSCBeforeLoginMainActivity hk = restarted();
        SettingsRadioListenerTest.openPage(hk, 1);
        assertEquals(IGBSCAfterLoginMainActivity.class.getName(),
                ((ActivityLauncherFragment) hk.currentFragment).targetClassName);
    }

    @Test
    public void cnLayoutChosenWhileLoggedInOpensTheTabBarScreen() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        // Page 10 of the after-login screen carries the same CN layout radio.
        main.selectPage(10);
        ShadowLooper.idleMainLooper();

        ((RadioButton) main.currentFragment.getView().findViewById(R.id.settingCnModeButton)).performClick();
        ShadowLooper.idleMainLooper();

        // While logged in, the switch starts the tab-bar screen directly, from the application
        // context.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(IGBSCAfterLoginMainTabbarActivity.class.getName(), next.getComponent().getClassName());
        // The session is cleared so the next test's @Before starts from the logged-out state.
        AuthManager.instance.clearSession();
    }

    @Test
    public void cnLayoutLoginKeepsTheTabBarScreenOnALanguageChange() throws Exception {
        Start.standIns();
        // "Y" is stored before logging in, so the login's route ends at the tab-bar screen.
        prefs().edit().putString(SettingManager.KEY_HKCN_MODE, "Y").commit();
        Intent next = Session.agree(Session.next(Session.loginAgain("demo", "demo1234")));
        assertEquals(IGBSCAfterLoginMainTabbarActivity.class.getName(), next.getComponent().getClassName());
        IGBSCAfterLoginMainTabbarActivity tabs = Robolectric.buildActivity(IGBSCAfterLoginMainTabbarActivity.class, next).setup().get();
        // Its title is the profile's name: the client that the login logged in.
        String client = AuthManager.instance.getClientAuthResponse().client_name;
        // The title fills in only after the profile reply arrives, so it is awaited rather than
        // read once.
        assertTrue(Session.await(() -> client.equals(tabs.getCNActionBarFragment().titleTextView.getText().toString())));

        // The right drawer's first row, the language: English picked restarts the screen.
        tabs.drawerListView.performItemClick(null, 0, 0);
        // The 300 ms idle lets the language dialog show before it is fetched as the latest dialog.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        AlertDialog languages = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 0 of the language dialog is English.
        languages.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();

        Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The restarted screen is still the tab-bar one, so the stored CN layout survives the
        // language restart.
        assertEquals(IGBSCAfterLoginMainTabbarActivity.class.getName(), again.getComponent().getClassName());
        AuthManager.instance.clearSession();
    }

    @Test
    public void disclaimerRowOpensItsPageWithoutTheAccountOpeningBridge() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        main.selectPage(10);
        ShadowLooper.idleMainLooper();

        main.currentFragment.getView().findViewById(R.id.settingDisclaimerRow).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        SecWebViewActivity page = Robolectric.buildActivity(SecWebViewActivity.class, next).setup().get();
        WebView web = (WebView) page.findViewById(R.id.contentWebView);
        // startsWith lets the loaded URL carry anything appended after the disclaimer URL from the
        // user setting.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AuthManager.instance.getUserSetting().getMobileDisclaimerURL()));
        // No JavaScript interface is registered under "Android" on this page.
        assertNull(shadowOf(web).getJavascriptInterface("Android"));
        AuthManager.instance.clearSession();
    }

    @Test
    public void cnLayoutSwitchKeepsAStoredDarkTheme() throws Exception {
        Start.standIns();
        IGBSCBeforeLoginMainActivity main = (IGBSCBeforeLoginMainActivity) Start.launch();
        // Dark (101) is stored before the Settings page opens, so the page starts from it.
        prefs().edit().putInt(SettingManager.KEY_DISPLAY_MODE, 101).commit();
        View page = SettingsRadioListenerTest.openPage(main, 2);

        ((RadioButton) page.findViewById(R.id.settingCnModeButton)).performClick();
        ShadowLooper.idleMainLooper();

        // After the CN switch, display mode 101 is unchanged both in the stored preference and as
        // read back through SettingManager. This differs from the first CN test, where 100 was
        // stored.
        assertEquals(101, prefs().getInt(SettingManager.KEY_DISPLAY_MODE, 0));
        assertEquals(101, SettingManager.instance.getThemeSetting());
    }
}
