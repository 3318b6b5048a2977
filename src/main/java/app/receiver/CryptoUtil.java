package app.receiver;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encryption of the parameters handed to the software-token app. The key text's UTF-8 bytes
 * are the AES key when they are 16, 24 or 32 bytes long, else their SHA-256; the IV is the key's
 * first 16 bytes. The result is Base64 without line breaks.
 */
public final class CryptoUtil {

    private CryptoUtil() {
    }

    public static String encrypt(String plainText, String keyText)
            throws InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidAlgorithmParameterException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        byte[] key = (keyText == null ? "" : keyText).getBytes("UTF-8");
        if (key.length != 16 && key.length != 24 && key.length != 32) {
            key = MessageDigest.getInstance("SHA-256").digest(key);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(Arrays.copyOf(key, 16)));
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
