package otp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import auth.otp.Base32;
import auth.otp.DecodingException;
import auth.otp.OtpException;
import auth.otp.OtpGenerator;
import auth.otp.OtpType;
import auth.otp.TotpClock;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The authenticator's account store: one SQLite table "accounts" keyed by account name (column
 * "email"), holding the Base32 secret, the OTP type and the HOTP counter. Every statement takes
 * its values as parameters; callers outside this class use WHERE_EMAIL with the name as its
 * argument.
 */
public final class AccountDatabase {

    public static final String TABLE = "accounts";
    public static final String WHERE_EMAIL = "email = ?";
    public static final String DATABASE_NAME = "otp_accounts.db";

    /**
     * Signs a counter value with the account's HMAC key.
     */
    public interface Signer {
        byte[] sign(byte[] data) throws GeneralSecurityException;
    }

    public final SQLiteDatabase db;

    /** One open helper per process, so every AccountDatabase shares one connection. */
    private static Helper helper;

    public AccountDatabase(Context context) {
        this.db = open(context);
    }

    private static synchronized SQLiteDatabase open(Context context) {
        if (helper == null) {
            helper = new Helper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    private static final class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY, email TEXT NOT NULL,"
                    + " secret TEXT NOT NULL, counter INTEGER DEFAULT 0, type INTEGER DEFAULT 0,"
                    + " position INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private Cursor row(String name) {
        return db.query(TABLE, null, WHERE_EMAIL, new String[]{name}, null, null, null);
    }

    public boolean nameExists(String name) {
        try (Cursor c = row(name)) {
            return c.moveToFirst();
        }
    }

    public String getSecret(String name) {
        try (Cursor c = row(name)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("secret")) : null;
        }
    }

    public int getCounter(String name) {
        try (Cursor c = row(name)) {
            return c.moveToFirst() ? c.getInt(c.getColumnIndexOrThrow("counter")) : 0;
        }
    }

    /** Null when the account is unknown. */
    public OtpType getType(String name) {
        try (Cursor c = row(name)) {
            return c.moveToFirst() ? OtpType.getEnum(c.getInt(c.getColumnIndexOrThrow("type"))) : null;
        }
    }

    /** Account names in list order. */
    public List<String> getNames() {
        List<String> names = new ArrayList<>();
        try (Cursor c = db.query(TABLE, new String[]{"email"}, null, null, null, null, "position, _id")) {
            while (c.moveToNext()) {
                names.add(c.getString(0));
            }
        }
        return names;
    }

    /**
     * Inserts the account, or updates the row of originalName (or of name when originalName is
     * null). A null counter keeps 0 for a new row and the stored value for an existing one.
     */
    public void update(String name, String secret, String originalName, OtpType type, Integer counter) {
        ContentValues values = new ContentValues();
        values.put("email", name);
        values.put("secret", secret);
        values.put("type", type.value);
        if (counter != null) {
            values.put("counter", counter);
        }
        String key = originalName != null ? originalName : name;
        int updated = db.update(TABLE, values, WHERE_EMAIL, new String[]{key});
        if (updated == 0) {
            values.put("position", getNames().size());
            db.insert(TABLE, null, values);
        }
    }

    public void rename(String oldName, String newName) {
        ContentValues values = new ContentValues();
        values.put("email", newName);
        db.update(TABLE, values, WHERE_EMAIL, new String[]{oldName});
    }

    public void delete(String name) {
        db.delete(TABLE, WHERE_EMAIL, new String[]{name});
    }

    /** Stores the list order after a drag. */
    public void setPosition(String name, int position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        db.update(TABLE, values, WHERE_EMAIL, new String[]{name});
    }

    /**
     * HMAC-SHA1 over the secret's Base32 bytes. A secret that is not Base32 is reported as a
     * GeneralSecurityException, so code generation fails the same way as any other key problem.
     */
    public static Signer getSigner(String secret) throws GeneralSecurityException {
        final byte[] keyBytes;
        try {
            keyBytes = Base32.decode(secret);
        } catch (DecodingException e) {
            throw new InvalidKeyException("Secret is not Base32", e);
        }
        if (keyBytes.length == 0) {
            throw new InvalidKeyException("Empty secret");
        }
        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(keyBytes, "RAW"));
        return new Signer() {
            @Override
            public byte[] sign(byte[] data) {
                return mac.doFinal(data);
            }
        };
    }

    /**
     * The code of the broker token registered for this site and client account, or "" when no
     * such token is stored. Broker tokens are named siteCode&&clientAcc&&... (see
     * LanberelQRScannerView.accountName).
     */
    public static String generateOtp(Context context, String siteCode, String clientAcc) {
        AccountDatabase database = new AccountDatabase(context);
        String prefix = siteCode + "&&" + clientAcc + "&&";
        for (String name : database.getNames()) {
            if (name.startsWith(prefix)) {
                try {
                    return new OtpGenerator(database, new TotpClock(context)).generateCode(name);
                } catch (OtpException e) {
                    e.printStackTrace();
                    return "";
                }
            }
        }
        return "";
    }
}
