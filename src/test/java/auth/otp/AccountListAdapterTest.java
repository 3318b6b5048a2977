/*
 * Tests two screens. In AuthenticatorActivity's account list it covers the next counter code,
 * rename, delete, time-step changes, and replacing a stored key from a scanned otpauth URI. It
 * also covers LanberelFragmentMainActivity's broker token rows, held by TimerHostFragment.
 * Accounts are written into AccountDatabase, the list is reloaded and the looper idled, then rows
 * are built with the adapter's getView and read by view id. Time-based checks repeat their reads
 * until all fall within one 30 s step of the real clock, so a step boundary between reads cannot
 * make them disagree. TimerHostFragment keeps its adapter and list in static fields, so tests
 * using them destroy the activity at the end.
 */
package auth.otp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.igbsc.trade.R;
import info.AppInfo;
import otp.AccountDatabase;

/** The authenticator's account list: next code of a counter-based account, rename and delete. */
@RunWith(RobolectricTestRunner.class)
public class AccountListAdapterTest {

    /** The app keeps one database connection per process; each test starts with no accounts. */
    @Before
    public void noAccounts() {
        // A null where clause and null arguments delete every row of the accounts table.
        new AccountDatabase(RuntimeEnvironment.getApplication()).db.delete("accounts", null, null);
    }

    /**
     * Key given to every account the tests save, and compared with getSecret after rename and
     * scan.
     */
    static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    /**
     * Saves one account and asserts that the save succeeded. HOTP accounts start at counter 0, and
     * TOTP ones pass null for it.
     */
    static AuthenticatorActivity listWith(String name, OtpType type) {
        AuthenticatorActivity list = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        assertTrue(AuthenticatorActivity.saveAccount(list, name, SECRET, null, type, type == OtpType.HOTP ? 0 : null));
        // Reloading and then idling the looper puts the new account in the adapter before any row
        // is read.
        list.reloadAccounts(true);
        ShadowLooper.idleMainLooper();
        return list;
    }

    static String names(AuthenticatorActivity list) {
        StringBuilder text = new StringBuilder();
        // Joins each row's name followed by ";", so a single row "a" gives "a;" and an empty list
        // gives "".
        for (int i = 0; i < list.adapter.getCount(); i++) {
            View row = list.adapter.getView(i, null, list.listView);
            text.append(((TextView) row.findViewById(R.id.current_user)).getText()).append(';');
        }
        return text.toString();
    }

    static String pinShown(AuthenticatorActivity list) {
        View row = list.adapter.getView(0, null, list.listView);
        return ((TextView) row.findViewById(R.id.pin_value)).getText().toString();
    }

    /** The main screen's bottom bar: the row of page buttons below its content. */
    static ViewGroup bottomBar(LanberelFragmentMainActivity main) {
        // Climbs two parents from listContainer and takes that view's second child, so it depends
        // on that exact layout nesting.
        return (ViewGroup) ((ViewGroup) main.listContainer.getParent().getParent()).getChildAt(1);
    }

    /**
     * The first row's shown code, its account's code and the code for now, taken within one 30 s
     * time step of the real clock after the list's ticker (100 ms) has had its turn.
     */
    static String[] withinOneStep(AuthenticatorActivity list, String name) throws Exception {
        long step;
        String[] codes;
        do {
            step = System.currentTimeMillis() / 30000L;
            // Idling 200 ms of looper time gives the ticker at least one turn before the row is
            // read.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            codes = new String[]{pinShown(list), list.accounts[0].pin, list.generator.generateCode(name)};
        } while (step != System.currentTimeMillis() / 30000L);
        return codes;
    }

