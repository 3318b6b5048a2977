package auth.otp;

/**
 * Powers of ten by code length: POWERS[6] is 1,000,000, the modulus of a 6-digit code.
 */
public final class Digits {
    public static final int[] POWERS = {1, 10, 100, 1000, 10000, 100000, 1000000, 10000000, 100000000, 1000000000};

    private Digits() {
    }
}
