/*
 * Drives the settings page of the second after-login host through four rows in turn, checking what
 * each one stores or shows: clear cache, the version dialog, the up/down colour choice and the
 * theme choice. Each step finds its dialog with ShadowDialog.getLatestDialog, so a dialog left
 * from one step is dismissed before the next step opens its own. Choices are stored through
 * SettingManager.instance, which outlasts the test, so the stored values are put back with
 * saveSetting(10) and saveSetting(100) at the end.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.ThemeManager;
import hk.com.lanberel.ui.activity.AfterLoginMainActivity;

/** The settings page (page 6) of the second after-login host: clear cache, version dialog, display scale, theme. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

    @Test
    public void clearCacheVersionDialogAndDisplayScale() throws Exception {
        AfterLoginMainActivity host = Robolectric.buildActivity(AfterLoginMainActivity.class).setup().get();
        host.loadPage(6);
        // The fragment load is posted, so the looper is idled before any row is looked up.
        ShadowLooper.idleMainLooper();
        View page = host.findViewById(R.id.fragmentContainerLayout);

        File cached = new File(host.getCacheDir(), "quote.json");
        // createNewFile returns false if the file is already there, so the test starts from a file
        // that only it made.
        assertTrue(cached.createNewFile());
        page.findViewById(R.id.settingClearCacheRow).performClick();
        assertFalse(cached.exists());
        // Clearing the cache leaves a dialog up. The helper throws if none was shown.
        dismissLatest();

        View version = page.findViewById(R.id.versionNumberTextView);
        // Three taps open the version dialog. Each tap is a lone ACTION_UP at the view's origin,
        // stamped with the current uptime.
        for (int i = 0; i < 3; i++) {
            long now = SystemClock.uptimeMillis();
            version.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.getString(R.string.settingview_version_text),
                shadowOf(dialog).getTitle().toString());
        dialog.dismiss();

        // The display scale (up/down colour codes 10/11): the second choice makes rises red.
        page.findViewById(R.id.settingColourRow).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second row, position 1, which maps to code 11. The child view is used, so the
        // list must already be laid out.
        choice.getListView().performItemClick(choice.getListView().getChildAt(1), 1, 1);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(11, SettingManager.instance.getUpDownColourSetting());
        assertEquals(SettingManager.COLOUR_RED, ThemeManager.instance.getUpTextColour());
        // Puts back 10 so the red-for-rises choice does not carry into later tests.
        SettingManager.saveSetting(10);

        // The theme row (on the page built again): the choice labelled Dark stores 101, the theme drawn dark.
        host = Robolectric.buildActivity(AfterLoginMainActivity.class).setup().get();
        host.loadPage(6);
        ShadowLooper.idleMainLooper();
        host.findViewById(R.id.settingThemeRow).performClick();
        AlertDialog themes = (AlertDialog) ShadowDialog.getLatestDialog();
        int dark = 0;
        // Finds the Dark row by its label rather than a fixed position. If no row is labelled
        // Dark, getItem fails past the end.
        while (!"Dark".equals(themes.getListView().getAdapter().getItem(dark).toString())) {
            dark++;
        }
        themes.getListView().performItemClick(themes.getListView().getChildAt(dark), dark, dark);
        themes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(101, SettingManager.instance.getThemeSetting());
        // Puts back 100, the value this test treats as the default theme.
        SettingManager.saveSetting(100);
    }

    private static void dismissLatest() {
        ShadowDialog.getLatestDialog().dismiss();
    }
}
