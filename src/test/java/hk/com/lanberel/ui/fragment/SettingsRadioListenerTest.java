/*
 * Checks that the before-login Settings page (drawer page 2) stores the up/down colour choice and
 * shows it again. Picking the CN-style radio must store 11 in the default shared preferences.
 * ThemeManager must then give red for rises and green for falls, and the radio must be checked
 * again once the page is rebuilt. The @Before step clears any session, so the launcher opens the
 * before-login screen. openPage is also used by ThemeLanguageRadioListenerTest.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import api.AuthManager;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.ThemeManager;
import hk.com.lanberel.ui.activity.IGBSCBeforeLoginMainActivity;

/** The up/down colour choice of the before-login Settings page (drawer page 2). */
@RunWith(RobolectricTestRunner.class)
public class SettingsRadioListenerTest {

    /** The page under test is the before-login one: no session left by an earlier test. */
    @Before
    public void loggedOut() {
        AuthManager.instance.clearSession();
    }

    /** Picks drawer page i of the main screen as a user does and returns the page's view. */
    static View openPage(IGBSCBeforeLoginMainActivity main, int i) {
        ListView drawer = main.drawerListView;
        main.drawerLayout.openDrawer(drawer);
        // A one-second idle lets the drawer finish opening before the row is clicked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
        // A second idle lets the fragment swap run, so currentFragment is the picked page when its
        // view is returned.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return main.currentFragment.getView();
    }

    @Test
    public void upDownColourChosenOnSettingsIsStoredAndShownAgain() throws Exception {
        Start.standIns();
        IGBSCBeforeLoginMainActivity main = (IGBSCBeforeLoginMainActivity) Start.launch();
        View page = openPage(main, 2);
        // With nothing stored, the TC style is the checked choice.
        assertTrue(((RadioButton) page.findViewById(R.id.tcStyleSetButton)).isChecked());

        ((RadioButton) page.findViewById(R.id.cnStyleSetButton)).performClick();
        ShadowLooper.idleMainLooper();

        // The preference is read directly, with 0 as the fallback, so a missing key fails the test
        // instead of passing.
        assertEquals(11, PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getInt(SettingManager.KEY_UP_DOWN_COLOUR, 0));
        assertEquals(SettingManager.COLOUR_RED, ThemeManager.instance.getUpTextColour());
        assertEquals(SettingManager.COLOUR_GREEN, ThemeManager.instance.getDownTextColour());
        // Leaving for page 0 and coming back builds a new Settings view, so the checked radio
        // comes from the stored value, not the old view.
        openPage(main, 0);
        View again = openPage(main, 2);
        assertTrue(((RadioButton) again.findViewById(R.id.cnStyleSetButton)).isChecked());
    }
}