    /** Long-press menu entry ID chosen on the row at position. */
    static void choose(AuthenticatorActivity list, int id, int position) {
        // The target view is null. The position fills both the position and the id.
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(null, position, position);
        // The RoboMenuItem subclass returns that menu info, as a long-press would attach it. The
        // tests below use item 1 to rename and item 2 to delete.
        list.onContextItemSelected(new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nextCodeButtonShowsTheNextCounterCode() throws Exception {
        AuthenticatorActivity list = listWith("hotp-user", OtpType.HOTP);
        View row = list.adapter.getView(0, null, list.listView);
        row.findViewById(R.id.next_otp).performClick();
        // Rebinding with the same view as convertView shows the new code in it.
        row = list.adapter.getView(0, row, list.listView);
        // RFC 4226 test key "12345678901234567890", counter 1.
        assertEquals("287082", ((TextView) row.findViewById(R.id.pin_value)).getText().toString());
        // One press stores counter 1, and the code above is the one for that counter.
        assertEquals(1, list.database.getCounter("hotp-user"));
        // The button is disabled right after a press and is enabled again once 5 s of looper time
        // have passed.
        assertFalse(row.findViewById(R.id.next_otp).isEnabled());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertTrue(list.adapter.getView(0, row, list.listView).findViewById(R.id.next_otp).isEnabled());
    }

    @Test
    public void renamedAccountKeepsItsKey() throws Exception {
        AuthenticatorActivity list = listWith("old-name", OtpType.TOTP);
        // Item 1 on row 0 opens the rename dialog, whose view is an EditText.
        choose(list, 1, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("new-name");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("new-name;", names(list));
        // The key stays with the new name and the old name no longer exists, so renaming moves the
        // account rather than copying it.
        assertEquals(SECRET, list.database.getSecret("new-name"));
        assertFalse(list.database.nameExists("old-name"));
        String[] shown = withinOneStep(list, "new-name");
        // The account's stored pin matches a code generated for the new name within the same step.
        assertEquals(shown[2], shown[1]);
    }

    @Test
    public void deletedAccountLeavesTheList() throws Exception {
        AuthenticatorActivity list = listWith("gone", OtpType.TOTP);
        // The long-press menu deletes; the row shows no delete icon or drag handle.
        View row = list.adapter.getView(0, null, list.listView);
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.delete_btn).getVisibility());
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.dragHandleButton).getVisibility());
        // Item 2 asks for confirmation, and the positive button carries out the delete.
        choose(list, 2, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("", names(list));
        assertFalse(list.database.nameExists("gone"));
    }

    @Test
    public void shownTimeBasedCodeChangesWhenTheTimeStepChanges() throws Exception {
        AuthenticatorActivity list = listWith("totp-user", OtpType.TOTP);
        String now = pinShown(list);
        // A one-minute clock correction moves the clock two 30 s steps on; the running list follows.
        list.totpClock.setTimeCorrectionMinutes(1);
        String[] shown = withinOneStep(list, "totp-user");
        String twoStepsLater = shown[0];
        // The shown code differs from the one before the correction and equals the generator's
        // code, so the running list uses the corrected clock.
        assertNotEquals(now, twoStepsLater);
        assertEquals(shown[2], twoStepsLater);
        list.totpClock.setTimeCorrectionMinutes(0);
        long step;
        String again;
        // With the correction back at 0, two codes generated within one step must be equal. The
        // loop retries if a step boundary falls between them.
        do {
            step = System.currentTimeMillis() / 30000L;
            now = list.generator.generateCode("totp-user");
            again = list.generator.generateCode("totp-user");
        } while (step != System.currentTimeMillis() / 30000L);
        assertEquals(now, again);
    }

