/*
 * Tests the authenticator's "add account" page under Robolectric, both by typing a name and key
 * into its dialog and by scanning a code. Accounts go to one AccountDatabase table, which is
 * emptied before each test. Accepted input sends the page on to AuthenticatorActivity; the tests
 * open that intent and check its list rows and database entries. Refused input is checked by its
 * toast or dialog text, no started activity, and nothing stored.
 */
package hk.com.lanberel.LanberelAuthenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import auth.otp.OtpType;
import barcode.ScanResult;
import hk.com.lanberel.igbsc.trade.R;
import otp.AccountDatabase;

/** Adding authenticator accounts from the "add account" page: by hand and from a scanned QR code. */
@RunWith(RobolectricTestRunner.class)
public class AddOtherAccountActivityTest {

    /** The app keeps one database connection per process; each test starts with no accounts. */
    @Before
    public void noAccounts() {
        // Empties the accounts table so counts and name lookups in each test see only that test's
        // rows.
        new AccountDatabase(RuntimeEnvironment.getApplication()).db.delete("accounts", null, null);
    }

    /**
     * Used as the key in both tests that store an account other than by typing.
     */
    static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    /** Opens the add page, presses "add manually" and fills the form; returns the dialog. */
    static AddOtherAccountActivity typeAccount(String name, String key, boolean counterBased) {
        AddOtherAccountActivity add = Robolectric.buildActivity(AddOtherAccountActivity.class).setup().get();
        add.findViewById(R.id.manually_add_account).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The form's children are taken by position: 0 is the name field, 1 the key field, 2 a
        // radio group whose second button picks counter-based.
        LinearLayout form = (LinearLayout) shadowOf(dialog).getView();
        ((EditText) form.getChildAt(0)).setText(name);
        ((EditText) form.getChildAt(1)).setText(key);
        if (counterBased) {
            ((RadioButton) ((RadioGroup) form.getChildAt(2)).getChildAt(1)).setChecked(true);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets posted work run, so the toast or the started AuthenticatorActivity is there to
        // check when this returns.
        ShadowLooper.idleMainLooper();
        return add;
    }

    static AuthenticatorActivity open(Intent intent) {
        AuthenticatorActivity list = Robolectric.buildActivity(AuthenticatorActivity.class, intent).setup().get();
        // Idling lets the list load and any pending dialog appear before the caller checks it.
        ShadowLooper.idleMainLooper();
        return list;
    }

    static View row(AuthenticatorActivity list, String name) {
        for (int i = 0; i < list.adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each index; the result is
            // null when no row shows the name.
            View row = list.adapter.getView(i, null, list.listView);
            if (name.equals(((TextView) row.findViewById(R.id.current_user)).getText().toString())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void manualTimeBasedAccountIsListedWithItsCurrentCode() throws Exception {
        // The key is typed with spaces, which the page accepts.
        AddOtherAccountActivity add = typeAccount("alice@example.com", "JBSW Y3DP EHPK 3PXP", false);
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(AuthenticatorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(add.isFinishing());
        AuthenticatorActivity list = open(next);
        View row = row(list, "alice@example.com");
        String pin = ((TextView) row.findViewById(R.id.pin_value)).getText().toString();
        assertTrue(pin, pin.matches("\\d{6}"));
        // The shown code must equal the generator's code for the same name, six digits.
        assertEquals(list.generator.generateCode("alice@example.com"), pin);
        // A time-based row shows the countdown and hides the next-code button.
        assertEquals(View.VISIBLE, row.findViewById(R.id.countdown_icon).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.next_otp).getVisibility());
    }

    @Test
    public void scannedOtpauthCodeAddsCounterBasedAccount() throws Exception {
        // A broker token in the same store belongs to the token list, not to this one.
        new AccountDatabase(RuntimeEnvironment.getApplication()).update("HIS&&12345678&&20991231&&1000&&12345678",
                SECRET, null, OtpType.TOTP, null);
        // A broker token whose name is fields joined by "&&" is stored first; the count of 1 below
        // shows that this list leaves it out.
        AddOtherAccountActivity add = Robolectric.buildActivity(AddOtherAccountActivity.class).setup().get();
        // onScanResult is called directly with an otpauth hotp URI at counter 0, as the scanner
        // would deliver it.
        add.onScanResult(new ScanResult(new Result("otpauth://hotp/bob@example.com?secret=" + SECRET + "&counter=0",
                null, null, BarcodeFormat.QR_CODE)));
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(AuthenticatorActivity.ACTION_SCAN, next.getAction());
        AuthenticatorActivity list = open(next);
        assertEquals(OtpType.HOTP, list.database.getType("bob@example.com"));
        assertEquals(1, list.adapter.getCount());
        View row = row(list, "bob@example.com");
        // A counter-based row shows no code until its next-code button is pressed.
        assertEquals(list.getString(R.string.empty_pin), ((TextView) row.findViewById(R.id.pin_value)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.next_otp).getVisibility());
    }

    @Test
    public void keyThatIsNotBase32IsRefused() throws Exception {
        // Characters outside base32 give "Invalid key"; the page stays open and nothing is stored.
        AddOtherAccountActivity add = typeAccount("carol", "not*base32!", false);
        assertEquals("Invalid key", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
        assertFalse(add.isFinishing());
        // A fresh list is opened only to read the database.
        assertFalse(open(new Intent()).database.nameExists("carol"));
    }

    @Test
    public void keyShorterThan80BitsIsRefused() throws Exception {
        // 8 base32 characters carry 8 × 5 = 40 bits, under the 80 needed (16 characters), so the
        // key is refused even for a counter-based account.
        AddOtherAccountActivity add = typeAccount("dave", "JBSWY3DP", true);
        assertEquals("Key too short", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(add).getNextStartedActivity());
    }

    @Test
    public void scannedCodeThatIsNotOtpauthIsReportedAndNotStored() throws Exception {
        // A scan intent whose URI isn't otpauth goes straight to the list, which shows "Invalid QR
        // code" and stores nothing.
        Intent scan = new Intent(AuthenticatorActivity.ACTION_SCAN)
                .setData(Uri.parse("https://example.com/totp/eve?secret=" + SECRET));
        AuthenticatorActivity list = open(scan);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid QR code", String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals(0, list.adapter.getCount());
    }
}
