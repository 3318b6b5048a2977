package api;

import hk.com.lanberel.xml.model.XMLApiResponseMessage;

/**
 * Receives trading-server replies from AuthManager, on the main thread. code is 0 for a reply the
 * server accepted, the server's non-zero status for a refused one, and -1 when the server could
 * not be reached (the response is then a plain response with status "-1" and the reason in msg).
 */
public interface ResponseCallback {
    void onResponse(ApiRequest request, XMLApiResponseMessage response, int code);

    /** The second-factor step was abandoned or the session was cleared. */
    default void onAuthCancelled() {
    }

    /** The auto-refresh timer ticked: the screen should ask again for what it shows. */
    default void onRefresh() {
    }

    /** Called after the reply to one of this callback's requests was delivered. */
    default void onRequestFinished() {
    }
}
