package api;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import hk.com.lanberel.xml.XMLRequestMessage;

/**
 * One request for AuthManager.sendRequest: the message to send plus, once queued, its id and the
 * callback its reply goes to.
 */
public class ApiRequest {
    /** Operations that need no logged-in client account. */
    static final Set<String> OPEN_OPERATIONS = new HashSet<String>(Arrays.asList(
            "init_session", "pre_auth", "client_auth", "client_2nd_auth", "disclaimer", "reset_pwd",
            "resend_otp", "system_feature", "chg_pwd", "chg_2nd_pwd", "generate_e2e_session"));

    private final XMLRequestMessage message = new XMLRequestMessage();
    int id;
    ResponseCallback callback;
    /** Sent by AuthManager itself after login. */
    boolean sessionData;
    /** A price-feed request of RefreshHelper: its acknowledgement goes to no screen. */
    boolean feed;
    /** Written to the connection (so a lost connection loses its reply). */
    volatile boolean sent;

    public XMLRequestMessage getRequestMessage() {
        return message;
    }

    public int getId() {
        return id;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    /**
     * True when the message can be sent: it names an operation, and an operation on an account
     * has a client account (taken from the session when the caller left it out). The session id
     * is filled in from the session when missing.
     */
    public boolean isValid() {
        if (message.a_type == null || message.a_type.length() == 0) {
            return false;
        }
        AuthManager auth = AuthManager.instance;
        if (message.session_id == null) {
            message.session_id = auth.getSessionId();
        }
        if (OPEN_OPERATIONS.contains(message.a_type)) {
            return true;
        }
        if (message.client_acc_code == null) {
            message.client_acc_code = auth.getClientAccCode();
        }
        return message.session_id != null && message.client_acc_code != null;
    }
}
