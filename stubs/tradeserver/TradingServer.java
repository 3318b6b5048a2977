// Stand-in for the broker's trading server, for tests and local runs. A small TCP server on
// 127.0.0.1 (port given; 0 picks a free one) that speaks the app's wire format (one XML message
// per line, hk.com.lanberel.xml.XMLWire) and does the work from its own in-memory state: users
// with passwords and second passwords, client accounts with cash, holdings, orders, trades, cash
// movements, IPO applications and statements, and a product master whose prices move while it
// runs. It checks what it is sent (the PIN must decrypt under the session's key and random number
// and match, the session must be live, an order needs the cash or the shares, only an open order
// can be cancelled) and answers every a_type the app sends. Demo users are seeded in seed().
// A product that the market-data stand-in also lists (marketdata.Market, built the same way)
// takes its name and today's figures from there, and its quote's details (ranges, P/E, yield,
// warrant terms) are computed there at its price, so that the two stand-ins agree.
//
// Run: java -cp <classes> tradeserver.TradingServer [port]   (default 9810), then point the app
// at it with AuthManager.instance.host = "127.0.0.1" and AuthManager.instance.port = <port>.
package tradeserver;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.w3c.dom.Element;

import hk.com.lanberel.xml.XMLWire;
import marketdata.Market;
import tradeserver.Model.Account;
import tradeserver.Model.CashMove;
import tradeserver.Model.Holding;
import tradeserver.Model.Ipo;
import tradeserver.Model.IpoApplication;
import tradeserver.Model.Order;
import tradeserver.Model.Product;
import tradeserver.Model.Trade;
import tradeserver.Model.User;

public class TradingServer {
    public static final int DEFAULT_PORT = 9810;
    /** The second-factor message tag the app sends OTPs and second passwords back under. */
    static final String OTP_TAG = "1008";
    /** The tag of the software-token code in the token login. */
    static final String TOKEN_TAG = "9527";

    private final int requestedPort;
    private ServerSocket serverSocket;
    private Thread acceptThread;
    private ScheduledExecutorService ticker;
    private final SecureRandom random = new SecureRandom();
    private final KeyPair keys;
    private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<String, Session>();
    /** The last one-time code or notice "sent" to each login id (there is no SMS or e-mail here). */
    private final Map<String, String> outbox = new ConcurrentHashMap<String, String>();

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Product> products = new LinkedHashMap<String, Product>();
    final List<Ipo> ipos = new ArrayList<Ipo>();
    final Map<String, BigDecimal> rates = new LinkedHashMap<String, BigDecimal>();
    /** The site's login features (system_feature) and its defaults of every user's settings. */
    final Map<String, String> systemFeatures = new LinkedHashMap<String, String>();
    final Map<String, String> userSettings = new LinkedHashMap<String, String>();
    /** The token services (KycServer), where a device registers its software token. */
    private String tokenBase;
    /** The web pages and market data (MarketDataServer), told of each login and logout for its profile.php. */
    private String webBase;
    private int orderSeq = 5000;
    private int tradeSeq = 9000;
    private int cashSeq = 300;
    /** The handling fee of an IPO application. */
    static final BigDecimal IPO_FEE = new BigDecimal("100.00");
    /** Cash movements' tran_type and status as the app reads them: status N in process, Y done. */
    static final String DEPOSIT = "Deposit", WITHDRAWAL = "Withdraw", EDDA = "eDDA Deposit";
    /** Prices move every tickMs (setting tradeserver.tickMs, default 3 s). */
    private long tickMs = Long.getLong("tradeserver.tickMs", 3000L);
    /** A session unused this long has expired (setting tradeserver.idleTimeoutMs, default 15 minutes). */
    private final long idleTimeoutMs = Long.getLong("tradeserver.idleTimeoutMs", 15 * 60 * 1000L);
    /** The market-data stand-in's market as it starts: the names and figures of the codes both list. */
    private final Market market = new Market();

