package api;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.w3c.dom.Element;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.view.PressedClientAccEffectButton;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.XMLWire;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_2nd_auth_response;
import hk.com.lanberel.xml.model.client_auth_response;
import hk.com.lanberel.xml.model.client_bank_acc_response;
import hk.com.lanberel.xml.model.client_ccy_response;
import hk.com.lanberel.xml.model.connection_session_setting_response;
import hk.com.lanberel.xml.model.disclaimer_response;
import hk.com.lanberel.xml.model.exchange_holiday_count_response;
import hk.com.lanberel.xml.model.exchange_master_response;
import hk.com.lanberel.xml.model.init_session_response;
import hk.com.lanberel.xml.model.response;
import hk.com.lanberel.xml.model.user_setting_response;

/**
 * The trading session. It holds who is logged in (login id, session id, client account, the
 * client_auth reply and the settings loaded after login) and is the one path to the trading
 * server: sendRequest queues a request; a background thread writes it to host:port (one XML message
 * per line, see XMLWire) and a reader thread parses the replies, which are applied to the session
 * here and then delivered on the main thread to the request's callback (while it is still
 * registered, else to the current one) and to the second callback. Quote pushes go to
 * AccountSummaryStore, account pushes to ClientStore.
 */
public class AuthManager {
    public static final AuthManager instance = new AuthManager();
    private static final String TAG = "AuthManager";
    /** The status of a reply to a request whose session the server has ended. */
    public static final String SESSION_EXPIRED = "9";

    /** Set by the application (IGBSCApplication); tests point them at the local server stand-in. */
    public String host = "127.0.0.1";
    public int port;
    public String secretKey;
    public int connectTimeoutMs = 10000;

    // session
    private volatile boolean loggedIn;
    private String loginId;
    private String sessionId;
    private String clientAccCode;
    private String userCode;
    private int clientAuthState;
    private client_auth_response clientAuthResponse;
    private user_setting_response userSetting;
    private exchange_master_response exchangeMaster;
    private exchange_holiday_count_response exchangeHolidayCount;
    private connection_session_setting_response connectionSessionSetting;
    private client_ccy_response clientCCY;
    private client_bank_acc_response clientBankAccount;
    private disclaimer_response disclaimer;
    private String phillipLoginId;
    private String phillipSessionId;
    private boolean passcodeSetupStarted;

    // callbacks
    private ResponseCallback callback;
    private ResponseCallback secondCallback;
    private Activity uiContext;

    // transport
    private final LinkedBlockingQueue<ApiRequest> queue = new LinkedBlockingQueue<ApiRequest>();
    private final Map<Integer, ApiRequest> pending = new ConcurrentHashMap<Integer, ApiRequest>();
    private final AtomicInteger ids = new AtomicInteger();
    private Thread writerThread;
    private Socket socket;
    private String connectedHost;
    private final Map<Integer, Socket> sentOn = new ConcurrentHashMap<Integer, Socket>();
    private Writer out;
    private Handler mainHandler;
    private int sessionDataPending;
    private Runnable heldLoginReply;

    protected AuthManager() {
    }

    // ---------------------------------------------------------------- sending

    /**
     * The one send path: queues the request for the writer thread. Its reply reaches the callback
     * registered now (or the second callback).
     */
    public void sendRequest(ApiRequest request) {
        request.id = ids.incrementAndGet();
        request.getRequestMessage().a_msgnum = String.valueOf(request.id);
        if (request.callback == null) {
            request.callback = callback != null ? callback : secondCallback;
        }
        XMLRequestMessage m = request.getRequestMessage();
        if (m.session_id == null) {
            m.session_id = sessionId;
        }
        pending.put(request.id, request);
        queue.add(request);
        startWriter();
    }

    /** Sends the second-factor code (second password, SMS/e-mail OTP, token or passcode) for msgTag. */
    public void performSecondAuth(int msgTag, String code) {
        ApiRequest r = new ApiRequest();
        XMLRequestMessage m = r.getRequestMessage();
        m.a_type = "client_2nd_auth";
        m.msg_tag = String.valueOf(msgTag);
        m.second_pwd = code;
        m.login_id = loginId;
        m.client_acc_code = clientAccCode;
        if (clientAuthResponse != null) {
            m.reference = clientAuthResponse.random_code;
        }
        sendRequest(r);
    }