    @Test
    public void scannedKeyForAStoredNameReplacesItOnlyAfterConfirming() throws Exception {
        AuthenticatorActivity list = listWith("shared", OtpType.TOTP);
        // Scanning an HOTP URI with counter 5 for a stored name leaves the old key in place until
        // the dialog is confirmed.
        list.interpretScanResult(Uri.parse("otpauth://hotp/shared?secret=JBDUJ6KNLOQU7WGFHDTLU1RE&counter=5"));
        ShadowLooper.idleMainLooper();
        assertEquals(SECRET, list.database.getSecret("shared"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("JBDUJ6KNLOQU7WGFHDTLU1RE", list.database.getSecret("shared"));
        assertEquals(OtpType.HOTP, list.database.getType("shared"));
        // After confirming, the key, type and counter all come from the URI.
        assertEquals(5, list.database.getCounter("shared"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths: labels wrap
    public void brokerRowSaysWhoseTokenItIsAboveALevelBar() throws Exception {
        // The name packs fields joined by "&&". The row's caption ends with "12345678", and 1000
        // is the id the other broker tests find in AppInfo.shownTokens.
        new AccountDatabase(RuntimeEnvironment.getApplication()).update("HIS&&12345678&&20991231&&1000&&12345678",
                SECRET, null, OtpType.TOTP, null);
        ActivityController<LanberelFragmentMainActivity> main = Robolectric.buildActivity(LanberelFragmentMainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        // the bottom bar is one level row, though some of its labels wrap at this width
        ViewGroup bar = bottomBar(main.get());
        // Each bar child must start at the top and be as tall as the bar, so a wrapped label has
        // not pushed any button out of line.
        for (int i = 0; i < bar.getChildCount(); i++) {
            assertEquals(0, bar.getChildAt(i).getTop());
            assertEquals(bar.getHeight(), bar.getChildAt(i).getHeight());
        }
        View row = TimerHostFragment.adapter.getView(0, null, TimerHostFragment.dragListView);
        for (int id : new int[]{R.id.current_user, R.id.reg_id}) {
            // Walks from each view up to the row, and every view on the way must be visible.
            for (View view = row.findViewById(id); view != row; view = (View) view.getParent()) {
                assertEquals(View.VISIBLE, view.getVisibility());
            }
        }
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.acc_id_caption) + "12345678",
                ((TextView) row.findViewById(R.id.current_user)).getText().toString());
        // A revealed code follows the time step: two steps on, then two back.
        row.findViewById(R.id.showTokenBtn).performClick();
        // A correction of 1 and then 0 makes the revealed code move forward and then back.
        for (int minutes : new int[]{1, 0}) {
            ((TimerHostFragment) TimerHostFragment.adapter.owner).totpClock.setTimeCorrectionMinutes(minutes);
            long step;
            String shown, now;
            do {
                step = System.currentTimeMillis() / 30000L;
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
                shown = ((TextView) TimerHostFragment.adapter.getView(0, null, TimerHostFragment.dragListView)
                        .findViewById(R.id.pin_value2)).getText().toString();
                // generateOtp for "HIS" and "12345678" gives the code expected in the current
                // step.
                now = AccountDatabase.generateOtp(RuntimeEnvironment.getApplication(), "HIS", "12345678");
            } while (step != System.currentTimeMillis() / 30000L);
            assertEquals(now, shown);
        }
        main.destroy();
    }

    @Test
    public void rowRedrawnForAnotherRevealedTokenKeepsOnlyThatTokensCountdown() throws Exception {
        AccountDatabase accounts = new AccountDatabase(RuntimeEnvironment.getApplication());
        // Six accounts, whose ids in the name's fourth field run from 1000 to 1005.
        for (int i = 0; i < 6; i++) {
            accounts.update("HIS&&1234567" + i + "&&20991231&&" + (1000 + i) + "&&1234567" + i, SECRET, null, OtpType.TOTP, null);
        }
        ActivityController<LanberelFragmentMainActivity> main = Robolectric.buildActivity(LanberelFragmentMainActivity.class).setup();
        // below the rows shown, the last token is revealed on a row; 30 s later the one above it, and the
        // row is redrawn for that one, as a scroll does
        View row = TimerHostFragment.adapter.getView(5, null, TimerHostFragment.dragListView);
        // Token 1005 is revealed on row 5. Thirty seconds later token 1004 is revealed on row 4,
        // and the same row view is rebound to position 4, as scrolling reuses a view.
        row.findViewById(R.id.showTokenBtn).performClick();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        TimerHostFragment.adapter.getView(4, null, TimerHostFragment.dragListView).findViewById(R.id.showTokenBtn).performClick();
        TimerHostFragment.adapter.getView(4, row, TimerHostFragment.dragListView);
        // the last token's time runs out, out of sight; the row still counts the other one down
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // After 61 more seconds, 1005 (revealed 91 s earlier) has ended while 1004 (revealed 61 s
        // earlier) remains. The reused row still counts down 1004's time.
        assertTrue(AppInfo.shownTokens.contains("1004"));
        assertFalse(AppInfo.shownTokens.contains("1005"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.tokenCountdown).getVisibility());
        assertEquals(AppInfo.tokenCountdowns.get("1004"), ((TextView) row.findViewById(R.id.tokenCountdown)).getText().toString());
        // AppInfo.reset(null) clears the shown tokens and countdowns for later tests.
        AppInfo.reset(null);
        main.destroy();
    }

    @Test
    public void editPressedOnTheScanPageShowsTheTokenListInEditMode() throws Exception {
        new AccountDatabase(RuntimeEnvironment.getApplication()).update("HIS&&12345678&&20991231&&1000&&12345678",
                SECRET, null, OtpType.TOTP, null);
        // editToggled is static, so it is cleared before the activity starts.
        TimerHostFragment.editToggled = false;
        ActivityController<LanberelFragmentMainActivity> main = Robolectric.buildActivity(LanberelFragmentMainActivity.class).setup();
        ViewGroup bar = bottomBar(main.get());
        // Presses the third bottom button and then the second. The token list must then be visible
        // with its delete buttons shown.
        bar.getChildAt(2).performClick();
        bar.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.get().listContainer.getVisibility());
        assertEquals(View.VISIBLE, TimerHostFragment.adapter.getView(0, null, TimerHostFragment.dragListView)
                .findViewById(R.id.delete_btn).getVisibility());
        main.destroy();
    }

    @Test(expected = OtpException.class)
    public void accountWithoutSecretGivesNoCode() throws Exception {
        AuthenticatorActivity list = Robolectric.buildActivity(AuthenticatorActivity.class).setup().get();
        // A name with no stored account makes generateCode throw OtpException, which the
        // annotation expects.
        list.generator.generateCode("nobody");
    }
}
