package util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import hk.com.lanberel.manager.VersionInfo;

/**
 * Builds the token that proves a passcode (fingerprint) login to the server: an HMAC-SHA256,
 * keyed with the app's passcode key, over "<client account>|<device id>|<unix minutes>", in
 * Base64 without line breaks. The minute stamp limits how long a token can be replayed.
 */
public final class PasscodeUtil {

    private PasscodeUtil() {
    }

    public static String buildToken(Context context, String passcodeKey, String clientAccCode) {
        String data = (clientAccCode == null ? "" : clientAccCode) + "|" + VersionInfo.getDeviceId()
                + "|" + (System.currentTimeMillis() / 60000L);
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            byte[] key = (passcodeKey == null || passcodeKey.length() == 0 ? "passcode" : passcodeKey)
                    .getBytes(StandardCharsets.UTF_8);
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }
}