    private synchronized void startWriter() {
        if (writerThread != null && writerThread.isAlive()) {
            return;
        }
        writerThread = new Thread(new Runnable() {
            public void run() {
                writeLoop();
            }
        }, "trade-writer");
        writerThread.setDaemon(true);
        writerThread.start();
    }

    private void writeLoop() {
        while (true) {
            ApiRequest request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                return;
            }
            try {
                Writer w;
                Socket used;
                synchronized (this) {
                    w = connection();
                    used = socket;
                }
                sentOn.put(request.id, used);
                w.write(XMLWire.encodeRequest(request.id, request.getRequestMessage()));
                w.write('\n');
                w.flush();
                request.sent = true;
            } catch (IOException e) {
                Log.w(TAG, "send failed: " + e);
                closeConnection();
                pending.remove(request.id);
                sentOn.remove(request.id);
                fail(request, e.getMessage());
            }
        }
    }

    private synchronized Writer connection() throws IOException {
        if (socket != null && !socket.isClosed() && socket.getPort() == port && connectedHost.equals(host)) {
            return out;
        }
        // a first connection, or the app was pointed at another server
        closeConnection();
        final Socket s = new Socket();
        s.connect(new InetSocketAddress(host, port), connectTimeoutMs);
        socket = s;
        connectedHost = host;
        out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
        final BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(new Runnable() {
            public void run() {
                readLoop(s, in);
            }
        }, "trade-reader");
        reader.setDaemon(true);
        reader.start();
        return out;
    }

    private synchronized void closeConnection() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
        socket = null;
        out = null;
    }

    private void readLoop(Socket s, BufferedReader in) {
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() == 0) {
                    continue;
                }
                try {
                    received(XMLWire.parse(line));
                } catch (Exception e) {
                    Log.w(TAG, "bad message: " + line, e);
                }
            }
        } catch (IOException e) {
            Log.w(TAG, "connection lost: " + e);
        }
        synchronized (this) {
            if (socket == s) {
                closeConnection();
            }
        }
        // requests written to this connection get no reply now; queued ones go on the next
        for (ApiRequest r : pending.values()) {
            if (r.sent && sentOn.get(r.id) == s) {
                pending.remove(r.id);
                sentOn.remove(r.id);
                fail(r, "connection closed");
            }
        }
    }

    private void received(Element root) {
        String name = root.getTagName();
        if ("quote".equals(name)) {
            final HashMap<Integer, String> fields = tagFields(root);
            post(new Runnable() {
                public void run() {
                    AccountSummaryStore.getInstance().onQuote(fields);
                }
            });
            return;
        }
        if ("account_update".equals(name)) {
            final HashMap<Integer, String> fields = tagFields(root);
            post(new Runnable() {
                public void run() {
                    ClientStore.instance.onUpdate(fields);
                }
            });
            return;
        }
        final XMLApiResponseMessage reply = XMLWire.decodeReply(root);
        if (reply == null) {
            Log.w(TAG, "no reply class for " + name);
            return;
        }
        final ApiRequest request = pending.remove(XMLWire.id(root));
        sentOn.remove(XMLWire.id(root));
        post(new Runnable() {
            public void run() {
                complete(request, reply, reply.isSuccess() ? 0 : parseStatus(reply.status));
            }
        });
    }

    /**
     * A reply (or, with null, a failed request) on the main thread: applied to the session, then
     * delivered. The reply that completes a login is held back until the session data requested
     * after it (settings, exchanges, currencies, bank accounts) has arrived, so the screens that
     * continue the login find it in place.
     */
    private void complete(ApiRequest request, XMLApiResponseMessage reply, final int code) {
        if (request != null && request.feed) {
            // the data itself arrives as quote pushes
            if (code != 0) {
                Log.w(TAG, request.getRequestMessage().a_type + " refused: " + (reply == null ? null : reply.msg));
                if (reply != null && !"-1".equals(reply.status)) {
                    showMessage(reply.msg);
                }
            }
            return;
        }
        boolean wasLoggedIn = loggedIn;
        if (reply != null) {
            apply(request, reply);
        }
        if (request != null && request.sessionData) {
            deliver(request, reply, code);
            if (--sessionDataPending == 0 && heldLoginReply != null) {
                Runnable held = heldLoginReply;
                heldLoginReply = null;
                held.run();
            }
            return;
        }
        if (!wasLoggedIn && loggedIn && sessionDataPending > 0) {
            final ApiRequest r = request;
            final XMLApiResponseMessage m = reply;
            heldLoginReply = new Runnable() {
                public void run() {
                    deliver(r, m, code);
                }
            };
            return;
        }
        deliver(request, reply, code);
        if (reply != null && "client_logout_response".equals(reply.type) && loggedIn) {
            // logged out, and no screen has gone back to login on the reply: go there now
            ExtendedApplication.instance.redirectToLogin(null);
        }
    }

    static HashMap<Integer, String> tagFields(Element root) {
        HashMap<Integer, String> map = new HashMap<Integer, String>();
        for (Element f : XMLWire.children(root)) {
            map.put(Integer.valueOf(f.getAttribute("t")), f.getTextContent());
        }
        return map;
    }

    private static int parseStatus(String status) {
        try {
            return Integer.parseInt(status.trim());
        } catch (RuntimeException e) {
            return 1;
        }
    }

    private void fail(final ApiRequest request, final String why) {
        post(new Runnable() {
            public void run() {
                response failure = new response();
                failure.type = "response";
                failure.status = "-1";
                Log.w(TAG, "request failed: " + why);
                failure.msg = ExtendedApplication.localizedContext.getString(R.string.alert_connectionerror);
                showMessage(failure.msg);
                complete(request, failure, -1);
            }
        });
    }

    private void post(Runnable r) {
        synchronized (this) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(r);
    }

    private void deliver(ApiRequest request, XMLApiResponseMessage reply, int code) {
        ResponseCallback target = callback;
        if (request != null && request.callback != null
                && (request.callback == callback || request.callback == secondCallback)) {
            target = request.callback;
        }
        if (target != null) {
            target.onResponse(request, reply, code);
        }
        if (secondCallback != null && secondCallback != target) {
            secondCallback.onResponse(request, reply, code);
        }
        if (target != null && request != null && target == request.callback) {
            target.onRequestFinished();
        }
    }

    /** Applies a reply to the session before the screens see it. */
    private void apply(ApiRequest request, XMLApiResponseMessage reply) {
        if (!reply.isSuccess()) {
            if (SESSION_EXPIRED.equals(reply.status) && loggedIn) {
                // the server has ended the session: back to the Login page with its message
                ExtendedApplication.instance.redirectToLogin(reply.msg);
                return;
            }
            if (!"-1".equals(reply.status)) {
                showMessage(reply.msg);
            }
            String op = request == null ? null : request.getRequestMessage().a_type;
            if ("client_auth".equals(op) || "client_2nd_auth".equals(op)) {
                clientAuthState = 0;
            }
            return;
        }
        if (reply instanceof init_session_response) {
            sessionId = ((init_session_response) reply).session_id;
        } else if (reply instanceof client_auth_response) {
            client_auth_response auth = (client_auth_response) reply;
            clientAuthResponse = auth;
            if (auth.client_acc_code != null && auth.client_acc_code.length() > 0) {
                clientAccCode = auth.client_acc_code;
            }
            userCode = auth.user_code;
            if (auth.login_id != null) {
                loginId = auth.login_id;
            }
            if (auth.shouldPromotFor2ndPasswordAuthDialog()) {
                clientAuthState = 2;
            } else {
                loggedIn();
            }
        } else if (reply instanceof client_2nd_auth_response) {
            if (((client_2nd_auth_response) reply).is2ndAuthSuccess()) {
                loggedIn();
            } else {
                showMessage(reply.msg);
            }
        } else if (reply instanceof user_setting_response) {
            userSetting = (user_setting_response) reply;
        } else if (reply instanceof exchange_master_response) {
            exchangeMaster = (exchange_master_response) reply;
        } else if (reply instanceof exchange_holiday_count_response) {
            exchangeHolidayCount = (exchange_holiday_count_response) reply;
        } else if (reply instanceof connection_session_setting_response) {
            connectionSessionSetting = (connection_session_setting_response) reply;
        } else if (reply instanceof client_ccy_response) {
            clientCCY = (client_ccy_response) reply;
        } else if (reply instanceof client_bank_acc_response) {
            clientBankAccount = (client_bank_acc_response) reply;
        } else if ("client_logout_response".equals(reply.type) && !loggedIn) {
            clearSession();
        }
    }

    private void loggedIn() {
        loggedIn = true;
        clientAuthState = 3;
        // what the screens read from the session after login
        List<String> ops = Arrays.asList("user_setting", "exchange_master", "exchange_holiday_count",
                "connection_session_setting", "client_ccy", "client_bank_acc");
        sessionDataPending = ops.size();
        for (String op : ops) {
            ApiRequest r = new ApiRequest();
            r.sessionData = true;
            r.getRequestMessage().a_type = op;
            r.getRequestMessage().client_acc_code = clientAccCode;
            r.callback = null;
            r.id = ids.incrementAndGet();
            r.getRequestMessage().session_id = sessionId;
            pending.put(r.id, r);
            queue.add(r);
        }
        startWriter();
    }

    private void showMessage(String text) {
        Activity activity = uiContext;
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // the screen waits for this reply: stop its busy indicator before the message shows
        if (activity instanceof ExtendedActivity) {
            ((ExtendedActivity) activity).showProgress(false);
        }
        if (text != null && text.length() > 0) {
            new AlertDialog.Builder(activity).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
        }
    }

    // ---------------------------------------------------------------- session state

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** Forgets the session (the server keeps it until client_logout) and stops the feeds. */
    public void clearSession() {
        boolean wasStarted = clientAuthState != 0;
        loggedIn = false;
        clientAuthState = 0;
        sessionId = null;
        clientAccCode = null;
        userCode = null;
        clientAuthResponse = null;
        userSetting = null;
        exchangeMaster = null;
        exchangeHolidayCount = null;
        connectionSessionSetting = null;
        clientCCY = null;
        clientBankAccount = null;
        disclaimer = null;
        phillipLoginId = null;
        phillipSessionId = null;
        sessionDataPending = 0;
        heldLoginReply = null;
        RefreshHelper.stopRefresh();
        RefreshHelper.unsubscribeAll();
        AccountSummaryStore.getInstance().clear();
        // the client search's pick belongs to this session
        PressedClientAccEffectButton.selectedClientAcc.setClient_acc_id(null);
        PressedClientAccEffectButton.selectedClientAcc.setClient_acc_title(null);
        PressedClientAccEffectButton.selectedClientAcc.setClient_acc_value(null);
        if (wasStarted && callback != null) {
            callback.onAuthCancelled();
        }
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getLoginID() {
        return loginId;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getClientAccCode() {
        return clientAccCode;
    }

    public void setClientAccCode(String code) {
        this.clientAccCode = code;
    }

    public client_auth_response getClientAuthResponse() {
        return clientAuthResponse;
    }

    /** 0 none, 1 client_auth sent, 2 waiting for the second factor, 3 logged in. */
    public void setClientAuthState(int state) {
        this.clientAuthState = state;
    }

    public int getClientAuthState() {
        return clientAuthState;
    }

    /** The settings the server sent after login; defaults until then. */
    public user_setting_response getUserSetting() {
        if (userSetting == null) {
            userSetting = new user_setting_response();
        }
        return userSetting;
    }

    public exchange_master_response getExchangeMaster() {
        return exchangeMaster;
    }

    public exchange_holiday_count_response getExchangeHolidayCount() {
        if (exchangeHolidayCount == null) {
            exchangeHolidayCount = new exchange_holiday_count_response();
        }
        return exchangeHolidayCount;
    }

    public connection_session_setting_response getConnectionSessionSetting() {
        if (connectionSessionSetting == null) {
            connectionSessionSetting = new connection_session_setting_response();
        }
        return connectionSessionSetting;
    }

    public client_ccy_response getClientCCY() {
        if (clientCCY == null) {
            clientCCY = new client_ccy_response();
        }
        return clientCCY;
    }

    public client_bank_acc_response getClientBankAccount() {
        if (clientBankAccount == null) {
            clientBankAccount = new client_bank_acc_response();
        }
        return clientBankAccount;
    }

    public String getBaseCCY() {
        return getClientCCY().base_ccy != null ? getClientCCY().base_ccy : "HKD";
    }

    /** Units of the base currency per unit of ccy, as the server sent it ("1" for the base). */
    public String getCurrencyRate(String ccy) {
        return getClientCCY().rateOf(ccy);
    }

    public String get__phillip_login_id() {
        return phillipLoginId;
    }

    public void set__phillip_login_id(String id) {
        this.phillipLoginId = id;
        this.loginId = id;
    }

    public String get__phillip_session_id() {
        return phillipSessionId;
    }

    public void set__phillip_session_id(String id) {
        this.phillipSessionId = id;
        if (id != null) {
            this.sessionId = id;
        }
    }

    public void setPhillip_disclaimer(disclaimer_response disclaimer) {
        this.disclaimer = disclaimer;
    }

    /** Passcode login: set up again from scratch on next login. */
    public void resetPasscode() {
        passcodeSetupStarted = false;
    }

    public void onPasscodeSetupStarted() {
        passcodeSetupStarted = true;
    }

    // ---------------------------------------------------------------- markets

    private List<String> list(String csv) {
        return csv == null || csv.length() == 0 ? Collections.<String>emptyList() : Arrays.asList(csv.split(","));
    }

    /** The client may trade or see quotes on this exchange. */
    public boolean isMarketEnabled(String exchange) {
        return clientAuthResponse != null && list(clientAuthResponse.enabled_markets).contains(exchange);
    }

    /** Real-time price entitlement for this exchange (otherwise quotes are delayed). */
    public boolean isRealTimeMarket(String exchange) {
        return clientAuthResponse != null && list(clientAuthResponse.realtime_markets).contains(exchange);
    }

    /** Real-time quotes are pushed (streamed) rather than fetched on demand. */
    public boolean isStreamingMarket(String exchange) {
        return clientAuthResponse != null && list(clientAuthResponse.streaming_markets).contains(exchange);
    }

    public boolean isDelayedMarket(String exchange) {
        return isMarketEnabled(exchange) && !isRealTimeMarket(exchange);
    }

    /** Hong Kong and the China-connect markets, which take no conditional orders. */
    public boolean isHKChinaMarket(String market) {
        return "HKEX".equals(market) || "SHA".equals(market) || "SZA".equals(market);
    }

    /** Prices on this exchange move by the spread table. */
    public boolean isSpreadExchange(String exchange) {
        return "HKEX".equals(exchange);
    }

    /** Quote market 1 (a Hong Kong code) uses the spread table. */
    public boolean isSpreadMarket(int market) {
        return market == 1;
    }

    public boolean hasDepthForStock(String productCode) {
        return clientAuthResponse != null && list(clientAuthResponse.depth_products).contains(productCode);
    }

    public boolean hasDepthForMarket(int market) {
        return market == 1 && clientAuthResponse != null && "Y".equals(clientAuthResponse.hk_depth);
    }

    /** A product's exchange belongs to the market shown ("ALL" matches everything). */
    public boolean isMarketMatch(String market, String exchange) {
        return market == null || "ALL".equals(market) || market.equals(exchange)
                || ("CN".equals(market) && ("SHA".equals(exchange) || "SZA".equals(exchange)));
    }

    // ---------------------------------------------------------------- callbacks

    public void setCallback(ResponseCallback callback) {
        this.callback = callback;
    }

    public ResponseCallback getCallback() {
        return callback;
    }

    public void setSecondCallback(ResponseCallback callback) {
        this.secondCallback = callback;
    }

    /** The screen on which errors and connection failures are shown. */
    public void setUIContext(Activity activity) {
        this.uiContext = activity;
    }

    public Activity getUIContext() {
        return uiContext;
    }
}
