/*
 * Produces six-digit one-time codes for an account stored in AccountDatabase. generateCode picks a
 * counter from the stored type: for TOTP the current time step, corrected by the clock's minute
 * offset; for HOTP the stored counter after incrementing it in the database; zero for anything
 * else. The counter is signed as 8 big-endian bytes with a signer built from the secret, then
 * dynamically truncated to a non-negative int, reduced and left-padded with zeros.
 */
package auth.otp;

import android.content.ContentValues;

import util.StringUtils;
import otp.AccountDatabase;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;

public final class OtpGenerator implements TotpSource {

    public final TotpCounter totpCounter;
    public final TotpClock totpClock;
    public final AccountDatabase store;

    public OtpGenerator(AccountDatabase store, TotpClock totpClock) {
        this.store = store;
        totpCounter = new TotpCounter(30);
        this.totpClock = totpClock;
    }

    /**
     * Throws OtpException for a null name, a null or empty secret or a signing failure.
     */
    public final String generateCode(String email) throws OtpException {
        long counter;
        if (email == null) {
            throw new OtpException("No account name");
        }

        OtpType type = store.getType(email);
        final String secret = store.getSecret(email);

        if (type == OtpType.TOTP) {
            long currentTimeMillis = System.currentTimeMillis();
            // Correction minutes are added as milliseconds before converting to seconds; a +2
            // minute offset adds 120000 ms.
            long seconds = (totpClock.getTimeCorrectionMinutes() * 60000L + currentTimeMillis) / 1000L;
            if (seconds < 0L) {
                throw new IllegalArgumentException(StringUtils.concat("Negative time: ", seconds));
            }
            long timeStep = totpCounter.timeStep;
            // Negative seconds were rejected above, so only the plain division runs: 1,000,000,000
            // s with a step of 30 gives counter 33,333,333.
            counter = seconds >= 0L ? seconds / timeStep : (seconds - (timeStep - 1L)) / timeStep;
        } else if (type == OtpType.HOTP) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("email", email);
            // The incremented counter is written back and then reread, so each call advances the
            // stored HOTP counter by one before any code is made.
            contentValues.put("counter", store.getCounter(email) + 1);
            store.db.update("accounts",
                    contentValues,
                    AccountDatabase.WHERE_EMAIL,
                    new String[]{email});
            counter = store.getCounter(email);
        } else {
            counter = 0;
        }

        // Checked only after the HOTP update, so an empty secret still advances the stored
        // counter.
        if (secret == null || secret.length() == 0) {
            throw new OtpException("Null or empty secret");
        }

        try {
            byte[] codeM = AccountDatabase.getSigner(secret).sign(
                    ByteBuffer.allocate(8).putLong(counter).array());

            // Dynamically truncate the hash
            // OffsetBits are the low order bits of the last byte of the hash
            int offset = codeM[codeM.length - 1] & 0xF;
            // Grab a positive integer value starting at the given offset.
            DataInputStream stream = new DataInputStream(
                    new ByteArrayInputStream(
                            codeM,
                            offset,
                            codeM.length - offset));
            int readInt;
            try {
                readInt = stream.readInt();
            } catch (IOException e) {
                // readInt fails only when fewer than four bytes follow the offset; that case
                // becomes an unchecked exception.
                throw new IllegalStateException(e);
            }
            // Clearing the sign bit keeps the value non-negative before the modulo.
            int truncatedHash = readInt & 0x7FFFFFFF;
            int digits = Digits.POWERS[6];
            String result = Integer.toString(truncatedHash % digits);
            // Pad the string with leading zeros to make it 6 characters long.
            while (result.length() < 6) {
                result = "0" + result;
            }
            return result;
        } catch (GeneralSecurityException e) {
            throw new OtpException("Crypto failure", e);
        }
    }

    @Override
    public TotpCounter getTotpCounter() {
        return totpCounter;
    }

    @Override
    public TotpClock getTotpClock() {
        return totpClock;
    }

}
