package encryption;

import com.sunnic.e2ee.client.SncE2EEClient;

/**
 * Encrypts the PINs of a password change under the E2EE session that pre_auth (or
 * generate_e2e_session) opened: its id, RSA public key and random code. The old and new PIN go
 * together as one cipher (the old PIN prefixed by its length: "3:abcNEW"), the new PIN alone as
 * the confirmation; the server decrypts both and checks that they agree.
 */
public final class PasswordEncryptionManager {
    private static final PasswordEncryptionManager instance = new PasswordEncryptionManager();

    private EncryptCallback callback;
    private String e2ee_sid;
    private String public_key;
    private String random_code;
    private String encryptChangePinForAM_oldAndNew;
    private String encryptChangePinForAM_confirm;
    private String secondOTPBackpress = "N";

    public static PasswordEncryptionManager getInstance() {
        return instance;
    }

    public void setCallback(EncryptCallback callback) {
        this.callback = callback;
    }

    /** Encrypts both values and hands them to the callback before returning. */
    public void encryptPins(String sid, String publicKey, String randomCode, String oldPin, String newPin) {
        SncE2EEClient client = new SncE2EEClient();
        try {
            String oldAndNew = sid + "," + client.encryptPIN1(publicKey, randomCode, oldPin.length() + ":" + oldPin + newPin);
            String confirm = client.encryptPIN1(publicKey, randomCode, newPin);
            if (callback != null) {
                callback.onOldAndNewPinEncrypted(oldAndNew);
                callback.onConfirmPinEncrypted(confirm);
            } else {
                encryptChangePinForAM_oldAndNew = oldAndNew;
                encryptChangePinForAM_confirm = confirm;
            }
        } catch (Exception e) {
            throw new IllegalStateException("PIN encryption failed", e);
        }
    }

    public String getE2ee_sid() { return e2ee_sid; }
    public void setE2ee_sid(String v) { e2ee_sid = v; }
    public String getPublic_key() { return public_key; }
    public void setPublic_key(String v) { public_key = v; }
    public String getRandom_code() { return random_code; }
    public void setRandom_code(String v) { random_code = v; }
    /** "Y" once the user backed out of the OTP step of a first login. */
    public String getSecondOTPBackpress() { return secondOTPBackpress; }
    public void setSecondOTPBackpress(String v) { secondOTPBackpress = v; }
    public String getEncryptChangePinForAM_oldAndNew() { return encryptChangePinForAM_oldAndNew; }
    public void setEncryptChangePinForAM_oldAndNew(String v) { encryptChangePinForAM_oldAndNew = v; }
    public String getEncryptChangePinForAM_confirm() { return encryptChangePinForAM_confirm; }
    public void setEncryptChangePinForAM_confirm(String v) { encryptChangePinForAM_confirm = v; }
}
