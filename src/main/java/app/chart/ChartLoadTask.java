/*
 * start shows the loading dialog. It then either delivers an empty list at once when ChartConfig
 * gives no URL, or passes itself to ChartRequester as the OkHttp callback. Both callbacks end in
 * deliver, which posts to the main looper. So the chartData write and the redraw run on the UI
 * thread, in the order the results arrive.
 */
package app.chart;

import android.os.Handler;
import android.os.Looper;

import app.callback.TaskRunner;
import app.dialog.LoadingDialog;
import chart.ChartConfig;
import network.ChartRequester;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the chart screen's rows from the data URL of ChartConfig (product, delay type, daily
 * frequency) into controller.chartData, then redraws it on the main thread (TaskRunner kind 28).
 * A failed load leaves an empty list, which the chart shows as "no data".
 */
public final class ChartLoadTask implements Callback {

    public static final String FREQUENCY = "D";

    public final SLChartingViewController controller;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ChartLoadTask(SLChartingViewController controller) {
        this.controller = controller;
    }

    public void start() {
        String url = ChartConfig.getDefault().getDataUrl(FREQUENCY);
        // The dialog is shown before the null check, so the no-URL path also shows it before the
        // redraw.
        LoadingDialog.getInstance().show(controller, "...");
        if (url == null) {
            deliver(new ArrayList<>());
            return;
        }
        ChartRequester.getInstance().request(url, this);
    }

    private void deliver(final List<Object> rows) {
        // OkHttp calls onResponse and onFailure off the main thread; posting here keeps controller
        // access on the UI thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                controller.chartData = rows;
                new TaskRunner(ChartLoadTask.this, 28).run();
            }
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        deliver(new ArrayList<>());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        List<Object> rows = new ArrayList<>();
        // try-with-resources closes the body on every path, including a non-2xx reply that is
        // never read.
        try (ResponseBody body = response.body()) {
            if (response.isSuccessful() && body != null) {
                Object json = new JSONTokener(body.string()).nextValue();
                JSONArray array = json instanceof JSONArray ? (JSONArray) json : null;
                if (json instanceof JSONObject) {
                    JSONObject object = (JSONObject) json;
                    // An object reply uses "data" when it holds an array. Otherwise it uses "list"
                    // if that key exists, even when it is not an array, and only then "hlist". For
                    // example, {"list":5} gives a null array and no rows.
                    array = object.optJSONArray("data") != null ? object.optJSONArray("data") : object.has("list") ? object.optJSONArray("list") : object.optJSONArray("hlist");
                }
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        rows.add(array.get(i));
                    }
                }
            }
        } catch (JSONException | IOException e) {
            // Parse and read errors fall through to deliver, so the chart still redraws.
            e.printStackTrace();
        }
        deliver(rows);
    }
}
