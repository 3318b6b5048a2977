package auth.otp;

/**
 * Kind of one-time password: TOTP is time based, HOTP counter based. value is what the account
 * table stores.
 */
public enum OtpType {
    TOTP(0),
    HOTP(1);

    public final int value;

    OtpType(int value) {
        this.value = value;
    }

    /** Null for an unknown value. */
    public static OtpType getEnum(int value) {
        for (OtpType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
