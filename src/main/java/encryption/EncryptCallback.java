package encryption;

/** Receives the encrypted PINs of a password change from PasswordEncryptionManager.encryptPins. */
public interface EncryptCallback {
    /** "e2ee_sid,cipher" of the old and new PIN together. */
    void onOldAndNewPinEncrypted(String encrypted);

    /** The cipher of the new PIN alone, to confirm it. */
    void onConfirmPinEncrypted(String encrypted);
}
