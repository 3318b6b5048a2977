package network;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The app's shared HTTP client for chart, news and market-info data. request() runs
 * asynchronously and answers through the callback; get() runs on the calling thread.
 */
public final class ChartRequester {
    private static final ChartRequester instance = new ChartRequester();

    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static ChartRequester getInstance() {
        return instance;
    }

    public void request(String url, Callback callback) {
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /** GET url and return the body text; a status other than 2xx is an IOException naming it. */
    public String get(String url) throws IOException {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            String text = body == null ? "" : body.string();
            if (!response.isSuccessful()) {
                throw new HttpStatusException(response.code(), url, text);
            }
            return text;
        }
    }

    /** A reply whose status is not 2xx. */
    public static final class HttpStatusException extends IOException {
        public final int status;

        public HttpStatusException(int status, String url, String body) {
            super("HTTP " + status + " for " + url + (body.isEmpty() ? "" : ": " + body));
            this.status = status;
        }
    }
}
