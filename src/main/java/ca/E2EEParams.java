package ca;

/** The E2EE key and random number of the login in progress (from init_session_response). */
public final class E2EEParams {
    public static String publicKey;
    public static String randomNo;

    private E2EEParams() {
    }

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    public static void setRandomNo(String random) {
        randomNo = random;
    }
}
