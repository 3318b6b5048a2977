/*
 * Exposes the TOTP clock and time-step counter that a code source uses.
 */
package auth.otp;

public interface TotpSource {
    TotpClock getTotpClock();

    TotpCounter getTotpCounter();
}
