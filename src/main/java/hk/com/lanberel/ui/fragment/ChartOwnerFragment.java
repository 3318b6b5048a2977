/*
 * Loads a product's history rows and draws their closing prices in a FenshiView. newInstance
 * stores the three strings as arguments and onCreate reads them back. onStart, when all three are
 * present, runs HistoryChartTask and starts polling chartData on the main thread. The first poll
 * that finds rows hands a copy to onChartData, which picks one close per row and passes the
 * trimmed array to the view; onStop cancels pending polls.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chartdata.ChartDataHolder;
import hk.com.lanberel.ui.view.FenshiView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A product's daily history chart. HistoryChartTask fills chartData (through
 * ChartResponseCallback kind 10); the fragment watches the list and draws the closes in a
 * FenshiView once rows have arrived. Arguments: exchangeCode, productCode and urlTemplate (with
 * the placeholders HistoryChartTask fills).
 */
public class ChartOwnerFragment extends Fragment implements ChartDataHolder {

    /**
     * Polling every 250 ms for at most 120 rounds waits about 30 seconds for the first rows before
     * giving up silently.
     */
    public static final long POLL_MS = 250L;
    public static final int MAX_POLLS = 120;

    public String exchangeCode;
    public String productCode;
    public String urlTemplate;
    public final List<Object> chartData = Collections.synchronizedList(new ArrayList<>());
    public FenshiView chartView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int polls;

    public static ChartOwnerFragment newInstance(String exchangeCode, String productCode, String urlTemplate) {
        ChartOwnerFragment fragment = new ChartOwnerFragment();
        Bundle args = new Bundle();
        args.putString("exchangeCode", exchangeCode);
        args.putString("productCode", productCode);
        args.putString("urlTemplate", urlTemplate);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            exchangeCode = args.getString("exchangeCode");
            productCode = args.getString("productCode");
            urlTemplate = args.getString("urlTemplate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chartView = new FenshiView(getActivity());
        return chartView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any missing argument means no task and no polling, so the view stays empty.
        if (urlTemplate == null || exchangeCode == null || productCode == null) {
            return;
        }
        HistoryChartTask task = new HistoryChartTask(this, urlTemplate, productCode);
        task.listener = this;
        task.execute();
        // Reset on each start so a restarted fragment gets the full 120 polls.
        polls = 0;
        handler.postDelayed(poll, POLL_MS);
    }

    @Override
    public void onStop() {
        handler.removeCallbacks(poll);
        super.onStop();
    }

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // Polling ends once rows are seen; the list is copied so onChartData works on a fixed
            // snapshot.
            if (!chartData.isEmpty()) {
                onChartData(new ArrayList<>(chartData));
            } else if (++polls < MAX_POLLS) {
                handler.postDelayed(this, POLL_MS);
            }
        }
    };

    @Override
    public void onChartData(List<Object> rows) {
        double[] closes = new double[rows.size()];
        int n = 0;
        for (Object row : rows) {
            double close = Double.NaN;
            if (row instanceof JSONObject) {
                // Objects give "close", falling back to "c"; with neither, the value is NaN and
                // the row is skipped.
                close = ((JSONObject) row).optDouble("close", ((JSONObject) row).optDouble("c"));
            } else if (row instanceof JSONArray && ((JSONArray) row).length() > 0) {
                JSONArray array = (JSONArray) row;
                // Arrays give the fifth element when they hold five or more, else the last: length
                // 3 reads index 2, length 6 reads index 4.
                close = array.optDouble(array.length() >= 5 ? 4 : array.length() - 1);
            }
            // Unreadable rows are dropped, so n can be smaller than rows.size() and copyOf trims
            // the unused tail.
            if (!Double.isNaN(close)) {
                closes[n++] = close;
            }
        }
        // Null before onCreateView has run, in which case the closes are not drawn.
        if (chartView != null) {
            chartView.setData(Arrays.copyOf(closes, n), Double.NaN);
        }
    }
}