    public TradingServer(int port) {
        this.requestedPort = port;
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048, random);
            keys = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        seed();
    }

    public static void main(String[] args) throws Exception {
        TradingServer server = new TradingServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        server.start();
        System.out.println("trading server stand-in on 127.0.0.1:" + server.getPort()
                + " (users demo/demo1234; demo2/demo5678 + SMS OTP printed here;"
                + " demo3/demo9012 + second password 86421357)");
    }

    // ------------------------------------------------------------------ lifecycle

    public synchronized void start() throws IOException {
        if (serverSocket != null) {
            return;
        }
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getByName("127.0.0.1"));
        acceptThread = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "trade-server-accept");
        acceptThread.setDaemon(true);
        acceptThread.start();
        pointAt("http://127.0.0.1:" + (getPort() + 1) + "/", "http://127.0.0.1:" + (getPort() + 2) + "/");
        ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(new Runnable() {
            public void run() {
                try {
                    tick();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }, tickMs, tickMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (ticker != null) {
            ticker.shutdownNow();
            ticker = null;
        }
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            serverSocket = null;
        }
        for (Connection c : connections) {
            c.close();
        }
        connections.clear();
    }

    public int getPort() {
        return serverSocket == null ? requestedPort : serverSocket.getLocalPort();
    }

    /** The last one-time password or notice sent to this login (the stand-in's SMS/e-mail). */
    public String lastMessageTo(String loginId) {
        return outbox.get(loginId);
    }

    /** For tests: move one product's price (matching open orders and pushing the quote). */
    public void setPrice(String exchange, String code, String price) {
        synchronized (this) {
            Product p = products.get(exchange + ":" + code);
            p.price = new BigDecimal(price);
            p.high = p.high.max(p.price);
            p.low = p.low.min(p.price);
            matchOrders(p);
        }
        pushQuote(products.get(exchange + ":" + code));
    }

    private void acceptLoop() {
        ServerSocket ss = serverSocket;
        while (ss != null && !ss.isClosed()) {
            try {
                Socket s = ss.accept();
                Connection c = new Connection(s);
                connections.add(c);
                Thread t = new Thread(c, "trade-server-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client connection: reads request lines, writes replies and pushes. */
    final class Connection implements Runnable {
        final Socket socket;
        final Writer out;
        final Set<String> streamed = Collections.synchronizedSet(new LinkedHashSet<String>());
        final Set<String> rankings = Collections.synchronizedSet(new LinkedHashSet<String>());
        volatile Session session;
        /** Replies sent unasked (id 0) just before the current one, e.g. the limits with a portfolio. */
        final List<Reply> unasked = new ArrayList<Reply>();

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        public void run() {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = in.readLine()) != null) {
                    if (line.trim().length() == 0) {
                        continue;
                    }
                    int id = 0;
                    Reply reply;
                    try {
                        Element root = XMLWire.parse(line);
                        id = XMLWire.id(root);
                        Map<String, String> req = XMLWire.fields(root);
                        req.put("a_type", root.getAttribute("a_type"));
                        reply = handle(this, req);
                    } catch (Exception e) {
                        reply = Reply.error(99, "Bad request: " + e.getMessage());
                    }
                    for (Reply extra : unasked) {
                        send(extra.line(0));
                    }
                    unasked.clear();
                    send(reply.line(id));
                }
            } catch (IOException ignored) {
            } finally {
                close();
                connections.remove(this);
            }
        }

        void send(String line) {
            synchronized (out) {
                try {
                    out.write(line);
                    out.write('\n');
                    out.flush();
                } catch (IOException e) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** A login in progress or live. */
    static final class Session {
        final String id;
        final String randomNo;
        String loginId;
        User user;
        String account;
        /** INIT, AUTH2 (waiting for the second factor) or LIVE. */
        String stage = "INIT";
        String otp;
        String otpRandom;
        String preAuthRandom;
        String preAuthSid;
        String bioOtp;
        long lastUsed = System.currentTimeMillis();

        Session(String id, String randomNo) {
            this.id = id;
            this.randomNo = randomNo;
        }
    }

    // ------------------------------------------------------------------ dispatch

    synchronized Reply handle(Connection c, Map<String, String> r) {
        String op = r.get("a_type");
        if ("init_session".equals(op)) return initSession(c, r);
        if ("reset_pwd".equals(op)) return resetPassword(r);
        if ("system_feature".equals(op)) return settings("system_feature_response", systemFeatures, null);

        Session s = r.get("session_id") == null ? null : sessions.get(r.get("session_id"));
        long now = System.currentTimeMillis();
        if (s != null && now - s.lastUsed > idleTimeoutMs) {
            sessions.remove(s.id);
            if ("LIVE".equals(s.stage)) tellProfile(s.loginId, null);
            s = null;
        }
        if (s == null) {
            return Reply.error(9, "Session expired, please log in again");
        }
        s.lastUsed = now;
        c.session = s;
        if ("client_logout".equals(op)) return logout(s, c);
        if ("client_auth".equals(op)) return clientAuth(s, r);
        if ("disclaimer".equals(op)) return new Reply("disclaimer_response").f("status", "0")
                .f("version", setting(s.user, "MobDisclaimerVersion")).f("content", setting(s.user, "DisclaimerText"));
        if ("client_2nd_auth".equals(op)) return secondAuth(s, r);
        if ("resend_otp".equals(op)) return resendOtp(s);
        if ("pre_auth".equals(op)) return preAuth(s);
        if ("chg_pwd".equals(op)) return changePassword(s, r);
        if ("chg_2nd_pwd".equals(op)) return changeSecondPassword(s, r);
        if ("generate_e2e_session".equals(op)) return new Reply("generate_e2e_session_response").f("status", "0")
                .f("ay_e2e_session_id", "E2E" + s.id).f("public_key", publicKey());

        if (!"LIVE".equals(s.stage)) {
            return Reply.error(9, "Not logged in");
        }
        String accCode = r.get("client_acc_code") != null ? r.get("client_acc_code") : s.account;
        if (!s.user.accounts.contains(accCode)) {
            return Reply.error(8, "Client account " + accCode + " is not available to this login");
        }
        Account a = accounts.get(accCode);

        if ("user_setting".equals(op)) return settings("user_setting_response", userSettings, s.user.settings);
        if ("exchange_master".equals(op)) return exchangeMaster();
        if ("exchange_holiday_count".equals(op)) return holidayCount(Integer.parseInt(setting(s.user, "OrderExpiryDateOffset")));
        if ("connection_session_setting".equals(op)) return new Reply("connection_session_setting_response").f("status", "0")
                .f("SiteID", setting(s.user, "SiteID"));
        if ("client_ccy".equals(op)) return clientCcy(a);
        if ("client_bank_acc".equals(op)) return bankAccounts(a);
        if ("portfolio".equals(op)) {
            c.unasked.add(limits(a));
            c.unasked.add(balance(a));
            return portfolio(a);
        }
        if ("client_order".equals(op)) return orders("client_order_response", a, false);
        if ("client_order_other".equals(op)) return orders("client_order_other_response", a, false);
        if ("os_order".equals(op)) return orders("os_order_response", a, true);
        if ("register_order_trade".equals(op)) { a.pushRegistered = true; return Reply.ok("Registered"); }
        if ("add_order".equals(op)) return addOrder(a, r);
        if ("mobile_order_action:CancelAllCacc".equals(op)) return cancelAll(a);
        if ("client_balance".equals(op)) return balance(a);
        if ("show_ccy_enq".equals(op)) return showCcy(a, r.get("ccy"));
        if ("cash_in".equals(op)) return cashIn(a, r);
        if ("cash_out".equals(op)) return cashOut(a, r);
        if ("cash_io".equals(op)) return cashIo("cash_io_enq_response", a, null, r.get("from_trade_date"), r.get("to_trade_date"));
        if ("edda_fund_hist_enq".equals(op)) return cashIo("edda_fund_hist_enq_response", a, EDDA, r.get("from_date"), r.get("to_date"));
        if ("product_master_search".equals(op)) return productSearch(r.get("exchange_code"), r.get("keyword"));
        if ("product_enq".equals(op)) return productSearch(r.get("exchange_code"), r.get("search_keyword"));
        if ("managed_client_acc_enq".equals(op)) return managedAccounts(s.user, r.get("search_keyword"));
        if ("mobile_daily_statement_enq".equals(op)) return statements(a);
        if ("gen_mobile_daily_statement_enq".equals(op)) return statement(a, r.get("path"));
        if ("ipo_master_enq".equals(op)) return ipoMaster();
        if ("client_ipo_enq".equals(op)) return ipoApplications(a);
        if ("ipo_apply".equals(op)) return ipoApply(a, r);
        if ("ipo_cancel".equals(op)) return ipoCancel(a, r.get("exchange_code"), r.get("product_code"));
        if ("register_push_xinge".equals(op)) { a.pushRegistered = true; return Reply.ok("Push registered"); }
        if ("unregister_push_xinge".equals(op)) { a.pushRegistered = false; return Reply.ok("Push unregistered"); }
        if ("logout_log_enq".equals(op)) return new Reply("logout_log_enq_response").f("status", "0")
                .f("last_login_time", s.user.lastLogin).f("last_logout_time", s.user.lastLogout);
        if ("generate_bio_otp".equals(op)) return generateBioOtp(s);
        if ("verify_bio_otp".equals(op)) return verifyBioOtp(s, r.get("second_pwd"));
        if ("quote_enq".equals(op) || "quote_subscribe".equals(op)) return quotes(c, r.get("products"), "quote_subscribe".equals(op));
        if ("quote_unsubscribe".equals(op)) { c.streamed.clear(); c.rankings.clear(); return Reply.ok("Unsubscribed"); }
        if ("ranking".equals(op)) return ranking(c, r.get("ranking_code"), "STREAM".equals(r.get("type")));
        return Reply.error(98, "Unknown operation " + op);
    }

    // ------------------------------------------------------------------ login

    String publicKey() {
        return Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
    }

    private String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            b.append(random.nextInt(10));
        }
        return b.toString();
    }

    private Reply initSession(Connection c, Map<String, String> r) {
        Session s = new Session(Long.toHexString(random.nextLong() & Long.MAX_VALUE), digits(16));
        s.loginId = r.get("login_id");
        sessions.put(s.id, s);
        c.session = s;
        return new Reply("init_session_response").f("status", "0").f("session_id", s.id)
                .f("public_key", publicKey()).f("random_no", s.randomNo);
    }

    /** The PIN inside a cipher of randomNo + pin, or null when it does not decrypt or match. */
    String decryptPin(String cipherText, String randomNo) {
        if (cipherText == null || cipherText.length() == 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            String plain = new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
            return plain.startsWith(randomNo) ? plain.substring(randomNo.length()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private Reply clientAuth(Session s, Map<String, String> r) {
        User u = users.get(r.get("login_id"));
        String pin = decryptPin(r.get("encrypted_pin"), s.randomNo);
        if (u == null || pin == null) {
            return Reply.error(1, "Invalid login ID or password");
        }
        if (u.failedLogins >= 5) {
            return Reply.error(3, "The account is locked, please reset the password");
        }
        if (!u.password.equals(pin)) {
            u.failedLogins++;
            return Reply.error(1, "Invalid login ID or password");
        }
        u.failedLogins = 0;
        s.user = u;
        s.loginId = u.loginId;
        s.account = u.accounts.get(0);
        if (u.forceChangePassword) {
            // a reset (or new) password: the user changes it before logging in with the new one
            return new Reply("force_change_pwd_response").f("status", "0").f("client_id", s.account);
        }
        Reply reply = new Reply("client_auth_response").f("status", "0").f("login_id", u.loginId)
                .f("client_acc_code", s.account).f("client_name", accounts.get(s.account).name)
                .f("user_code", u.userCode).f("user_auth", u.userAuth ? "Y" : "N")
                .f("managed_client_codes", join(u.accounts))
                .f("managed_client_names", joinNames(u.accounts))
                .f("enabled_markets", "HKEX,US,SHA,SZA").f("realtime_markets", "HKEX")
                .f("streaming_markets", "HKEX").f("depth_products", "").f("hk_depth", "Y")
                .f("force_change_pwd", u.forceChangePassword ? "Y" : "N").f("alert_change_pwd", "N")
                .f("second_pwd_update", "Y").f("force_setup_2nd_pwd", u.secondPassword == null ? "Y" : "N");
        if (u.softwareToken) {
            u.tokenSecret = registeredToken(s.account);
        }
        if (u.tokenSecret != null) {
            // a registered software token: the code it shows is the second factor
            s.stage = "AUTH2";
            return reply.f("second_auth", "Y").f("auth_type", "TOKEN").f("msg_tag", TOKEN_TAG);
        }
        if (u.softwareToken) {
            reply.f("swtoken_activate", "Y").f("swtoken_activation_date", day(-1)).f("swtoken_activate_expiry_date", day(30));
        }
        if ("NONE".equals(u.authType)) {
            live(s);
            return reply.f("second_auth", "N");
        }
        s.stage = "AUTH2";
        reply.f("second_auth", "Y").f("auth_type", u.authType).f("msg_tag", OTP_TAG);
        if ("SMS".equals(u.authType) || "EMAIL".equals(u.authType)) {
            newOtp(s);
            reply.f("random_code", s.otpRandom);
        } else if ("2ND_PWD".equals(u.authType)) {
            // asks for three characters of the 8-character second password: positions p1 < p2 of
            // the first six, and p3 counted from the end (1 = the 8th, 2 = the 7th); hints "-p1-p2-p3"
            int p1 = 1 + random.nextInt(5);
            int p2 = p1 + 1 + random.nextInt(6 - p1);
            int p3 = 1 + random.nextInt(2);
            String sp = u.secondPassword;
            s.otp = "" + sp.charAt(p1 - 1) + sp.charAt(p2 - 1) + sp.charAt(p3 == 1 ? 7 : 6);
            reply.f("second_pwd_hints", "-" + p1 + "-" + p2 + "-" + p3);
        }
        return reply;
    }

    private void newOtp(Session s) {
        s.otp = digits(6);
        s.otpRandom = digits(4);
        outbox.put(s.loginId, s.otp);
        System.out.println("[trading server] OTP for " + s.loginId + " (" + s.otpRandom + "): " + s.otp);
    }

    private void live(Session s) {
        s.stage = "LIVE";
        s.user.lastLogin = now();
        tellProfile(s.loginId, accounts.get(s.account).name);
    }

    /** Tells the market-data stand-in who logged in (the client's name) or out or idled out (null); it answers profile.php with it. */
    private void tellProfile(String loginId, String name) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(webBase + "MobileAPI/profile.php").openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(("login_id=" + URLEncoder.encode(loginId, "UTF-8")
                    + (name == null ? "" : "&name=" + URLEncoder.encode(name, "UTF-8"))).getBytes(StandardCharsets.UTF_8));
            c.getResponseCode();
        } catch (Exception e) {
            // no market-data stand-in on that port: nothing to tell
        }
    }

    private Reply secondAuth(Session s, Map<String, String> r) {
        if (!"AUTH2".equals(s.stage)) {
            return Reply.error(4, "No second authentication is pending");
        }
        String code = r.get("second_pwd");
        boolean right = code != null && (code.equals(s.otp)
                || ("2ND_PWD".equals(s.user.authType) && code.equals(s.user.secondPassword))
                || (s.user.tokenSecret != null && totpMatches(s.user.tokenSecret, code)));
        if (!right) {
            return new Reply("client_2nd_auth_response").f("status", "0").f("result", "N").f("msg", "Incorrect code");
        }
        live(s);
        s.otp = null;
        return new Reply("client_2nd_auth_response").f("status", "0").f("result", "Y").f("client_acc_code", s.account);
    }

    private Reply resendOtp(Session s) {
        if (!"AUTH2".equals(s.stage) || s.user == null) {
            return Reply.error(4, "No one-time password is pending");
        }
        newOtp(s);
        return new Reply("resend_otp_response").f("status", "0").f("random_code", s.otpRandom);
    }

    private Reply preAuth(Session s) {
        s.preAuthRandom = digits(16);
        s.preAuthSid = "PRE" + digits(8);
        return new Reply("pre_auth_response").f("status", "0").f("e2ee_sid", s.preAuthSid)
                .f("public_key", publicKey()).f("random_code", s.preAuthRandom);
    }

    private Reply changePassword(Session s, Map<String, String> r) {
        if (s.user == null) {
            return Reply.error(9, "Not logged in");
        }
        String oldPwd = r.get("old_pwd");
        String newPwd = r.get("new_pwd");
        if (s.preAuthRandom != null) {
            // encrypted form (PasswordEncryptionManager): old_pwd = cipher of "len:old" + new,
            // new_pwd = cipher of new, both under the pre_auth random code
            String both = decryptPin(oldPwd, s.preAuthRandom);
            String confirm = decryptPin(newPwd, s.preAuthRandom);
            if (both != null && confirm != null) {
                int colon = both.indexOf(':');
                int len = Integer.parseInt(both.substring(0, colon));
                oldPwd = both.substring(colon + 1, colon + 1 + len);
                String newFromBoth = both.substring(colon + 1 + len);
                if (!newFromBoth.equals(confirm)) {
                    return Reply.error(5, "The new passwords do not match");
                }
                newPwd = confirm;
            }
        }
        if (oldPwd == null || !s.user.password.equals(oldPwd)) {
            return Reply.error(5, "The old password is incorrect");
        }
        if (newPwd == null || newPwd.length() < 6 || newPwd.equals(oldPwd)) {
            return Reply.error(6, "The new password must have at least 6 characters and differ from the old one");
        }
        s.user.password = newPwd;
        s.user.forceChangePassword = false;
        s.preAuthRandom = null;
        return Reply.ok("Password changed");
    }

    private Reply changeSecondPassword(Session s, Map<String, String> r) {
        if (s.user == null || "INIT".equals(s.stage)) {
            return Reply.error(9, "Not logged in");
        }
        String newPwd = r.get("new_pwd");
        if (newPwd == null || newPwd.length() < 8 || newPwd.length() > 16) {
            return Reply.error(6, "The second password must have 8 to 16 characters");
        }
        s.user.secondPassword = newPwd;
        return Reply.ok("Second password changed");
    }

    private Reply resetPassword(Map<String, String> r) {
        User u = users.get(r.get("login_id"));
        boolean detailMatches = u != null && ((r.get("email") != null && r.get("email").equalsIgnoreCase(u.email))
                || (r.get("mobile") != null && r.get("mobile").equals(u.mobile)));
        boolean idCodeMatches = u != null && r.get("id_code") != null && r.get("id_code").equalsIgnoreCase(u.idCode);
        // a page that asked for the ID code (validate_id_code Y) needs it to match as well as the e-mail or mobile
        boolean proven = "Y".equals(r.get("validate_id_code")) ? detailMatches && idCodeMatches : detailMatches || idCodeMatches;
        if (!proven) {
            return Reply.error(7, "The details do not match our records");
        }
        u.password = "T" + digits(7);
        u.forceChangePassword = true;
        u.failedLogins = 0;
        outbox.put(u.loginId, u.password);
        System.out.println("[trading server] temporary password for " + u.loginId + ": " + u.password);
        return Reply.ok("A temporary password has been sent to you");
    }

    /** The secret of the account's token as the token service (KycServer) registered it, or null. */
    private String registeredToken(String account) {
        try (Scanner in = new Scanner(new URL(tokenBase + "st/register?action=secret&client_acc="
                + account).openStream(), "UTF-8")) {
            Matcher m = Pattern.compile("\"sw_token\":\"([A-Z2-7]+)\"").matcher(in.useDelimiter("\\A").next());
            return m.find() ? m.group(1) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The code is the 6-digit TOTP (HMAC-SHA1, 30 s steps) of the secret for this step or the one either side. */
    static boolean totpMatches(String secret, String code) {
        byte[] key = new byte[secret.length() * 5 / 8];
        for (int i = 0, buffer = 0, bits = 0, n = 0; i < secret.length(); i++) {
            buffer = (buffer << 5) | "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567".indexOf(secret.charAt(i));
            if ((bits += 5) >= 8) {
                key[n++] = (byte) (buffer >> (bits -= 8));
            }
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "RAW"));
            long step = System.currentTimeMillis() / 30000L;
            for (long t = step - 1; t <= step + 1; t++) {
                byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(t).array());
                int o = h[h.length - 1] & 0xF;
                int v = (ByteBuffer.wrap(h, o, 4).getInt() & 0x7FFFFFFF) % 1000000;
                if (String.format("%06d", v).equals(code)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    private Reply logout(Session s, Connection c) {
        if (s.user != null) {
            s.user.lastLogout = now();
            tellProfile(s.loginId, null);
        }
        sessions.remove(s.id);
        c.streamed.clear();
        c.rankings.clear();
        c.session = null;
        return new Reply("client_logout_response").f("status", "0").f("msg", "Logged out");
    }

    private Reply generateBioOtp(Session s) {
        s.bioOtp = digits(6);
        String randomCode = digits(4);
        outbox.put(s.loginId, s.bioOtp);
        return new Reply("generate_bio_otp_response").f("status", "0").f("otp_random_code", randomCode);
    }

    private Reply verifyBioOtp(Session s, String code) {
        boolean ok = s.bioOtp != null && s.bioOtp.equals(code);
        s.bioOtp = null;
        return new Reply("verify_bio_otp_response").f("status", "0").f("result", ok ? "Y" : "N");
    }

    // ------------------------------------------------------------------ session data

    /** A reply of the site's settings overlaid with the user's own (user may be null). */
    private static Reply settings(String name, Map<String, String> site, Map<String, String> user) {
        Map<String, String> all = new LinkedHashMap<String, String>(site);
        if (user != null) {
            all.putAll(user);
        }
        Reply r = new Reply(name).f("status", "0");
        for (Map.Entry<String, String> e : all.entrySet()) {
            r.f(e.getKey(), e.getValue());
        }
        return r;
    }

    /** One user setting: the user's own, else the site's (user may be null before login). */
    private String setting(User user, String key) {
        String v = user == null ? null : user.settings.get(key);
        return v != null ? v : userSettings.get(key);
    }

    /**
     * Points the addresses the users' settings carry at the other stand-ins on this machine: the
     * web pages and market data (MarketDataServer) and the token services (KycServer). start()
     * points them at the next two ports, as the app's one server setting does.
     */
    public synchronized void pointAt(String webBase, String tokenBase) {
        userSettings.put("MobileDisclaimerURL", webBase + "disclaimer.php?");
        userSettings.put("NVChartURL", webBase + "hdata.php?symbol=%s&delay=%s&ftype=%s");
        userSettings.put("WebAPIDataServerDomain", webBase);
        userSettings.put("SoftwareTokenTokenStoreURLAndroid", tokenBase + "st/store");
        this.tokenBase = tokenBase;
        this.webBase = webBase;
    }

    private Reply exchangeMaster() {
        Reply r = new Reply("exchange_master_response").f("status", "0");
        r.child(new Reply("exchange").f("exchange_code", "HKEX").f("name", "Hong Kong").f("ccy", "HKD"));
        r.child(new Reply("exchange").f("exchange_code", "US").f("name", "United States").f("ccy", "USD"));
        r.child(new Reply("exchange").f("exchange_code", "SHA").f("name", "Shanghai").f("ccy", "CNY"));
        r.child(new Reply("exchange").f("exchange_code", "SZA").f("name", "Shenzhen").f("ccy", "CNY"));
        for (String ex : new String[]{"HKEX", "US", "SHA", "SZA"}) {
            r.child(new Reply("exchange_order_type").f("exchange_code", ex).f("ordertype", "L").f("name", "Limit"));
            r.child(new Reply("exchange_order_type").f("exchange_code", ex).f("ordertype", "M").f("name", "Market"));
        }
        r.child(new Reply("exchange_order_type").f("exchange_code", "HKEX").f("ordertype", "E").f("name", "Enhanced limit"));
        return r;
    }

    /** Each exchange's fixed-date holidays (month-day), the exchanges that exchange_master lists. */
    private static final String[][] HOLIDAYS = {{"HKEX", "01-01", "05-01", "07-01", "10-01", "12-25", "12-26"},
            {"US", "01-01", "06-19", "07-04", "12-25"}, {"SHA", "01-01", "05-01", "10-01", "10-02", "10-03"},
            {"SZA", "01-01", "05-01", "10-01", "10-02", "10-03"}};

    /** How many of each exchange's holidays fall in the order expiry window: the dayOffset days after today. */
    private Reply holidayCount(int dayOffset) {
        Reply r = new Reply("exchange_holiday_count_response").f("status", "0").f("day_offset", String.valueOf(dayOffset));
        for (String[] holidays : HOLIDAYS) {
            int count = 0;
            for (int d = 1; d <= dayOffset; d++) {
                count += Arrays.asList(holidays).subList(1, holidays.length).contains(day(d).substring(5)) ? 1 : 0;
            }
            r.child(new Reply("exchange").f("exchange_code", holidays[0]).f("holiday_count", String.valueOf(count)));
        }
        return r;
    }

    private Reply clientCcy(Account a) {
        Reply r = new Reply("client_ccy_response").f("status", "0").f("base_ccy", a.baseCcy);
        for (Map.Entry<String, BigDecimal> e : rates.entrySet()) {
            r.child(new Reply("ccy").f("ccy", e.getKey()).f("rate", e.getValue().toPlainString()));
        }
        return r;
    }

    private Reply bankAccounts(Account a) {
        Reply r = new Reply("client_bank_acc_response").f("status", "0");
        for (String[] b : a.bankAccounts) {
            r.child(new Reply("bank_accs").f("payee_bank_code", b[0]).f("payee_bank_acc", b[1]).f("ccy", b[2]).f("payee_name", a.name));
        }
        return r;
    }

    // ------------------------------------------------------------------ portfolio and cash

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    BigDecimal rate(String ccy) {
        BigDecimal r = rates.get(ccy);
        return r == null ? BigDecimal.ONE : r;
    }

    private BigDecimal cashInBase(Account a) {
        BigDecimal total = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> e : a.cash.entrySet()) {
            total = total.add(e.getValue().multiply(rate(e.getKey())));
        }
        return total;
    }

    /** Cash held back by open buy orders, per currency. */
    private BigDecimal reservedCash(Account a, String ccy) {
        BigDecimal held = BigDecimal.ZERO;
        for (Order o : a.orders) {
            if (o.isOpen() && "B".equals(o.side) && o.product.ccy.equals(ccy)) {
                held = held.add(o.price.multiply(BigDecimal.valueOf(o.remaining())));
            }
        }
        return held;
    }

    private long reservedShares(Account a, Product p) {
        long held = 0;
        for (Order o : a.orders) {
            if (o.isOpen() && "S".equals(o.side) && o.product == p) {
                held += o.remaining();
            }
        }
        return held;
    }

    private BigDecimal withdrawable(Account a, String ccy) {
        return a.cash(ccy).subtract(reservedCash(a, ccy)).max(BigDecimal.ZERO);
    }

    private Reply portfolio(Account a) {
        Reply r = new Reply("portfolio_response").f("status", "0").f("client_acc_code", a.code).f("ccy", a.baseCcy);
        BigDecimal mkt = BigDecimal.ZERO;
        BigDecimal pl = BigDecimal.ZERO;
        for (Map.Entry<String, Holding> e : a.holdings.entrySet()) {
            Holding h = e.getValue();
            if (h.qty == 0) {
                continue;
            }
            Product p = products.get(e.getKey());
            BigDecimal mv = p.price.multiply(BigDecimal.valueOf(h.qty));
            BigDecimal gain = p.price.subtract(h.avgCost).multiply(BigDecimal.valueOf(h.qty));
            mkt = mkt.add(mv.multiply(rate(p.ccy)));
            pl = pl.add(gain.multiply(rate(p.ccy)));
            r.child(new Reply("product_pos").f("exchange_code", p.exchange).f("product_code", p.code)
                    .f("product_name", p.name).f("ccy", p.ccy).f("qty", h.qty)
                    .f("avail_sell_qty", h.qty - reservedShares(a, p)).f("cover_qty", 0)
                    .f("avg_cost", h.avgCost.setScale(3, RoundingMode.HALF_UP).toPlainString())
                    .f("price", p.price.toPlainString()).f("prev_close", p.prevClose.toPlainString())
                    .f("mv", money(mv)).f("pl", money(gain))
                    .f("pl_percent", h.avgCost.signum() == 0 ? "0.00" : money(p.price.subtract(h.avgCost)
                            .multiply(BigDecimal.valueOf(100)).divide(h.avgCost, 4, RoundingMode.HALF_UP))));
        }
        BigDecimal cash = cashInBase(a);
        BigDecimal avail = BigDecimal.ZERO;
        for (Map.Entry<String, BigDecimal> e : a.cash.entrySet()) {
            avail = avail.add(withdrawable(a, e.getKey()).multiply(rate(e.getKey())));
            r.child(new Reply("cash_pos").f("ccy", e.getKey()).f("amt", money(e.getValue())).f("rate", rate(e.getKey()).toPlainString()));
        }
        r.child(new Reply("limits").f("limit_code", "CREDIT").f("limit_value", "0.00"));
        return r.f("total_cash", money(cash)).f("total_avail_cash", money(avail)).f("total_mkt_value", money(mkt))
                .f("total_margin_value", "0.00").f("total_equity", money(cash.add(mkt))).f("pl", money(pl))
                .f("avail_pp", money(avail)).f("avail_prev_pp", money(avail)).f("used_pp", money(cash.subtract(avail)))
                .f("avail_pp_e", money(avail)).f("avail_limit_e", money(avail));
    }

    private Reply balance(Account a) {
        return new Reply("client_balance_response").f("status", "0").f("ccy", a.baseCcy)
                .f("ledger_bal", money(cashInBase(a))).f("cash_withdraw", money(withdrawable(a, a.baseCcy)));
    }

    /** The account's buy and sell limits and what is left of them after today's orders (base currency). */
    private Reply limits(Account a) {
        BigDecimal bought = BigDecimal.ZERO;
        BigDecimal sold = BigDecimal.ZERO;
        String today = now().substring(0, 10);
        for (Order o : a.orders) {
            if (o.createTime == null || !o.createTime.startsWith(today)) {
                continue;
            }
            BigDecimal used = o.avgPrice.multiply(BigDecimal.valueOf(o.execQty))
                    .add(o.isOpen() ? o.price.multiply(BigDecimal.valueOf(o.remaining())) : BigDecimal.ZERO)
                    .multiply(rate(o.product.ccy));
            if ("B".equals(o.side)) {
                bought = bought.add(used);
            } else {
                sold = sold.add(used);
            }
        }
        return new Reply("portfolio_phillip_response").f("status", "0").f("client_acc_code", a.code)
                .child(new Reply("limits").f("ccy", a.baseCcy).f("buy_limit", money(a.buyLimit))
                        .f("buy_limit_balance", money(a.buyLimit.subtract(bought))).f("sell_limit", money(a.sellLimit))
                        .f("sell_limit_balance", money(a.sellLimit.subtract(sold))).f("buypass_flag", a.limitBypass));
    }

    private Reply showCcy(Account a, String ccy) {
        if (ccy == null || !rates.containsKey(ccy)) {
            return Reply.error(10, "Unknown currency " + ccy);
        }
        return new Reply("show_ccy_enq_response").f("status", "0").f("ccy", ccy)
                .f("ledger_bal", money(a.cash(ccy))).f("max_withdrawal_bal", money(withdrawable(a, ccy)));
    }

    private BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.replace(",", "").trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean registeredBank(Account a, String bankCode, String bankAcc) {
        for (String[] b : a.bankAccounts) {
            if (b[0].equals(bankCode) && b[1].equals(bankAcc)) {
                return true;
            }
        }
        return false;
    }

    private Reply cashIn(Account a, Map<String, String> r) {
        BigDecimal amt = r.get("amount") == null ? null : amount(r.get("amount"));
        String ccy = r.get("ccy");
        if (amt == null || amt.signum() <= 0 || ccy == null || !rates.containsKey(ccy)) {
            return Reply.error(11, "Enter a positive amount and a currency");
        }
        if (!registeredBank(a, r.get("bank_code"), r.get("bank_acc"))) {
            return Reply.error(12, "The bank account is not registered");
        }
        CashMove m = cashMove(a, DEPOSIT, ccy, amt, r);
        m.status = "N";
        return Reply.ok("Deposit notice " + m.id + " received");
    }

    private Reply cashOut(Account a, Map<String, String> r) {
        BigDecimal amt = r.get("amount") == null ? null : amount(r.get("amount"));
        String ccy = r.get("ccy");
        if (amt == null || amt.signum() <= 0 || ccy == null || !rates.containsKey(ccy)) {
            return Reply.error(11, "Enter a positive amount and a currency");
        }
        if (!registeredBank(a, r.get("bank_code"), r.get("bank_acc"))) {
            return Reply.error(12, "The bank account is not registered");
        }
        if (withdrawable(a, ccy).compareTo(amt) < 0) {
            return Reply.error(13, "The amount exceeds the withdrawable balance " + money(withdrawable(a, ccy)));
        }
        a.cash.put(ccy, a.cash(ccy).subtract(amt));
        CashMove m = cashMove(a, WITHDRAWAL, ccy, amt, r);
        m.status = "N";
        pushAccount(a);
        return Reply.ok("Withdrawal " + m.id + " accepted");
    }

    private CashMove cashMove(Account a, String type, String ccy, BigDecimal amt, Map<String, String> r) {
        CashMove m = new CashMove();
        m.id = "C" + (++cashSeq);
        m.type = type;
        m.ccy = ccy;
        m.amount = amt;
        m.time = now();
        m.bankCode = r == null ? null : r.get("bank_code");
        m.bankAcc = r == null ? null : r.get("bank_acc");
        m.remark = r == null ? null : r.get("remark");
        a.cashMoves.add(0, m);
        return m;
    }

    private Reply cashIo(String replyName, Account a, String onlyType, String from, String to) {
        Reply r = new Reply(replyName).f("status", "0");
        for (CashMove m : a.cashMoves) {
            String day = m.time.substring(0, 10);
            if ((onlyType != null && !onlyType.equals(m.type)) || (from != null && day.compareTo(from) < 0)
                    || (to != null && day.compareTo(to) > 0)) {
                continue;
            }
            r.child(new Reply("cash").f("id", m.id).f("tran_type", m.type).f("create_time", m.time)
                    .f("amount", money(m.amount)).f("ccy", m.ccy).f("status", m.status)
                    .f("bank_code", m.bankCode).f("bank_acc", m.bankAcc).f("remark", m.remark));
        }
        return r;
    }

    // ------------------------------------------------------------------ orders

    private Reply orders(String replyName, Account a, boolean openOnly) {
        Reply r = new Reply(replyName).f("status", "0").f("client_acc_code", a.code);
        for (Order o : a.orders) {
            if (!openOnly || o.isOpen()) {
                r.child(orderElement(new Reply("order"), o));
            }
        }
        for (Trade t : a.trades) {
            r.child(new Reply("trade").f("trade_no", t.tradeNo).f("order_no", t.orderNo).f("exchange_code", t.product.exchange)
                    .f("product_code", t.product.code).f("bs_flag", t.side).f("qty", t.qty).f("price", t.price.toPlainString())
                    .f("trade_time", t.time));
        }
        return r;
    }

    private Reply orderElement(Reply r, Order o) {
        return r.f("order_no", o.orderNo).f("client_acc_code", o.account).f("exchange_code", o.product.exchange)
                .f("product_code", o.product.code).f("product_name", o.product.name).f("bs_flag", o.side)
                .f("qty", o.qty).f("price", o.price.toPlainString()).f("exec_qty", o.execQty)
                .f("avg_price", o.avgPrice.toPlainString()).f("order_type", o.type).f("order_validity", o.validity)
                .f("order_status", o.status).f("create_time", o.createTime).f("update_time", o.updateTime)
                .f("reject_reason", o.rejectReason).f("condition_code", o.condition)
                .f("trigger_price", o.trigger == null ? "" : o.trigger.toPlainString());
    }

    private Reply addOrder(Account a, Map<String, String> r) {
        Product p = products.get(r.get("exchange_code") + ":" + r.get("product_code"));
        if (p == null) {
            return Reply.error(20, "Unknown product " + r.get("exchange_code") + " " + r.get("product_code"));
        }
        String side = r.get("bs_flag");
        long qty;
        try {
            qty = Long.parseLong(r.get("qty").replace(",", "").trim());
        } catch (RuntimeException e) {
            qty = -1;
        }
        BigDecimal price = r.get("price") == null ? null : amount(r.get("price"));
        boolean market = "M".equals(r.get("order_type"));
        if (market) {
            price = p.price;
        }
        if (!"B".equals(side) && !"S".equals(side)) {
            return Reply.error(21, "Choose buy or sell");
        }
        if (qty <= 0 || qty % p.lotSize != 0) {
            return Reply.error(22, "The quantity must be a multiple of the board lot " + p.lotSize);
        }
        if (price == null || price.signum() <= 0) {
            return Reply.error(23, "Enter a valid price");
        }
        String condition = r.get("condition_code") == null ? "" : r.get("condition_code");
        BigDecimal trigger = r.get("trigger_price") == null ? null : amount(r.get("trigger_price"));
        if (condition.length() > 0 && (trigger == null || trigger.signum() <= 0)) {
            return Reply.error(28, "Enter a valid trigger price");
        }
        if ("B".equals(side)) {
            BigDecimal cost = price.multiply(BigDecimal.valueOf(qty));
            if (withdrawable(a, p.ccy).compareTo(cost) < 0) {
                return Reply.error(24, "Insufficient " + p.ccy + " cash: " + money(withdrawable(a, p.ccy)) + " available");
            }
        } else {
            Holding h = a.holdings.get(p.key());
            long free = (h == null ? 0 : h.qty) - reservedShares(a, p);
            if (free < qty) {
                return Reply.error(25, "Insufficient shares: " + Math.max(0, free) + " available to sell");
            }
        }
        Order o = new Order();
        o.orderNo = String.valueOf(++orderSeq);
        o.account = a.code;
        o.product = p;
        o.side = side;
        o.qty = qty;
        o.price = price;
        o.type = market ? "M" : (r.get("order_type") == null ? "L" : r.get("order_type"));
        o.validity = r.get("order_validity") == null || r.get("order_validity").length() == 0 ? "DAY" : r.get("order_validity");
        o.condition = condition;
        o.trigger = trigger;
        o.status = condition.length() > 0 ? "WA" : "Q";
        o.createTime = now();
        o.updateTime = o.createTime;
        a.orders.add(0, o);
        notifyOrder(a, o);
        matchOrders(p);
        return Reply.ok("Order " + o.orderNo + " placed").f("order_no", o.orderNo);
    }

    private Reply cancelAll(Account a) {
        int n = 0;
        for (Order o : a.orders) {
            if (o.isOpen()) {
                o.status = "CAN";
                o.updateTime = now();
                notifyOrder(a, o);
                n++;
            }
        }
        pushAccount(a);
        return Reply.ok(n + " order(s) cancelled");
    }

    /** Fills every open order on p that its price now reaches (called with the lock held). */
    void matchOrders(Product p) {
        for (Account a : accounts.values()) {
            for (Order o : a.orders) {
                if (!o.isOpen() || o.product != p) {
                    continue;
                }
                if ("WA".equals(o.status)) {
                    // UT waits for a rise to the trigger, DT for a fall; SL and OCO for a move against the side
                    boolean up = "UT".equals(o.condition) || (!"DT".equals(o.condition) && "B".equals(o.side));
                    if (up ? p.price.compareTo(o.trigger) < 0 : p.price.compareTo(o.trigger) > 0) {
                        continue;
                    }
                    o.status = "Q";
                    notifyOrder(a, o);
                }
                // In this stub, an order that the price reaches is filled in full at once, at the
                // product's current price and against no counter order. So an order never stays
                // part-filled (PEX), and an unconditional market order fills as soon as it is
                // placed. On a real market, fills depend on the orders on the other side.
                boolean reached = "M".equals(o.type)
                        || ("B".equals(o.side) ? o.price.compareTo(p.price) >= 0 : o.price.compareTo(p.price) <= 0);
                if (reached) {
                    fill(a, o, o.remaining(), p.price);
                }
            }
        }
    }

    private void fill(Account a, Order o, long qty, BigDecimal price) {
        Product p = o.product;
        BigDecimal value = price.multiply(BigDecimal.valueOf(qty));
        Holding h = a.holdings.get(p.key());
        if (h == null) {
            h = new Holding();
            a.holdings.put(p.key(), h);
        }
        if ("B".equals(o.side)) {
            a.cash.put(p.ccy, a.cash(p.ccy).subtract(value));
            BigDecimal cost = h.avgCost.multiply(BigDecimal.valueOf(h.qty)).add(value);
            h.qty += qty;
            h.avgCost = cost.divide(BigDecimal.valueOf(h.qty), 4, RoundingMode.HALF_UP);
        } else {
            a.cash.put(p.ccy, a.cash(p.ccy).add(value));
            h.qty -= qty;
            if (h.qty == 0) {
                h.avgCost = BigDecimal.ZERO;
            }
        }
        BigDecimal done = o.avgPrice.multiply(BigDecimal.valueOf(o.execQty)).add(value);
        o.execQty += qty;
        o.avgPrice = done.divide(BigDecimal.valueOf(o.execQty), 4, RoundingMode.HALF_UP);
        o.status = o.execQty == o.qty ? "FEX" : "PEX";
        o.updateTime = now();
        Trade t = new Trade();
        t.tradeNo = String.valueOf(++tradeSeq);
        t.orderNo = o.orderNo;
        t.product = p;
        t.side = o.side;
        t.qty = qty;
        t.price = price;
        t.time = o.updateTime;
        a.trades.add(0, t);
        p.volume += qty;
        p.turnover = p.turnover.add(value);
        notifyOrder(a, o);
        pushAccount(a);
    }

    private void notifyOrder(Account a, Order o) {
        Reply n = orderElement(new Reply("order_trade_notification_response").f("status", "0"), o);
        for (Connection c : connections) {
            Session s = c.session;
            if (s != null && "LIVE".equals(s.stage) && s.user.accounts.contains(a.code)) {
                c.send(n.line(0));
            }
        }
    }

    /** account_update: 10000 account, 1 cash, 2 buying power, 3 market value, 4 equity (base currency). */
    private void pushAccount(Account a) {
        BigDecimal mkt = BigDecimal.ZERO;
        for (Map.Entry<String, Holding> e : a.holdings.entrySet()) {
            Product p = products.get(e.getKey());
            mkt = mkt.add(p.price.multiply(BigDecimal.valueOf(e.getValue().qty)).multiply(rate(p.ccy)));
        }
        BigDecimal avail = BigDecimal.ZERO;
        for (String ccy : a.cash.keySet()) {
            avail = avail.add(withdrawable(a, ccy).multiply(rate(ccy)));
        }
        Map<Integer, String> f = new LinkedHashMap<Integer, String>();
        f.put(10000, a.code);
        f.put(1, money(cashInBase(a)));
        f.put(2, money(avail));
        f.put(3, money(mkt));
        f.put(4, money(cashInBase(a).add(mkt)));
        String line = new Reply("account_update").tags(f).line(0);
        for (Connection c : connections) {
            Session s = c.session;
            if (s != null && "LIVE".equals(s.stage) && s.account != null && s.account.equals(a.code)) {
                c.send(line);
            }
        }
    }

    // ------------------------------------------------------------------ products and quotes

    private Reply productSearch(String exchange, String keyword) {
        String k = keyword == null ? "" : keyword.trim().toUpperCase();
        Reply r = new Reply("product_master_response").f("status", "0");
        for (Product p : products.values()) {
            if (exchange != null && exchange.length() > 0 && !exchange.equals(p.exchange)) {
                continue;
            }
            if (k.length() == 0 || p.code.toUpperCase().contains(k) || p.name.toUpperCase().contains(k) || p.nameZh.contains(k)) {
                r.child(new Reply("products").f("exchange_code", p.exchange).f("product_code", p.code)
                        .f("product_name", p.name).f("lot_size", p.lotSize).f("ccy", p.ccy).f("product_type", "EQ"));
            }
        }
        return r;
    }

    /** A quote's details (marketdata.Market.details), as fields 40, 41, ...: kind, issued shares, 1-month and 52-week ranges, P/E, yield, warrant terms. */
    static final String[] DETAIL_FIELDS = {"type", "isc", "month1High", "month1Low", "week52High", "week52Low",
            "p_e", "yield", "i_v", "e_price", "callPrice", "daysToExp", "egRatio"};

    Map<Integer, String> quoteFields(Product p) {
        Map<Integer, String> f = new LinkedHashMap<Integer, String>();
        f.put(10000, p.exchange);
        f.put(10001, p.code);
        f.put(2, p.name);
        f.put(24, p.name);
        f.put(25, p.nameZh);
        f.put(20001, "EQ");
        f.put(9, String.valueOf(p.lotSize)); // lot size (the order input reads it)
        f.put(10002, "HKEX".equals(p.exchange) ? "QUOTE_RT" : "QUOTE_DLY"); // quote type: real-time markets (HKEX) or delayed
        f.put(1, p.price.toPlainString());
        f.put(3, p.prevClose.toPlainString());
        f.put(4, p.open.toPlainString());
        f.put(5, p.high.toPlainString());
        f.put(6, p.low.toPlainString());
        f.put(7, String.valueOf(p.volume));
        f.put(21, p.turnover.setScale(0, RoundingMode.HALF_UP).toPlainString());
        f.put(11, p.price.subtract(p.tick).toPlainString());
        f.put(12, p.price.add(p.tick).toPlainString());
        StringBuilder bids = new StringBuilder();
        StringBuilder asks = new StringBuilder();
        // The five bid and ask levels are built from the price alone, not from an order book.
        // Level i sits i ticks below the price for bids and i ticks above it for asks. A bid level
        // holds 10 x lotSize x (6 - i) shares and an ask level 10 x lotSize x i. For example, with
        // a 100-share lot the best bid holds 5000 shares and the best ask 1000.
        for (int i = 1; i <= 5; i++) {
            bids.append(i > 1 ? "@" : "").append(1000 + i).append(',').append(p.price.subtract(p.tick.multiply(BigDecimal.valueOf(i))).toPlainString()).append(',').append(p.lotSize * (6 - i) * 10);
            asks.append(i > 1 ? "@" : "").append(2000 + i).append(',').append(p.price.add(p.tick.multiply(BigDecimal.valueOf(i))).toPlainString()).append(',').append(p.lotSize * i * 10);
        }
        f.put(18, bids.toString());
        f.put(19, asks.toString());
        f.put(30, trading(p) ? "0" : "83"); // trading status: 83, not trading (no price), while its IPO is open
        Market.Stock s = market.stocks.get(p.key());
        if (s != null) {
            // the market detail's details, computed from the market at this price: fields 40 on, in DETAIL_FIELDS' order
            Map<String, Object> d = market.details(s, p.price.doubleValue(), p.high.doubleValue(), p.low.doubleValue());
            for (int i = 0; i < DETAIL_FIELDS.length; i++) {
                if (d.containsKey(DETAIL_FIELDS[i])) {
                    f.put(40 + i, String.valueOf(d.get(DETAIL_FIELDS[i])));
                }
            }
        }
        if ("HKEX".equals(p.exchange)) {
            f.put(210, "01");
            f.put(686868, "Y");
        }
        return f;
    }

    /** A product trades unless it is an IPO still open for applications. */
    boolean trading(Product p) {
        for (Ipo ipo : ipos) {
            if (ipo.product == p && ipo.close.compareTo(now()) > 0) {
                return false;
            }
        }
        return true;
    }

    private Reply quotes(Connection c, String keys, boolean stream) {
        if (keys == null || keys.length() == 0) {
            return Reply.error(30, "No products");
        }
        int sent = 0;
        for (String key : keys.split(",")) {
            Product p = products.get(key.trim());
            if (p == null) {
                continue;
            }
            if (stream) {
                c.streamed.add(p.key());
            }
            c.send(new Reply("quote").tags(quoteFields(p)).line(0));
            sent++;
        }
        return sent == 0 ? Reply.error(32, "Product not found: " + keys) : Reply.ok(sent + " quote(s)");
    }

    private Reply ranking(Connection c, String code, boolean stream) {
        if (code == null || code.length() == 0) {
            return Reply.error(31, "No ranking code");
        }
        if (stream) {
            c.rankings.add(code);
        }
        c.send(new Reply("quote").tags(rankingFields(code)).line(0));
        return Reply.ok("Ranking " + code);
    }

    /** 10000 "RANK", 10001 the code, 128 the top twenty as "EXCHANGE:CODE,...". */
    Map<Integer, String> rankingFields(String code) {
        List<Product> list = new ArrayList<Product>();
        final String c = code.toUpperCase();
        // "EXCHANGE:GROUP" ranks that exchange's stocks (ALL-GP), warrants and CBBCs (WRCB-GP) or an index's constituents.
        String[] group = c.split(":");
        for (Product p : products.values()) {
            Market.Stock s = market.stocks.get(p.key());
            if (group.length < 2 || p.exchange.equals(group[0]) && (group[1].equals("ALL-GP") ? s == null || s.type <= 2
                    : group[1].equals("WRCB-GP") ? s != null && s.type > 2 : s != null && s.indexes.contains(group[1]))) {
                list.add(p);
            }
        }
        Comparator<Product> order;
        if (c.contains("VOL")) {
            order = new Comparator<Product>() { public int compare(Product a, Product b) { return Long.compare(b.volume, a.volume); } };
        } else if (c.contains("TURN")) {
            order = new Comparator<Product>() { public int compare(Product a, Product b) { return b.turnover.compareTo(a.turnover); } };
        } else {
            final int sign = c.contains("LOS") || c.contains("DOWN") || c.contains("FALL") ? 1 : -1;
            order = new Comparator<Product>() { public int compare(Product a, Product b) { return sign * Double.compare(a.changePercent(), b.changePercent()); } };
        }
        Collections.sort(list, order);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.size() && i < 20; i++) {
            b.append(i > 0 ? "," : "").append(list.get(i).key());
        }
        Map<Integer, String> f = new LinkedHashMap<Integer, String>();
        f.put(10000, "RANK");
        f.put(10001, code);
        f.put(128, b.toString());
        return f;
    }

    private void pushQuote(Product p) {
        String line = new Reply("quote").tags(quoteFields(p)).line(0);
        for (Connection c : connections) {
            if (c.streamed.contains(p.key())) {
                c.send(line);
            }
        }
    }

    /** Moves prices by a tick or so, fills the orders they reach, pushes the streamed quotes. */
    private void tick() {
        List<Product> moved = new ArrayList<Product>();
        synchronized (this) {
            for (Product p : products.values()) {
                // Prices here are a random walk: on each tick a product moves by -2 to +2 ticks,
                // and a step of 0 leaves it where it is. A move that would take it below 90% or
                // above 110% of the previous close is skipped. A random volume of 1 to 20 board
                // lots is booked at the new price. A live trading server takes prices and volumes
                // from the exchange instead.
                int step = random.nextInt(5) - 2;
                if (step == 0 || !trading(p)) {
                    continue;
                }
                BigDecimal next = p.price.add(p.tick.multiply(BigDecimal.valueOf(step)));
                BigDecimal floor = p.prevClose.multiply(new BigDecimal("0.9"));
                BigDecimal ceiling = p.prevClose.multiply(new BigDecimal("1.1"));
                if (next.compareTo(floor) < 0 || next.compareTo(ceiling) > 0) {
                    continue;
                }
                p.price = next;
                p.high = p.high.max(next);
                p.low = p.low.min(next);
                long traded = (long) p.lotSize * (1 + random.nextInt(20));
                p.volume += traded;
                p.turnover = p.turnover.add(next.multiply(BigDecimal.valueOf(traded)));
                matchOrders(p);
                moved.add(p);
            }
        }
        for (Product p : moved) {
            pushQuote(p);
        }
        for (Connection c : connections) {
            for (String code : c.rankings.toArray(new String[0])) {
                c.send(new Reply("quote").tags(rankingFields(code)).line(0));
            }
        }
    }

    // ------------------------------------------------------------------ accounts, statements, IPOs

    private Reply managedAccounts(User u, String keyword) {
        Reply r = new Reply("managed_client_acc_enq_response").f("status", "0");
        String k = keyword == null ? "" : keyword.trim().toUpperCase();
        for (String code : u.accounts) {
            Account a = accounts.get(code);
            if (k.length() == 0 || code.contains(k) || a.name.toUpperCase().contains(k)) {
                r.child(new Reply("items").f("id", code).f("title", a.name).f("value", code + " " + a.name));
            }
        }
        return r;
    }

    private Reply statements(Account a) {
        StringBuilder dates = new StringBuilder();
        StringBuilder paths = new StringBuilder();
        // as the app reads them: yyyyMMdd dates and their paths, each list joined by "%%"
        for (String d : a.statementDates) {
            dates.append(dates.length() > 0 ? "%%" : "").append(d.replace("-", ""));
            paths.append(paths.length() > 0 ? "%%" : "").append("statements/").append(a.code).append('/').append(d.replace("-", "")).append(".pdf");
        }
        Reply r = new Reply("mobile_daily_statement_enq_response").f("status", "0");
        if (dates.length() > 0) {
            r.f("daily_statement_dateStr", dates).f("daily_statement_pathStr", paths);
        }
        return r;
    }

    private Reply statement(Account a, String path) {
        String prefix = "statements/" + a.code + "/";
        if (path == null || !path.startsWith(prefix) || !path.endsWith(".pdf")) {
            return Reply.error(40, "No such statement");
        }
        String name = path.substring(prefix.length(), path.length() - 4);
        String date = name.length() == 8 ? name.substring(0, 4) + "-" + name.substring(4, 6) + "-" + name.substring(6) : name;
        if (!a.statementDates.contains(date)) {
            return Reply.error(40, "No statement for " + date);
        }
        // The statement for a chosen date lists the account's cash and holdings as they stand now,
        // not as they stood at the close of that date. Of the trades, it lists only those stamped
        // with that date.
        List<String> lines = new ArrayList<String>();
        lines.add("Daily statement " + date + "  Account " + a.code + " " + a.name);
        for (Map.Entry<String, BigDecimal> e : a.cash.entrySet()) {
            lines.add("Cash " + e.getKey() + " " + money(e.getValue()));
        }
        for (Map.Entry<String, Holding> e : a.holdings.entrySet()) {
            if (e.getValue().qty != 0) {
                lines.add("Holding " + e.getKey() + " " + e.getValue().qty);
            }
        }
        for (Trade t : a.trades) {
            if (t.time.startsWith(date)) {
                lines.add("Trade " + t.tradeNo + " " + t.side + " " + t.qty + " " + t.product.key() + " @ " + t.price.toPlainString());
            }
        }
        return new Reply("gen_mobile_daily_statement_enq_response").f("status", "0").f("hexStr", hex(Pdf.text(lines)));
    }

    private static String hex(byte[] data) {
        StringBuilder b = new StringBuilder(data.length * 2);
        for (byte x : data) {
            b.append(Character.forDigit((x >> 4) & 15, 16)).append(Character.forDigit(x & 15, 16));
        }
        return b.toString();
    }

    private Reply ipoMaster() {
        Reply r = new Reply("ipo_master_enq_response").f("status", "0");
        for (Ipo i : ipos) {
            r.child(new Reply("ipo").f("exchange_code", i.product.exchange).f("product_code", i.product.code)
                    .f("name", i.product.name).f("name_big5", i.nameBig5).f("name_gb", i.nameGb)
                    .f("start_time", i.start).f("close_time", i.close).f("price", i.price.toPlainString())
                    .f("lot_size", i.product.lotSize));
        }
        return r;
    }

    private Reply ipoApplications(Account a) {
        Reply r = new Reply("client_ipo_enq_response").f("status", "0");
        for (IpoApplication ap : a.ipoApplications) {
            r.child(new Reply("application").f("application_no", ap.applicationNo).f("exchange_code", ap.ipo.product.exchange)
                    .f("product_code", ap.ipo.product.code).f("name", ap.ipo.product.name).f("qty", ap.qty)
                    .f("amount", money(ap.amount)).f("charge", money(ap.charge)).f("interest", money(ap.interest))
                    .f("loan_amt", money(ap.loanAmount)).f("create_time", ap.time).f("status", ap.status)
                    .f("web_cancel", "APPLIED".equals(ap.status) ? "Y" : "N"));
        }
        return r;
    }

    /** Reserves qty x price (less the loan, remark = loan percent) plus the fee from the cash and lists the application. */
    private Reply ipoApply(Account a, Map<String, String> r) {
        Ipo ipo = null;
        for (Ipo i : ipos) {
            if (i.product.exchange.equals(r.get("exchange_code")) && i.product.code.equals(r.get("product_code"))) {
                ipo = i;
            }
        }
        if (ipo == null) {
            return Reply.error(42, "No IPO " + r.get("exchange_code") + " " + r.get("product_code"));
        }
        String time = now();
        if (time.compareTo(ipo.start) < 0 || time.compareTo(ipo.close) > 0) {
            return Reply.error(43, "The IPO is not open for application");
        }
        long qty;
        int loanPercent;
        try {
            qty = Long.parseLong(r.get("qty"));
            loanPercent = r.get("remark") == null ? 0 : Integer.parseInt(r.get("remark").trim());
        } catch (RuntimeException e) {
            return Reply.error(44, "Enter the quantity");
        }
        if (qty <= 0 || qty % ipo.product.lotSize != 0 || loanPercent < 0 || loanPercent > 90) {
            return Reply.error(44, "The quantity must be whole lots of " + ipo.product.lotSize);
        }
        for (IpoApplication ap : a.ipoApplications) {
            if (ap.ipo == ipo && "APPLIED".equals(ap.status)) {
                return Reply.error(45, "An application for " + ipo.product.code + " is already in");
            }
        }
        IpoApplication ap = new IpoApplication();
        ap.ipo = ipo;
        ap.qty = qty;
        ap.amount = ipo.price.multiply(BigDecimal.valueOf(qty));
        ap.loanAmount = ap.amount.multiply(BigDecimal.valueOf(loanPercent)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        ap.charge = IPO_FEE;
        String ccy = ipo.product.ccy;
        BigDecimal reserve = ap.amount.subtract(ap.loanAmount).add(ap.charge);
        if (withdrawable(a, ccy).compareTo(reserve) < 0) {
            return Reply.error(46, "Not enough cash: " + money(reserve) + " " + ccy + " needed");
        }
        a.cash.put(ccy, a.cash(ccy).subtract(reserve));
        ap.applicationNo = "IPO" + (a.ipoApplications.size() + 1);
        ap.time = time;
        ap.status = "APPLIED";
        a.ipoApplications.add(0, ap);
        pushAccount(a);
        return Reply.ok("Application " + ap.applicationNo + " for " + qty + " " + ipo.product.code + " received");
    }

    private Reply ipoCancel(Account a, String exchange, String code) {
        for (IpoApplication ap : a.ipoApplications) {
            if (ap.ipo.product.exchange.equals(exchange) && ap.ipo.product.code.equals(code) && "APPLIED".equals(ap.status)) {
                ap.status = "CANCELLED";
                a.cash.put(ap.ipo.product.ccy, a.cash(ap.ipo.product.ccy).add(ap.amount).subtract(ap.loanAmount).add(ap.charge));
                pushAccount(a);
                return Reply.ok("Application " + ap.applicationNo + " cancelled");
            }
        }
        return Reply.error(41, "No cancellable application for " + exchange + " " + code);
    }

    // ------------------------------------------------------------------ helpers and demo state

    /** The stand-in keeps the exchange's clock, Hong Kong time (GMT+8), as the app's "today" filter reads it. */
    private static String now() {
        return hongKong("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String day(int offset) {
        return hongKong("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private static SimpleDateFormat hongKong(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format;
    }

    private static String join(List<String> list) {
        StringBuilder b = new StringBuilder();
        for (String s : list) {
            b.append(b.length() > 0 ? "," : "").append(s);
        }
        return b.toString();
    }

    private String joinNames(List<String> codes) {
        List<String> names = new ArrayList<String>();
        for (String c : codes) {
            names.add(accounts.get(c).name);
        }
        return join(names);
    }

    private Product product(String ex, String code, String name, String zh, String ccy, int lot, String tick, String price) {
        Market.Stock s = market.stocks.get(ex + ":" + code);
        Product p = new Product(ex, code, s == null ? name : s.name, zh, ccy, lot, tick, s == null ? price : BigDecimal.valueOf(s.prevClose).toPlainString());
        if (s != null) {
            p.price = BigDecimal.valueOf(s.price);
            p.open = BigDecimal.valueOf(s.open);
            p.high = BigDecimal.valueOf(s.high);
            p.low = BigDecimal.valueOf(s.low);
            p.volume = s.volume;
            p.turnover = BigDecimal.valueOf(s.turnover());
        }
        products.put(p.key(), p);
        return p;
    }

    private void seed() {
        systemFeatures.put("PwdResetInputIDCode", "Y");
        systemFeatures.put("IDCodeInputPattern", "X000000(0)");
        systemFeatures.put("DisableResetPasswordLinkSMS", "N");
        String[] defaults = {"SiteID", "DEMO", "PortfolioAutoRefreshTimeInterval", "30000", "PortfolioShowLoading", "Y",
                "ResendOTPTimeIntervalForSMS", "60", "ResendOTPTimeIntervalForEMAIL", "60",
                "FundCheckingEnabled", "Y", "CreditLimitCode", "CREDIT", "MobDisclaimerVersion", "1", "SkipAgreedMobDisclaimer", "Y",
                "DisclaimerText", "Investment involves risks. Prices of securities may go up as well as down.",
                "OrderExpiryDateOffset", "30", "OrderExpiryDateOffsetIncHoliday", "0", "TradingMode", "S",
                "ChartMarkets", "HKEX,US", "IndexBarDisabled", "N", "SoftwareTokenTokenAppIdAndroid", "hk.com.lanberel.igbsc.trade"};
        for (int i = 0; i < defaults.length; i += 2) {
            userSettings.put(defaults[i], defaults[i + 1]);
        }
        pointAt("http://127.0.0.1:" + (DEFAULT_PORT + 1) + "/", "http://127.0.0.1:" + (DEFAULT_PORT + 2) + "/");
        rates.put("HKD", BigDecimal.ONE);
        rates.put("USD", new BigDecimal("7.80"));
        rates.put("CNY", new BigDecimal("1.08"));

        Product tencent = product("HKEX", "00700", "Dragon Tech", "\u9f8d\u9a30\u79d1\u6280", "HKD", 100, "0.2", "332.40");
        Product hsbc = product("HKEX", "00005", "Pacific Bank Group", "\u592a\u5e73\u6d0b\u9280\u884c", "HKD", 400, "0.05", "62.10");
        product("HKEX", "00941", "Red Star Mobile", "\u7d05\u661f\u79fb\u52d5", "HKD", 500, "0.05", "66.55");
        product("HKEX", "02800", "TRACKER FUND", "\u76c8\u5bcc\u57fa\u91d1", "HKD", 500, "0.02", "18.40");
        product("HKEX", "01299", "AIA", "\u53cb\u90a6\u4fdd\u96aa", "HKD", 200, "0.05", "58.35");
        Product apple = product("US", "AAPL", "APPLE INC", "\u860b\u679c", "USD", 1, "0.01", "190.50");
        product("US", "MSFT", "MICROSOFT CORP", "\u5fae\u8edf", "USD", 1, "0.01", "410.20");
        product("SHA", "600519", "KWEICHOW MOUTAI", "\u8cb4\u5dde\u8305\u53f0", "CNY", 100, "0.01", "1680.00");
        product("SZA", "000001", "PING AN BANK", "\u5e73\u5b89\u9280\u884c", "CNY", 100, "0.01", "10.85");
        Product newIssue = product("HKEX", "09999", "DEMO NEW ISSUE", "\u793a\u7bc4\u65b0\u80a1", "HKD", 1000, "0.01", "8.50");
        // The market's other Hong Kong listings trade here too, so each row of its tables has a quote.
        for (Market.Stock s : market.stocks.values()) {
            if (s.exchange.equals("HKEX") && s.type != 5 && !products.containsKey("HKEX:" + s.code)) {
                product("HKEX", s.code, s.name, s.name, "HKD", s.type > 2 ? 1000 : 100, s.prevClose < 10 ? "0.01" : s.prevClose < 200 ? "0.05" : "0.2", "0");
            }
        }
        Ipo ipo = new Ipo(newIssue, "\u793a\u7bc4\u65b0\u80a1", "\u793a\u8303\u65b0\u80a1", day(-2) + " 09:00:00", day(3) + " 12:00:00", "8.50");
        ipos.add(ipo);

        Account a1 = new Account("100001", "CHAN TAI MAN");
        a1.cash.put("HKD", new BigDecimal("500000.00"));
        a1.cash.put("USD", new BigDecimal("20000.00"));
        hold(a1, tencent, 1000, "320.00");
        hold(a1, hsbc, 2000, "55.00");
        hold(a1, apple, 50, "150.00");
        a1.bankAccounts.add(new String[]{"024", "024-123456-001", "HKD"});
        a1.statementDates.add(day(-2));
        a1.statementDates.add(day(-1));
        CashMove dep = cashMove(a1, DEPOSIT, "HKD", new BigDecimal("100000.00"), null);
        dep.status = "Y";
        CashMove edda = cashMove(a1, EDDA, "HKD", new BigDecimal("20000.00"), null);
        edda.status = "Y";
        IpoApplication app = new IpoApplication();
        app.applicationNo = "IPO1";
        app.ipo = ipo;
        app.qty = 2000;
        app.amount = ipo.price.multiply(BigDecimal.valueOf(app.qty));
        app.charge = IPO_FEE;
        app.time = now();
        app.status = "APPLIED";
        a1.ipoApplications.add(app);
        a1.cash.put("HKD", a1.cash("HKD").subtract(app.amount).subtract(app.charge));
        accounts.put(a1.code, a1);

        Account a2 = new Account("100002", "WONG SIU MING");
        a2.cash.put("HKD", new BigDecimal("80000.00"));
        hold(a2, hsbc, 400, "60.00");
        a2.bankAccounts.add(new String[]{"004", "004-888888-838", "HKD"});
        accounts.put(a2.code, a2);
        Account a3 = new Account("100003", "WONG SIU MING (JOINT)");
        a3.cash.put("HKD", new BigDecimal("30000.00"));
        accounts.put(a3.code, a3);

        User demo = new User("demo", "demo1234", "24681357", "NONE", "U001");
        demo.email = "demo@example.com";
        demo.mobile = "91234567";
        demo.idCode = "A123456(7)";
        demo.accounts.add("100001");
        users.put(demo.loginId, demo);
        User demo2 = new User("demo2", "demo5678", "13572468", "SMS", "U002");
        demo2.email = "demo2@example.com";
        demo2.mobile = "98765432";
        demo2.idCode = "B765432(1)";
        demo2.userAuth = true;
        demo2.accounts.add("100002");
        demo2.accounts.add("100003");
        users.put(demo2.loginId, demo2);
        Account a4 = new Account("100004", "LEE KA YAN");
        a4.cash.put("HKD", new BigDecimal("250000.00"));
        a4.cash.put("CNY", new BigDecimal("50000.00"));
        a4.bankAccounts.add(new String[]{"012", "012-555555-012", "HKD"});
        accounts.put(a4.code, a4);
        User demo3 = new User("demo3", "demo9012", "86421357", "2ND_PWD", "U003");
        demo3.email = "demo3@example.com";
        demo3.mobile = "90001111";
        demo3.idCode = "C111222(3)";
        demo3.accounts.add("100004");
        users.put(demo3.loginId, demo3);
        Account a5 = new Account("100005", "HO MEI LING");
        a5.cash.put("HKD", new BigDecimal("60000.00"));
        accounts.put(a5.code, a5);
        // a password as "Forgot password" leaves it: to be changed at the next login
        User demo4 = new User("demo4", "temp4321", "97531864", "NONE", "U004");
        demo4.email = "demo4@example.com";
        demo4.mobile = "92223333";
        demo4.idCode = "D333444(5)";
        demo4.forceChangePassword = true;
        demo4.accounts.add("100005");
        users.put(demo4.loginId, demo4);
        Account a6 = new Account("100006", "YEUNG WING SZE");
        a6.cash.put("HKD", new BigDecimal("120000.00"));
        accounts.put(a6.code, a6);
        // the software token is on: the login offers its set-up, then asks for its code
        User demo5 = new User("demo5", "demo1357", "75318642", "NONE", "U005");
        demo5.email = "demo5@example.com";
        demo5.mobile = "93334444";
        demo5.idCode = "E444555(6)";
        demo5.softwareToken = true;
        demo5.accounts.add("100006");
        users.put(demo5.loginId, demo5);
        for (User u : users.values()) {
            u.settings.put("LanberelFDServiceV2Token", "FD" + u.userCode);
            u.settings.put("SoftwareTokenEncryptionKeyAndroid", "TOKENKEY" + u.userCode + u.loginId);
        }
        demo3.settings.put("TradingMode", "SD");
    }

    private static void hold(Account a, Product p, long qty, String avgCost) {
        Holding h = new Holding();
        h.qty = qty;
        h.avgCost = new BigDecimal(avgCost);
        a.holdings.put(p.key(), h);
    }
}
