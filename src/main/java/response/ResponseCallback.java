package response;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;

import app.news.NewsLoadTask;
import hk.com.lanberel.ui.view.WinnerLandScapeView;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;
import tab.TabListener;

/**
 * Callback of the landscape chart view. Kind 5: the OkHttp reply of a NewsLoadTask of type 2,
 * whose rows go into the WinnerLandScapeView's dataList before the view is redrawn. The view's
 * tab bar also holds one of these (target = the view) as its TabListener; ActionClickListener
 * reaches the view through target.
 */
public class ResponseCallback implements Callback, TabListener {

    public final int kind;
    public final Object target;

    public ResponseCallback(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    private WinnerLandScapeView view() {
        Object owner = this.target instanceof NewsLoadTask ? ((NewsLoadTask) this.target).owner : this.target;
        return owner instanceof WinnerLandScapeView ? (WinnerLandScapeView) owner : null;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        WinnerLandScapeView view = view();
        if (view != null) {
            view.loadState = 0;
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final WinnerLandScapeView view = view();
        if (view == null) {
            return;
        }
        Object json;
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                view.loadState = 0;
                return;
            }
            json = new JSONTokener(body.string()).nextValue();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
            view.loadState = 0;
            return;
        }
        final JSONArray rows;
        if (json instanceof JSONArray) {
            rows = (JSONArray) json;
        } else if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            JSONArray found = object.has("list") ? object.optJSONArray("list") : object.optJSONArray("data");
            if (found == null) {
                found = new JSONArray().put(object);
            }
            rows = found;
        } else {
            rows = new JSONArray();
        }
        // The list is filled on the main thread, where the view draws it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                view.dataList.clear();
                for (int i = 0; i < rows.length(); i++) {
                    view.dataList.add(rows.opt(i));
                }
                view.loadState = 2;
                view.invalidate();
            }
        });
    }
}
