// Stand-in for the broker's account-opening and software-token services, for tests and local
// runs: an HTTP server on 127.0.0.1 (port given; 0 picks a free one). It serves
//  - POST {base}a_common/a_api/api.php, the KYC service the liveness upload (DFMainActivity) and
//    document signing (SignCertTask) call: form fields action, token, image_content,
//    video_content / content, document. It checks what it gets (a known token, Base64 that decodes,
//    a JPEG image, a certificate before signing), keeps each applicant's steps (face image, video,
//    certificate, signed document) and answers {"error_no":"0","url":...} with the address of the
//    applicant's next page, or {"error_no":"1","error_info":...}; applyPersonCert answers cert_info.
//  - GET {base}kyc/next.php?token=T&lang=.., the account-opening pages: the step that applicant
//    still lacks (the video with the signed agreement, then the liveness check, then done), each
//    with a button that calls the app's "Android" bridge; kyc/signed.php?token=T serves the signed
//    document.
//  - GET on any other path, the software-token registration service (TaskRunner kind 13) named by
//    softwareTokenRegistrationUrl: with site_id and client_acc it registers a new token and answers
//    result_code 0 with a fresh Base32 sw_token and the broker fields (result_code 1 and result_msg
//    for a missing field or a past expiry_date); action=confirm records a confirmation answer;
//    action=secret&client_acc=A answers the account's latest token to the trading server;
//    without parameters it serves the registration page (an "otp" field filled by the app).
// Every reply carries the HTTP Date header, which the authenticator's time sync reads.
//
// Run: java -cp <classes> kycserver.KycServer [port]   (default 9820); then point the app at it
// with the intent extra kycDomain = "http://127.0.0.1:<port>/" and
// ExtendedApplication.softwareTokenRegistrationUrl = "http://127.0.0.1:<port>/st/register?lang=".
package kycserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KycServer {

    /** One applicant's account-opening steps, null until done. */
    public static final class Applicant {
        public volatile byte[] image;
        public volatile byte[] video;
        public volatile String certificate;
        public volatile String signedDocument;

        /** The step this applicant still lacks: video (with the signed agreement), liveness or done. */
        public String nextStep() {
            return signedDocument == null ? "video" : image == null || video == null ? "liveness" : "done";
        }
    }

    public final HttpServer server;
    /** token -> applicant; only known tokens are served. */
    public final Map<String, Applicant> applicants = new ConcurrentHashMap<>();
    /** registration id -> Base32 secret of the tokens handed out. */
    public final Map<String, String> registrations = new ConcurrentHashMap<>();
    /** client account -> Base32 secret of its latest token, which the trading server checks codes against. */
    public final Map<String, String> accountTokens = new ConcurrentHashMap<>();
    public final List<Map<String, String>> confirmations = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextRegistration = 1000;

    public KycServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        applicants.put("demo-token", new Applicant());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        KycServer kyc = new KycServer(args.length > 0 ? Integer.parseInt(args[0]) : 9820);
        kyc.start();
        System.out.println("KYC / token stand-in on http://127.0.0.1:" + kyc.port() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("a_common/a_api/api.php")) {
                if (!"POST".equals(exchange.getRequestMethod())) {
                    send(exchange, 405, "text/plain", "POST only");
                    return;
                }
                send(exchange, 200, "application/json", kyc(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8))));
                return;
            }
            if (path.contains("/kyc/")) {
                page(exchange, path, parse(exchange.getRequestURI().getRawQuery()));
                return;
            }
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if ("confirm".equals(query.get("action"))) {
                confirmations.add(query);
                send(exchange, 200, "application/json", "{\"result_code\":\"0\"}");
            } else if ("secret".equals(query.get("action"))) {
                String secret = accountTokens.get(query.getOrDefault("client_acc", ""));
                send(exchange, 200, "application/json", secret == null ? "{\"result_code\":\"1\"}"
                        : "{\"result_code\":\"0\",\"sw_token\":\"" + secret + "\"}");
            } else if (query.containsKey("site_id") || query.containsKey("client_acc")) {
                send(exchange, 200, "application/json", register(query));
            } else {
                send(exchange, 200, "text/html", "<html><body><form><input id=\"site\" value=\"HIS\"/>"
                        + "<input id=\"acc\"/><input id=\"otp\"/><button type=\"button\" onclick=\""
                        + "LanberelToken.requestOtp(document.getElementById('site').value,"
                        + "document.getElementById('acc').value)\">OTP</button></form></body></html>");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    String kyc(Map<String, String> form) {
        String action = form.getOrDefault("action", "");
        String token = form.getOrDefault("token", "");
        Applicant applicant = applicants.get(token);
        if (applicant == null) {
            return error("Invalid token");
        }
        switch (action) {
            case "uploadVideoAndImage": {
                byte[] image = decode(form.get("image_content"));
                byte[] video = decode(form.get("video_content"));
                if (image == null || video == null) {
                    return error("Content is not Base64");
                }
                if (image.length > 0 && !(image.length > 2 && (image[0] & 0xff) == 0xFF && (image[1] & 0xff) == 0xD8)) {
                    return error("Image is not a JPEG");
                }
                applicant.image = image;
                applicant.video = video;
                return ok(token);
            }
            case "gdcaUploadVideo":
            case "reUploadVideo": {
                byte[] video = decode(form.get("gdcaUploadVideo".equals(action) ? "video_content" : "content"));
                if (video == null || video.length == 0) {
                    return error("No video");
                }
                applicant.video = video;
                return ok(token);
            }
            case "applyPersonCert":
                applicant.certificate = "CN=" + token + ", SN=" + Long.toHexString(random.nextLong());
                return "{\"error_no\":\"0\",\"cert_info\":\"" + applicant.certificate + "\"}";
            case "signPdf": {
                byte[] video = decode(form.get("video_content"));
                if (applicant.certificate == null) {
                    return error("No certificate");
                }
                if (video == null) {
                    return error("Content is not Base64");
                }
                if (video.length > 0) {
                    applicant.video = video;
                }
                applicant.signedDocument = form.getOrDefault("document", "") + " signed by " + applicant.certificate
                        + (video.length > 0 ? " with a video of " + video.length + " bytes" : "");
                return "{\"error_no\":\"0\",\"url\":\"" + encode(base() + "kyc/signed.php?token=" + token) + "\"}";
            }
            default:
                return error("Unknown action " + action);
        }
    }

    /** The account-opening pages: next.php shows the applicant's next step, signed.php the signed document. */
    private void page(HttpExchange exchange, String path, Map<String, String> query) throws IOException {
        String token = query.getOrDefault("token", "");
        Applicant applicant = applicants.get(token);
        if (applicant == null) {
            send(exchange, 403, "text/html", "<html><body><p>Invalid token</p></body></html>");
        } else if (path.endsWith("/kyc/signed.php") && applicant.signedDocument != null) {
            send(exchange, 200, "text/plain", applicant.signedDocument);
        } else if (!path.endsWith("/kyc/next.php")) {
            send(exchange, 404, "text/plain", "Not found");
        } else {
            String step = applicant.nextStep();
            String call = "video".equals(step)
                    ? "Android.recordVideo('" + base() + "','" + token + "','" + base() + "kyc/agreement.pdf',true)"
                    : "liveness".equals(step) ? "Android.startLiveness('" + base() + "','" + token + "')" : null;
            send(exchange, 200, "text/html", "<html><body><h3>Account opening: " + step + "</h3>"
                    + (call == null ? "<p>" + applicant.signedDocument + "</p>"
                    : "<button type=\"button\" onclick=\"" + call + "\">" + step + "</button>") + "</body></html>");
        }
    }

    String register(Map<String, String> query) {
        String site = query.get("site_id");
        String account = query.get("client_acc");
        if (site == null || site.isEmpty() || account == null || account.isEmpty()) {
            return "{\"result_code\":\"1\",\"result_msg\":\"site_id and client_acc are required\"}";
        }
        String expiry = query.get("expiry_date");
        if (expiry != null && expiry.matches("\\d{8}")
                && expiry.compareTo(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date())) < 0) {
            return "{\"result_code\":\"1\",\"result_msg\":\"Registration code expired\"}";
        }
        byte[] key = new byte[20];
        random.nextBytes(key);
        String secret = base32(key);
        String id;
        synchronized (this) {
            id = String.valueOf(nextRegistration++);
        }
        registrations.put(id, secret);
        accountTokens.put(account, secret);
        return "{\"result_code\":\"0\",\"sw_token\":\"" + secret + "\",\"broker_name\":\"Demo Broker (" + site
                + ")\",\"broker_image\":\"\",\"broker_info_url\":\"http://127.0.0.1:" + port()
                + "/broker\",\"registration_id\":\"" + id + "\",\"registration_datetime\":\""
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\"}";
    }

    /** The reply to an upload: the address of the applicant's next page, ready for the language key. */
    private String ok(String token) {
        return "{\"error_no\":\"0\",\"url\":\"" + encode(base() + "kyc/next.php?token=" + token + "&") + "\"}";
    }

    public String base() {
        return "http://127.0.0.1:" + port() + "/";
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String error(String info) {
        return "{\"error_no\":\"1\",\"error_info\":\"" + info.replace("\"", "'") + "\"}";
    }

    /** Null when value is not Base64; empty for an empty or missing value. */
    static byte[] decode(String value) {
        if (value == null || value.isEmpty()) {
            return new byte[0];
        }
        try {
            return Base64.getMimeDecoder().decode(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    static String base32(byte[] data) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        StringBuilder out = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : data) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                out.append(alphabet.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) {
            out.append(alphabet.charAt((buffer << (5 - bits)) & 31));
        }
        return out.toString();
    }

    static Map<String, String> parse(String encoded) {
        Map<String, String> values = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return values;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                values.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                values.put(name, value);
            }
        }
        return values;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
