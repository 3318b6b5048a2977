package auth.otp;

/**
 * Thrown by Base32.decode for text outside the Base32 alphabet.
 */
public final class DecodingException extends Exception {
    public DecodingException(String message) {
        super(message);
    }
}
