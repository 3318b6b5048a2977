package api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import encryption.PasswordEncryptionManager;
import hk.com.lanberel.xml.XMLRequestMessage;

/**
 * Keeps the screens' data fresh over the AuthManager connection: the price-feed subscriptions
 * (quotes arrive in AccountSummaryStore), the account refresh (portfolio and order list), the
 * auto-refresh timer that asks the current screen to refresh, rankings, the E2E session and the
 * second-factor code submit.
 */
public class RefreshHelper {
    public static final RefreshHelper instance = new RefreshHelper();
    static final long DEFAULT_INTERVAL_MS = 15000;

    private final Set<ProductSubscription> subscriptions = new LinkedHashSet<ProductSubscription>();
    private boolean enabled = true;
    private boolean running;
    private boolean depth;
    private Handler handler;
    private final Runnable tick = new Runnable() {
        public void run() {
            if (!running || !enabled) {
                return;
            }
            ResponseCallback screen = AuthManager.instance.getCallback();
            if (screen != null) {
                screen.onRefresh();
            }
            instance.sendQuoteRequest("quote_enq", new ArrayList<ProductSubscription>(subscriptions), false);
            schedule();
        }
    };

    protected RefreshHelper() {
    }

    private static void send(ApiRequest r) {
        if (r.isValid()) {
            AuthManager.instance.sendRequest(r);
        }
    }

    // ---------------------------------------------------------------- price feed

    /** Subscribes to these products' quotes; with replace the earlier subscriptions are dropped. */
    public void subscribe(List<ProductSubscription> products, boolean replace) {
        subscribeWithFlags(products, replace, false, true);
    }

    /**
     * As subscribe; depth also asks for the bid/ask queues (fields 18/19); streaming asks the server
     * to push every change (otherwise the quotes come with each refresh tick).
     */
    public void subscribeWithFlags(List<ProductSubscription> products, boolean replace, boolean depth, boolean streaming) {
        if (replace && !subscriptions.isEmpty()) {
            unsubscribeAll();
        }
        this.depth = depth;
        subscriptions.addAll(products);
        sendQuoteRequest(streaming ? "quote_subscribe" : "quote_enq", products, depth);
        startTimer();
    }

    private void sendQuoteRequest(String operation, List<ProductSubscription> products, boolean withDepth) {
        if (products.isEmpty() || !AuthManager.instance.isLoggedIn()) {
            return;
        }
        StringBuilder b = new StringBuilder();
        for (ProductSubscription p : products) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(p.key());
        }
        ApiRequest r = new ApiRequest();
        r.feed = true;
        XMLRequestMessage m = r.getRequestMessage();
        m.a_type = operation;
        m.products = b.toString();
        m.type = withDepth || depth ? "DEPTH" : "BASIC";
        send(r);
    }

    public boolean isSubscribed(String exchange, String product) {
        return subscriptions.contains(new ProductSubscription(exchange, product));
    }

    public List<ProductSubscription> getSubscriptions() {
        return new ArrayList<ProductSubscription>(subscriptions);
    }

    /** Drops every quote subscription. */
    public static void unsubscribeAll() {
        if (instance.subscriptions.isEmpty()) {
            return;
        }
        instance.subscriptions.clear();
        if (AuthManager.instance.isLoggedIn()) {
            ApiRequest r = new ApiRequest();
            r.feed = true;
            r.getRequestMessage().a_type = "quote_unsubscribe";
            send(r);
        }
        EventCallback screen = AccountSummaryStore.getInstance().getCallback();
        if (screen != null) {
            screen.onDataCleared();
        }
    }

    /** Asks for a ranking list; it arrives as a quote with exchange "RANK" and the list in field 128. */
    public static void requestRanking(String rankingCode, boolean streaming) {
        ApiRequest r = new ApiRequest();
        r.feed = true;
        XMLRequestMessage m = r.getRequestMessage();
        m.a_type = "ranking";
        m.ranking_code = rankingCode;
        m.type = streaming ? "STREAM" : "SNAPSHOT";
        send(r);
    }

    // ---------------------------------------------------------------- account refresh and timer

    /** Asks again for the account's portfolio and order list; the replies go to the current screen. */
    public static void refresh() {
        if (!AuthManager.instance.isLoggedIn()) {
            return;
        }
        for (String op : new String[]{"portfolio", "client_order"}) {
            ApiRequest r = new ApiRequest();
            r.getRequestMessage().a_type = op;
            send(r);
        }
    }

    /** A screen opened: asks for its data now (refresh) and runs the auto-refresh timer. */
    public static void start() {
        refresh();
        startTimer();
    }

    private static void startTimer() {
        if (instance.running) {
            return;
        }
        instance.running = true;
        instance.schedule();
    }

    /** Stops the auto-refresh timer; subscriptions stay. */
    public static void stopRefresh() {
        instance.running = false;
        if (instance.handler != null) {
            instance.handler.removeCallbacks(instance.tick);
        }
    }

    /** The user's auto-refresh setting. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (enabled && running) {
            handler().removeCallbacks(tick);
            schedule();
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    private Handler handler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    private void schedule() {
        if (!enabled) {
            return;
        }
        long interval = DEFAULT_INTERVAL_MS;
        if (AuthManager.instance.isLoggedIn()) {
            int setting = AuthManager.instance.getUserSetting().getPortfolioAutoRefreshTimeInterval();
            if (setting > 0) {
                interval = setting;
            }
        }
        handler().postDelayed(tick, interval);
    }

    // ---------------------------------------------------------------- login steps

    /** Submits a second-factor code (passcode, OTP, token, second password) under its message tag. */
    public static void submitPasscode(int msgTag, String code) {
        AuthManager.instance.performSecondAuth(msgTag, code);
    }

    /**
     * The server opened an E2E session for this client account: later PIN encryption uses its key
     * and id, and the account becomes the session's account.
     */
    public static void openE2ESession(String clientAccCode, String publicKey, String e2eSessionId) {
        PasswordEncryptionManager pem = PasswordEncryptionManager.getInstance();
        pem.setE2ee_sid(e2eSessionId);
        pem.setPublic_key(publicKey);
        if (clientAccCode != null && clientAccCode.length() > 0) {
            AuthManager.instance.setClientAccCode(clientAccCode);
        }
        refresh();
    }
}
