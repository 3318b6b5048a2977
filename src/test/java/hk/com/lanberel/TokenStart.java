package hk.com.lanberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import auth.otp.TimerHostFragment;
import barcode.ScanResult;
import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity;
import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.Session;
import otp.AccountDatabase;

/**
 * The token app's start: its own launcher entry, as a user opens it. The KYC stand-in serves the
 * broker's token registration (the host's part: the app is pointed at it), and the scanner is
 * handed the codes the camera would read. Screens go to target/screens as PNGs.
 * Run with: mvn -B test -Dtest=TokenStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TokenStart {

    /**
     * Key placed in the plain authenticator code; the expected code is taken from the app's own
     * generator, so nothing here is derived from the key itself.
     */
    static final String LOCAL_SECRET = "JBMRJ6EKCWZR0FQOGWITP2VPTILP1DCI";

    @Test
    public void tokenApp() throws Exception {
        Start.standIns();
        Context app = RuntimeEnvironment.getApplication();
        // A fresh install: the app keeps one database connection per process, so earlier runs' accounts go.
        new AccountDatabase(app).db.delete("accounts", null, null);

        Activity terms = launch();
        Start.show(terms, "token_terms");
        // Accepting the terms starts the PIN screen through the application rather than through
        // the terms activity, which is why the next intent is read from the application's shadow.
        click(terms, app.getString(R.string.alert_ok_title));

        // The PIN screen: a new PIN, entered twice.
        Activity pin = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The same six digits are pressed twice, once for the new PIN and once to confirm it;
        // click drains the looper after each press, so each digit is handled before the next one.
        for (int i = 0; i < 2; i++) {
            for (char digit : "135790".toCharArray()) {
                click(pin, String.valueOf(digit));
            }
        }
        LanberelFragmentMainActivity main = (LanberelFragmentMainActivity) open(shadowOf(pin).getNextStartedActivity());

        // A broker's registration code, scanned on the Scan page.
        click(main, app.getString(R.string.otp_tab_scan));
        // The scan page is the first child of pageContainer once its tab is selected; it is looked
        // up again before the second scan rather than reused.
        LanberelQRScannerView scanner = (LanberelQRScannerView) main.pageContainer.getChildAt(0);
        // Calling onScanResult directly stands for a camera read of a QR code; the code carries
        // the client account that the token row shows later.
        scanner.onScanResult(new ScanResult(new Result("https://broker.example/st?site_id=HIS&client_acc=12345678&expiry_date=20991231",
                null, null, BarcodeFormat.QR_CODE)));
        AlertDialog added = await(app.getString(R.string.message_new_pin_added));
        added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(main, app.getString(R.string.otp_tab_tokens));
        // dragListView is a static field of TimerHostFragment, so the list is read there and not
        // through main.
        ListView tokens = TimerHostFragment.dragListView;
        // Exactly one row, because the accounts table was emptied at the start and only the broker
        // code has been scanned.
        assertEquals(1, tokens.getAdapter().getCount());
        View row = tokens.getAdapter().getView(0, null, tokens);
        // Each row shows a caption followed by its value, here the client account from the scanned
        // code and the registration id the scanner holds.
        assertEquals(app.getString(R.string.acc_id_caption) + "12345678", text(row, R.id.current_user));
        assertEquals(app.getString(R.string.reg_id_caption) + scanner.registrationId, text(row, R.id.reg_id));
        row.findViewById(R.id.showTokenBtn).performClick();
        // The expected value comes from generateOtp for the same site and account that the scanned
        // code named.
        assertEquals(AccountDatabase.generateOtp(app, "HIS", "12345678"), text(row, R.id.pin_value2));
        Start.show(main, "token_list");
        // The list's own child is checked rather than the detached row built above: show has just
        // measured, laid out and drawn the screen, so the list has a laid-out first child for
        // isShown to test.
        assertTrue(tokens.getChildAt(0).findViewById(R.id.current_user).isShown());
        assertTrue(tokens.getChildAt(0).findViewById(R.id.reg_id).isShown());

        // A plain authenticator key, scanned on the same page, goes to the local list.
        click(main, app.getString(R.string.otp_tab_scan));
        scanner = (LanberelQRScannerView) main.pageContainer.getChildAt(0);
        scanner.onScanResult(new ScanResult(new Result("otpauth://totp/alice@example.com?secret=" + LOCAL_SECRET,
                null, null, BarcodeFormat.QR_CODE)));
        // The otpauth code does not join the broker list; main starts a separate activity that
        // holds local accounts.
        AuthenticatorActivity local = (AuthenticatorActivity) open(shadowOf(main).getNextStartedActivity());
        assertEquals(1, local.adapter.getCount());
        row = local.adapter.getView(0, null, local.listView);
        assertEquals("alice@example.com", text(row, R.id.current_user));
        assertEquals(local.generator.generateCode("alice@example.com"), text(row, R.id.pin_value));
        Start.show(local, "token_local");

        // Edit mode on the token list deletes the broker token.
        click(main, app.getString(R.string.otp_tab_edit));
        row = tokens.getAdapter().getView(0, null, tokens);
        // The delete button raises a confirmation; the looper is drained before and after
        // confirming, so the dialog is showing and the deletion's update has run.
        row.findViewById(R.id.delete_btn).performClick();
        ShadowLooper.idleMainLooper();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, tokens.getAdapter().getCount());
        // Only the broker token goes: the scanned account's name is no longer stored, while the
        // local account stays.
        assertFalse(new AccountDatabase(app).nameExists(scanner.accountName()));
        assertTrue(new AccountDatabase(app).nameExists("alice@example.com"));
        Start.show(main, "token_deleted");
    }

    /** Opens the launcher entry labelled with the token app's name, as a user does; returns its first screen. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        // Only activities of this package that answer a launcher intent are searched; the one
        // labelled with the token app's name is chosen, and if several match, the last one wins.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo entry = null;
        for (ResolveInfo info : app.getPackageManager().queryIntentActivities(launcher, 0)) {
            if (app.getString(R.string.token_app_name).equals(String.valueOf(info.loadLabel(app.getPackageManager())))) {
                entry = info;
            }
        }
        assertNotNull(entry);
        // The entry must also carry the token launcher icon, not only the label.
        assertEquals(R.drawable.ic_token_launcher, entry.activityInfo.getIconResource());
        return open(launcher.setClassName(app, entry.activityInfo.name));
    }

    static Activity open(Intent intent) {
        // setup takes the activity through create, start and resume; draining the looper then runs
        // whatever those steps posted.
        Activity activity = Robolectric.buildActivity(Start.className(intent), intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Presses the visible button labelled label. */
    static void click(Activity activity, String label) {
        // The search covers the whole window, and assertNotNull fails with the label as its
        // message when no visible button has that text.
        Button button = find(activity.getWindow().getDecorView(), label);
        assertNotNull(label, button);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Depth-first in child order, returning the first match; isShown also requires every ancestor
     * to be visible, so buttons on hidden pages are skipped. Returns null when nothing matches.
     */
    static Button find(View view, String label) {
        if (view instanceof Button && label.equals(((Button) view).getText().toString()) && view.isShown()) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AlertDialog await(String message) throws InterruptedException {
        // String.valueOf turns a null message into the text "null", so a dialog without a message
        // never matches a real one.
        if (!Session.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())))) {
            throw new AssertionError("no dialog: " + message);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
