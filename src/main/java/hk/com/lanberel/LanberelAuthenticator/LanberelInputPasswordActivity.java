/*
 * Runs the PIN screen in two phases, chosen by whether a PIN hash is already in the private
 * "authenticator" preferences. The keyboard view calls onPinEntered with each completed entry.
 * While no hash is stored, the first entry waits in firstPin until a matching second entry; then
 * the salt and hash are saved together and the token list opens. Once a hash exists, each entry is
 * hashed with the stored salt and compared, and failures count toward MAX_ATTEMPTS.
 * refreshPassword keeps the title in step with the current phase.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ActionReceiver;
import hk.com.lanberel.igbsc.trade.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * The authenticator's PIN screen. The first visit sets a PIN (entered twice); later visits check
 * it and open the token list. Only a salted SHA-256 of the PIN is stored. After MAX_ATTEMPTS
 * wrong PINs in a row the screen closes. "receive_password" (ActionReceiver kind 9) starts over.
 */
public class LanberelInputPasswordActivity extends Activity implements LanberelKeyboardView.PinListener {

    /**
     * Compared with >=, so the fifth wrong PIN in a row closes the screen.
     */
    public static final int MAX_ATTEMPTS = 5;
    private static final String PREFS = "authenticator";

    public LanberelKeyboardView keyboardView;
    public TextView titleView;
    /**
     * First of the two setup entries; null means the next setup entry is the first one. It lives
     * only in this instance and is not put in the saved state.
     */
    public String firstPin;
    /**
     * Reset only by a correct PIN; as an instance field it starts at 0 each time the activity is
     * created.
     */
    public int failedAttempts;
    private ActionReceiver receiver;

    /**
     * The user's answer to a broker's confirmation dialog, reported to the registration server.
     */
    public static void handleDialogResult(String accountId, String resultCode, String regId, String userId,
            String brokerId, String message) {
        LanberelQRScannerView.reportDialogResult(accountId, resultCode, regId, userId, brokerId, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView = new TextView(this);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        keyboardView = new LanberelKeyboardView(this);
        // Must be set before any key can be pressed, or completed PINs would go nowhere.
        keyboardView.listener = this;
        root.addView(keyboardView);
        setContentView(root);
        // Called only after keyboardView and titleView exist, because it touches both.
        refreshPassword();
        receiver = new ActionReceiver(this, 9);
        // Registered here and unregistered in onDestroy, so the receiver lasts as long as the
        // activity.
        registerReceiver(receiver, new IntentFilter("receive_password"));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, MODE_PRIVATE);
    }

    public boolean hasPin() {
        // Only the hash key is tested; salt and hash are written in the same edit, so they are
        // present together.
        return prefs().contains("pinHash");
    }

    /** Clears the input and shows the prompt of the current step. */
    public void refreshPassword() {
        keyboardView.inputText.setText(null);
        if (!hasPin()) {
            // No entry held yet gives the set-PIN prompt; a held first entry gives the repeat
            // prompt.
            titleView.setText(firstPin == null ? R.string.otp_set_pin : R.string.otp_pin_again);
        } else {
            titleView.setText(R.string.otp_enter_pin);
        }
    }

    @Override
    public void onPinEntered(String pin) {
        if (!hasPin()) {
            if (firstPin == null) {
                firstPin = pin;
            } else if (firstPin.equals(pin)) {
                // A new 16-byte random salt for each PIN set. It is stored as Base64 text, and the
                // hash is taken over that text, so the check must hash the same text, not the raw
                // bytes.
                byte[] salt = new byte[16];
                new SecureRandom().nextBytes(salt);
                String saltText = Base64.encodeToString(salt, Base64.NO_WRAP);
                // apply writes to disk later, but the in-memory preferences already hold both
                // keys, so hasPin is true at once.
                prefs().edit().putString("pinSalt", saltText).putString("pinHash", hash(saltText, pin)).apply();
                firstPin = null;
                openTokens();
                return;
            } else {
                firstPin = null;
                // A mismatch restarts setup from the first entry.
                titleView.setText(R.string.otp_pins_differ);
            }
            keyboardView.inputText.setText(null);
            // Only after a first entry is the prompt switched to the repeat text; after a mismatch
            // the mismatch message stays on screen until the next entry.
            if (firstPin != null) {
                refreshPassword();
            }
            return;
        }
        // Rehashes the entry with the stored salt text and compares the Base64 strings.
        if (hash(prefs().getString("pinSalt", ""), pin).equals(prefs().getString("pinHash", ""))) {
            failedAttempts = 0;
            openTokens();
            return;
        }
        failedAttempts++;
        keyboardView.inputText.setText(null);
        if (failedAttempts >= MAX_ATTEMPTS) {
            finish();
            return;
        }
        // Shows the tries left; for example, after 2 failures it shows 5 - 2 = 3.
        titleView.setText(getString(R.string.otp_wrong_pin, MAX_ATTEMPTS - failedAttempts));
    }

    private void openTokens() {
        startActivity(new Intent(this, LanberelFragmentMainActivity.class));
        // Finishing here means Back from the token list does not return to the PIN screen.
        finish();
    }

    /**
     * SHA-256 over the UTF-8 salt text followed by the UTF-8 PIN, Base64 without line breaks. The
     * 32-byte digest always gives a 44-character string, and the same salt and PIN always give the
     * same string.
     */
    static String hash(String salt, String pin) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(salt.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest.digest(pin.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this checked exception is only rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
