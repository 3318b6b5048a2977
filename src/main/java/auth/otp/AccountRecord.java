/*
 * Serializable holder for an account name, secret, OTP type and counter, stored as given without
 * checks; counter is a boxed Integer and may be null.
 */
package auth.otp;

import java.io.Serializable;

public final class AccountRecord implements Serializable {

    public final String accountName;
    public final String secret;
    public final OtpType type;
    public final Integer counter;

    public AccountRecord(
            final String accountName,
            final String secret,
            final OtpType type,
            final Integer counter) {

        this.accountName = accountName;
        this.secret = secret;
        this.type = type;
        this.counter = counter;
    }

}
