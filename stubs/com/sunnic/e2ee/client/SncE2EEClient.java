// Stand-in for the PIN-encryption SDK (com.sunnic.e2ee): written from its callers in this app,
// not from the vendor. encryptPIN1 encrypts randomNo + pin with RSA/ECB/PKCS1Padding under the
// server's public key (Base64 X.509, as init_session_response / pre_auth_response carry it) and
// returns Base64. The trading-server stand-in (stubs/tradeserver) decrypts and checks it.
package com.sunnic.e2ee.client;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class SncE2EEClient {
    public static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    public String encryptPIN1(String publicKey, String randomNo, String pin) throws Exception {
        if (publicKey == null || randomNo == null || pin == null) {
            throw new IllegalArgumentException("public key, random number and PIN are required");
        }
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey)));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] sealed = cipher.doFinal((randomNo + pin).getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(sealed);
    }
}
