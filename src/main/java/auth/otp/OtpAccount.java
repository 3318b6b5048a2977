/*
 * Mutable row state for one account, read by the list adapter when it binds a row.
 */
package auth.otp;

public final class OtpAccount {
    public boolean nextOtpEnabled;
    public String pin;
    public boolean showNextOtp;
    public String userName;
}
