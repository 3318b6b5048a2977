/*
 * Builds a form body from the screen's token and language, plus the document and video when
 * signing. It posts the body in doInBackground and hands the parsed reply back to the activity in
 * onPostExecute. The screen's fields (kycDomain, documentUrl, uploadVideo, videoPath) are read on
 * the background thread. error carries the failure text across, and a null reply means the
 * transport or parsing failed.
 */
package app.camera;

import android.os.AsyncTask;
import android.util.Base64;

import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.ui.activity.openAccount.SignPDFActivity;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * One call to the signing service ({kycDomain}a_common/a_api/api.php, form POST, the same service
 * as the liveness upload). Type 0 applies for the applicant's certificate (action
 * applyPersonCert), type 1 signs the document (action signPdf), with the recorded video when the
 * screen asks for it. The reply is JSON: error_no "0" with cert_info or a URL-encoded url, else
 * error_info.
 */
public final class SignCertTask extends AsyncTask<Object, Void, JSONObject> {

    public final SignPDFActivity activity;
    /**
     * Appended to the body as is, so it must already be form-encoded.
     */
    public final String encodedToken;
    public final int type;
    public String error;

    public SignCertTask(SignPDFActivity activity, String encodedToken, int type) {
        this.activity = activity;
        this.encodedToken = encodedToken;
        this.type = type;
    }

    String buildBody() throws IOException {
        String lang = String.valueOf(LanguageManager.instance.getAOSWebLangNum());
        // Any type other than 0 falls through to signing.
        if (type == 0) {
            return "action=applyPersonCert&token=" + encodedToken + "&lang=" + lang;
        }
        StringBuilder body = new StringBuilder("action=signPdf&token=").append(encodedToken).append("&lang=").append(lang);
        if (activity.documentUrl != null) {
            body.append("&document=").append(URLEncoder.encode(activity.documentUrl, "UTF-8"));
        }
        // The whole video file is read into memory, Base64-encoded and then URL-encoded, so the
        // body is about a third larger than the file before escaping.
        if (activity.uploadVideo && activity.videoPath != null) {
            body.append("&video_content=").append(URLEncoder.encode(
                    Base64.encodeToString(readFile(new File(activity.videoPath)), Base64.DEFAULT), "UTF-8"));
        }
        return body.toString();
    }

    /**
     * Copies the file in 8 KB chunks until read returns -1. A missing file throws, and
     * doInBackground turns that into error.
     */
    static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    @Override
    protected JSONObject doInBackground(Object... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(activity.kycDomain + "a_common/a_api/api.php").openConnection();
            connection.setConnectTimeout(60000);
            connection.setReadTimeout(60000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(buildBody().getBytes(StandardCharsets.UTF_8));
            }
            // A non-200 status stops before the body is read, so an error page is never parsed.
            if (connection.getResponseCode() != 200) {
                error = "HTTP " + connection.getResponseCode();
                return null;
            }
            StringBuilder reply = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    reply.append(line);
                }
            }
            String text = reply.toString();
            // Keeps only the text from the first '{' to the last '}', dropping anything printed
            // around the JSON. With no '{', substring gets -1 and throws, which ends in the catch
            // below.
            return new JSONObject(text.substring(text.indexOf('{'), text.lastIndexOf('}') + 1));
        } catch (Exception e) {
            // Some exceptions carry no message; toString then supplies at least the class name.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject reply) {
        activity.hideLoading();
        if (reply == null) {
            activity.showError(error);
            return;
        }
        // A missing error_no also counts as failure.
        if (!"0".equals(reply.optString("error_no"))) {
            activity.showError(reply.optString("error_info"));
            return;
        }
        if (type == 0) {
            activity.onCertificate(reply.optString("cert_info"));
            return;
        }
        // If decoding throws on a malformed escape, the raw url is passed instead, so a successful
        // signing always reaches onSigned.
        try {
            activity.onSigned(URLDecoder.decode(reply.optString("url"), "UTF-8"));
        } catch (IOException | IllegalArgumentException e) {
            activity.onSigned(reply.optString("url"));
        }
    }
}
