package hk.lanberel.ketradepro.marketinfo.network;

import com.google.gson.Gson;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.SpiceRequest;
import com.octo.android.robospice.retry.RetryPolicy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import config.AppConfig;
import network.ChartRequester;

/**
 * A market-info GET: the path (with its query) is resolved against the market-info base URL
 * (AppConfig.mktInfoBaseURL) and the JSON reply is read with Gson into the result type.
 * Requests run on the spice service's threads. A 4xx reply (e.g. an unknown stock code) fails
 * at once; other failures are tried twice more, a second apart.
 */
public abstract class MarketInfoRequest<T> extends SpiceRequest<T> {
    static final Gson gson = new Gson();

    protected MarketInfoRequest(Class<T> resultType) {
        super(resultType);
        setRetryPolicy(new NoClientErrorRetryPolicy());
    }

    /** Path and query relative to the base URL, e.g. "quotes?tab=BlueChips&license=1". */
    public abstract String getPath();

    public String getUrl() {
        String base = AppConfig.getInstance().mktInfoBaseURL;
        if (base == null) {
            base = "";
        }
        return base.endsWith("/") ? base + getPath() : base + "/" + getPath();
    }

    @Override
    public T loadDataFromNetwork() throws Exception {
        String json = ChartRequester.getInstance().get(getUrl());
        return gson.fromJson(json, getResultType());
    }

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static final class NoClientErrorRetryPolicy implements RetryPolicy {
        int retryCount = 2;

        @Override
        public int getRetryCount() {
            return retryCount;
        }

        @Override
        public void retry(SpiceException e) {
            Throwable cause = e.getCause();
            if (cause instanceof ChartRequester.HttpStatusException
                    && ((ChartRequester.HttpStatusException) cause).status / 100 == 4) {
                retryCount = 0;
            } else {
                retryCount--;
            }
        }

        @Override
        public long getDelayBeforeRetry() {
            return 1000L;
        }
    }
}
