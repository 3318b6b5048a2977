package auth.otp;

/**
 * This class represents an Exception generated in the OTP calculation
 * process
 */
public final class OtpException extends Exception {

    public OtpException(String msg) {
        super(msg);
    }

    /**
     * Keeps the cause, e.g. a GeneralSecurityException from signing.
     */
    public OtpException(String msg, Throwable t) {
        super(msg, t);
    }
}
