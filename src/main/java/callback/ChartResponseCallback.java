package callback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;

import app.news.NewsLoadTask;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity;
import hk.com.lanberel.ui.activity.LanberelChartActivity;
import hk.com.lanberel.ui.fragment.HistoryChartTask;
import hk.com.lanberel.ui.fragment.ProductUrlTask;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Merged OkHttp callback for the chart/news data server. The selector says who asked:
 * 9 ProductUrlTask (product snapshot rows), 10 HistoryChartTask (daily history points),
 * 20 LanberelChartActivity (product name for the landscape chart), 23
 * IGBSCAfterLoginMainTabbarActivity (user profile), 27 NewsLoadTask type 0 (one news story).
 * Bodies are UTF-8 JSON; failures and unreadable bodies leave the owner as it was.
 */
public class ChartResponseCallback implements Callback {

    /** Told when an ObservableWebView scrolls; top is the new vertical scroll offset. */
    public interface WebViewScrollListener {
        void onWebViewScrolled(WebView view, int top);
    }

    public final int kind;
    public final Object target;

    public ChartResponseCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /** Passes a web view scroll on to an owner that listens for scrolls. */
    public void onWebViewScrolled(WebView view, int top) {
        if (this.target instanceof WebViewScrollListener) {
            ((WebViewScrollListener) this.target).onWebViewScrolled(view, top);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        if (this.kind == 20) {
            // Let the chart screen try again on its next resume.
            ((LanberelChartActivity) this.target).loadState = 0;
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Object json;
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                onFailure(call, new IOException("Unexpected code " + response));
                return;
            }
            json = new JSONTokener(body.string()).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        try {
            switch (this.kind) {
                case 9: {
                    ProductUrlTask task = (ProductUrlTask) this.target;
                    JSONArray rows = rows(json);
                    synchronized (task.results) {
                        task.results.clear();
                        for (int i = 0; i < rows.length(); i++) {
                            task.results.add(rows.get(i));
                        }
                    }
                    return;
                }
                case 10: {
                    HistoryChartTask task = (HistoryChartTask) this.target;
                    JSONArray points = rows(json);
                    task.result = points;
                    for (int i = 0; i < points.length(); i++) {
                        task.owner.chartData.add(points.get(i));
                    }
                    return;
                }
                case 20: {
                    final LanberelChartActivity activity = (LanberelChartActivity) this.target;
                    JSONArray rows = rows(json);
                    JSONObject product = rows.length() > 0 ? rows.optJSONObject(0) : null;
                    if (product != null) {
                        // Field 25 is the Chinese name, 24 the English one.
                        String name = product.optString("25", product.optString("24", activity.productCode));
                        activity.productName = name;
                    }
                    activity.loadState = 2;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.productName != null) {
                                activity.setTitle(activity.productName);
                            }
                            activity.updateViews();
                        }
                    });
                    return;
                }
                case 23: {
                    // The profile's display name becomes the action-bar title.
                    final IGBSCAfterLoginMainTabbarActivity activity = (IGBSCAfterLoginMainTabbarActivity) this.target;
                    if (!(json instanceof JSONObject)) {
                        return;
                    }
                    JSONObject profile = (JSONObject) json;
                    if (profile.has("data") && profile.optJSONObject("data") != null) {
                        profile = profile.optJSONObject("data");
                    }
                    final String name = profile.optString("name", profile.optString("user_name", null));
                    if (name == null || name.isEmpty()) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.getCNActionBarFragment().setheaderLogoTextViewStr(name);
                        }
                    });
                    return;
                }
                case 27: {
                    // One story: either the object itself or the first entry of its "hlist".
                    final NewsLoadTask task = (NewsLoadTask) this.target;
                    JSONArray rows = rows(json);
                    task.data = rows.length() > 0 ? rows.optJSONObject(0) : null;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            task.applyResult(Boolean.TRUE);
                        }
                    });
                    return;
                }
                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The list a reply carries: the reply itself when it is an array, else the first array
     * among "hlist", "data", "list" and "items", else the reply object as a one-entry list.
     */
    static JSONArray rows(Object json) {
        if (json instanceof JSONArray) {
            return (JSONArray) json;
        }
        JSONArray rows = new JSONArray();
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            for (String key : new String[]{"hlist", "data", "list", "items"}) {
                JSONArray found = object.optJSONArray(key);
                if (found != null) {
                    return found;
                }
            }
            rows.put(object);
        }
        return rows;
    }
}
