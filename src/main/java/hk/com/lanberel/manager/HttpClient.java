package hk.com.lanberel.manager;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The app's shared OkHttp client for plain HTTP(S) GETs to the market-data and profile services.
 * Replies arrive on OkHttp's thread through the caller's Callback.
 */
public final class HttpClient {

    private static final HttpClient instance = new HttpClient();

    public final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();

    public static HttpClient getInstance() {
        return instance;
    }

    private HttpClient() {
    }

    /** Starts a GET of url; callback gets onResponse or onFailure. */
    public Call enqueue(String url, Callback callback) {
        Request request = new Request.Builder().url(url).get().build();
        Call call = client.newCall(request);
        call.enqueue(callback);
        return call;
    }
}
