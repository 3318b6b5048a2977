/*
 * Tests software-token registration from a scanned QR code. scan puts a LanberelQRScannerView on
 * screen and feeds it a result. The view then calls the registration URL set on
 * ExtendedApplication, and the tests check the dialog shown, the KycServer's recorded
 * registrations and the accounts database. The three cases are a running server, a port with
 * nothing listening, and an expired code that must be refused before any request is made.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import auth.otp.OtpType;
import barcode.ScanResult;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView;
import hk.com.lanberel.igbsc.trade.R;
import kycserver.KycServer;
import otp.AccountDatabase;
import hk.com.lanberel.ui.fragment.Session;

/** Registering a software token with the broker: a scanned registration code, TaskRunner 13, the HTTP service. */
@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    KycServer server;

    /** The app keeps one database connection per process; each test starts with no accounts. */
    @Before
    public void noAccounts() {
        // A delete with a null where clause removes every row of the accounts table.
        new AccountDatabase(RuntimeEnvironment.getApplication()).db.delete("accounts", null, null);
    }

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** A scanner view on screen (so its receiver is registered) that has just read CODE. */
    static LanberelQRScannerView scan(String code) {
        // The view is set as content and the looper idled before the scan, so its receiver is
        // registered when the result comes.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LanberelQRScannerView view = new LanberelQRScannerView(host);
        host.setContentView(view);
        ShadowLooper.idleMainLooper();
        view.onScanResult(new ScanResult(new Result(code, null, null, BarcodeFormat.QR_CODE)));
        return view;
    }

    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null when there is no alert or it is no longer showing, so a dismissed dialog
        // cannot match.
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    @Test
    public void scannedRegistrationCodeRegistersATokenWithTheBroker() throws Exception {
        // Port 0 lets the server take any free port, and the app's registration URL is pointed at
        // it.
        server = new KycServer(0);
        server.start();
        ExtendedApplication.softwareTokenRegistrationUrl = "http://127.0.0.1:" + server.port() + "/st/register?lang=";
        LanberelQRScannerView view = scan("https://broker.example/st?site_id=HIS&client_acc=12345678&expiry_date=20991231");
        String added = view.getResources().getString(R.string.message_new_pin_added);
        assertTrue(Session.await(() -> added.equals(dialogMessage())));
        assertEquals(1, server.registrations.size());
        // The server's record for the view's registrationId must hold the same token the view
        // kept.
        assertEquals(server.registrations.get(view.registrationId), view.swToken);
        AccountDatabase database = new AccountDatabase(view.getContext());
        List<String> names = database.getNames();
        assertEquals(1, names.size());
        assertEquals(view.accountName(), names.get(0));
        // The account name begins with the scanned site_id, client_acc and expiry_date joined by
        // &&.
        assertTrue(names.get(0).startsWith("HIS&&12345678&&20991231&&"));
        assertEquals(view.swToken, database.getSecret(names.get(0)));
        assertEquals(OtpType.TOTP, database.getType(names.get(0)));
        // The stored TOTP secret must produce a six-digit code for that site and account.
        assertTrue(AccountDatabase.generateOtp(view.getContext(), "HIS", "12345678").matches("\\d{6}"));
    }

    @Test
    public void unreachableRegistrationServiceStoresNothing() throws Exception {
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // request cannot connect.
        ServerSocket closed = new ServerSocket(0);
        int port = closed.getLocalPort();
        closed.close();
        ExtendedApplication.softwareTokenRegistrationUrl = "http://127.0.0.1:" + port + "/st/register?lang=";
        LanberelQRScannerView view = scan("https://broker.example/st?site_id=HIS&client_acc=12345678&expiry_date=20991231");
        String error = view.getResources().getString(R.string.error_http_error);
        // The current dialog text is the assert message, so a failed wait shows what was on
        // screen.
        assertTrue(String.valueOf(dialogMessage()), Session.await(() -> error.equals(dialogMessage())));
        assertTrue(new AccountDatabase(view.getContext()).getNames().isEmpty());
    }

    @Test
    public void expiredRegistrationCodeIsRefusedBeforeAnyRequest() throws Exception {
        server = new KycServer(0);
        server.start();
        ExtendedApplication.softwareTokenRegistrationUrl = "http://127.0.0.1:" + server.port() + "/st/register?lang=";
        // An expiry date of 20000101 is already past, so the code is refused with no request sent
        // and nothing stored.
        LanberelQRScannerView view = scan("https://broker.example/st?site_id=HIS&client_acc=12345678&expiry_date=20000101");
        String error = view.getResources().getString(R.string.otp_invalid_registration_code);
        assertTrue(String.valueOf(dialogMessage()), Session.await(() -> error.equals(dialogMessage())));
        assertTrue(server.registrations.isEmpty());
        assertFalse(new AccountDatabase(view.getContext()).nameExists(view.accountName()));
    }
}
