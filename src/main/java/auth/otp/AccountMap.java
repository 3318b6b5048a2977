/*
 * Holds a string-to-string HashMap and returns that same instance from getHashMap.
 */
package auth.otp;

import java.util.HashMap;

public final class AccountMap {
    public final HashMap<String, String> map;

    public AccountMap(HashMap<String, String> map) {
        this.map = map;
    }

    public HashMap<String, String> getHashMap() {
        return this.map;
    }
}
