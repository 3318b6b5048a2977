// Stand-in for the broker's account-opening and software-token services, for tests and local
// runs: an HTTP server on 127.0.0.1 (port given; 0 picks a free one). It serves
//  - POST {base}a_common/a_api/api.php, the KYC service the liveness upload (DFMainActivity) and
//    document signing (SignCertTask) call: form fields action, token, image_content,
//    video_content / content, document. It checks what it gets (a known token, Base64 that decodes,
//    a JPEG image) and answers {"error_no":"0","url":...} or {"error_no":"1","error_info":...};
//    applyPersonCert answers cert_info.
//  - GET on any other path, the software-token registration service (TaskRunner kind 13) named by
//    softwareTokenRegistrationUrl: with site_id and client_acc it registers a new token and answers
//    result_code 0 with a fresh Base32 sw_token and the broker fields (result_code 1 and result_msg
//    for a missing field or a past expiry_date); action=confirm records a confirmation answer;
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
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class KycServer {

    /** One accepted upload or signature, kept for inspection. */
    public static final class Record {
        public final String action;
        public final String token;
        public final int imageBytes;
        public final int videoBytes;

        Record(String action, String token, int imageBytes, int videoBytes) {
            this.action = action;
            this.token = token;
            this.imageBytes = imageBytes;
            this.videoBytes = videoBytes;
        }
    }

    public final HttpServer server;
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    public final List<Record> records = new CopyOnWriteArrayList<>();
    /** registration id -> Base32 secret of the tokens handed out. */
    public final Map<String, String> registrations = new ConcurrentHashMap<>();
    public final List<Map<String, String>> confirmations = new CopyOnWriteArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextRegistration = 1000;

    public KycServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        tokens.add("demo-token");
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
            if ("HEAD".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
            Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
            if ("confirm".equals(query.get("action"))) {
                confirmations.add(query);
                send(exchange, 200, "application/json", "{\"result_code\":\"0\"}");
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
        if (!tokens.contains(token)) {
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
                records.add(new Record(action, token, image.length, video.length));
                return ok("kyc/next.php?step=verified");
            }
            case "gdcaUploadVideo":
            case "reUploadVideo": {
                byte[] video = decode(form.get("gdcaUploadVideo".equals(action) ? "video_content" : "content"));
                if (video == null || video.length == 0) {
                    return error("No video");
                }
                records.add(new Record(action, token, 0, video.length));
                return ok("kyc/next.php?step=video");
            }
            case "applyPersonCert":
                records.add(new Record(action, token, 0, 0));
                return "{\"error_no\":\"0\",\"cert_info\":\"CN=" + token + ", SN=" + Long.toHexString(random.nextLong()) + "\"}";
            case "signPdf": {
                byte[] video = decode(form.get("video_content"));
                records.add(new Record(action, token, 0, video == null ? 0 : video.length));
                return ok("kyc/signed.php?doc=" + records.size());
            }
            default:
                return error("Unknown action " + action);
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
        return "{\"result_code\":\"0\",\"sw_token\":\"" + secret + "\",\"broker_name\":\"Demo Broker (" + site
                + ")\",\"broker_image\":\"\",\"broker_info_url\":\"http://127.0.0.1:" + port()
                + "/broker\",\"registration_id\":\"" + id + "\",\"registration_datetime\":\""
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + "\"}";
    }

    private String ok(String relative) {
        try {
            return "{\"error_no\":\"0\",\"url\":\"" + URLEncoder.encode("http://127.0.0.1:" + port() + "/" + relative, "UTF-8") + "\"}";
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
