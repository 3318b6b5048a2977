package api;

import java.util.HashMap;

/**
 * The client's account figures that the server pushes after an order, a trade or a cash movement
 * (account_update, field map keyed by tag: 10000 client account, 1 cash balance, 2 buying power,
 * 3 market value, 4 equity), and the screen that wants them.
 */
public class ClientStore {
    public static final ClientStore instance = new ClientStore();

    private EventCallback callback;
    private final HashMap<Integer, String> account = new HashMap<Integer, String>();

    public void setCallback(EventCallback callback) {
        this.callback = callback;
    }

    public HashMap<Integer, String> getAccount() {
        return new HashMap<Integer, String>(account);
    }

    void onUpdate(HashMap<Integer, String> update) {
        account.putAll(update);
        if (callback != null) {
            callback.onQuoteUpdate(new HashMap<Integer, String>(account));
        }
    }
}
