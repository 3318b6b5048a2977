/*
 * Stacks a period tab row above a LineView and loads price rows for the selected period. When
 * attached, it finds the product through the context chain, then loads the selected tab once if
 * nothing is loaded yet. Nothing here fills dataList or moves loadState from its initial 0. closes
 * turns the rows into numbers, LineView redraws from closes on every draw, and invalidate forwards
 * to LineView.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.news.NewsLoadTask;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.LanberelChartActivity;
import response.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The landscape price chart: a tab per period (TAB_NAMES) over a line of closing prices. The
 * product comes from the hosting LanberelChartActivity; each tab loads its rows through a
 * NewsLoadTask (type 2) from ExtendedApplication.dataUrlTemplate with the tab's frequency type.
 * Rows are JSON objects (close / c / price) or arrays whose fifth entry (or last) is the close.
 * loadState: 0 idle or failed, 1 loading, 2 loaded.
 */
public class WinnerLandScapeView extends LinearLayout {

    /** The tab titles (R.array.chart_tab_names), filled in the app's language where the view is made. */
    public static final String[] TAB_NAMES = new String[4];
    /**
     * Frequency types sent in the URL, matched to TAB_NAMES by index: tab 0 sends T and tab 3
     * sends M.
     */
    public static final String[] TAB_FTYPES = {"T", "D", "W", "M"};

    public final List<Object> dataList = new ArrayList<>();
    public int loadState;
    public int selectedTab;
    public String productCode;
    public String exchangeCode;
    public final MyTabView tabView;
    public final LineView lineView;

    public WinnerLandScapeView(Context context) {
        this(context, null);
    }

    public WinnerLandScapeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabView = new MyTabView(context);
        // Refills the shared static array on every construction, so all instances see the latest
        // resource strings. The resource array needs at least four entries or arraycopy throws.
        System.arraycopy(context.getResources().getStringArray(R.array.chart_tab_names), 0, TAB_NAMES, 0, TAB_NAMES.length);
        tabView.setTabs(TAB_NAMES, new ResponseCallback(this, 18));
        addView(tabView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        lineView = new LineView(context);
        addView(lineView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Context context = getContext();
        // Unwraps ContextWrapper layers until it reaches the hosting chart activity or the
        // innermost context.
        while (context instanceof ContextWrapper && !(context instanceof LanberelChartActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // A product already set is kept; the activity only supplies one when none is present.
        if (context instanceof LanberelChartActivity && productCode == null) {
            productCode = ((LanberelChartActivity) context).productCode;
            exchangeCode = ((LanberelChartActivity) context).exchangeCode;
        }
        // Loads only when idle with no rows, so detaching and reattaching a loaded view does not
        // fetch again.
        if (loadState == 0 && dataList.isEmpty()) {
            selectTab(selectedTab);
        }
    }

    /** Loads the rows of tab index; without a product or URL template nothing is loaded. */
    public void selectTab(int index) {
        // Recorded before the checks, so a tab chosen before the product is known is the one
        // loaded at attach.
        selectedTab = index;
        String template = ExtendedApplication.dataUrlTemplate;
        if (template == null || productCode == null || exchangeCode == null) {
            return;
        }
        // Locale.US keeps formatting independent of the device locale. The first format argument
        // is literal placeholder text, while the actual codes go to NewsLoadTask separately. An
        // index outside 0 to 3 throws here.
        String url = String.format(Locale.US, template, "[PRODUCT_CODE].[EXCHANGE_CODE]", "1", TAB_FTYPES[index]);
        new NewsLoadTask(this, url, productCode, exchangeCode).execute();
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Guards calls made before the constructor assigns lineView.
        if (lineView != null) {
            lineView.invalidate();
        }
    }

    /** The closing prices of dataList, rows without one skipped. */
    public double[] closes() {
        List<Double> values = new ArrayList<>();
        for (Object row : dataList) {
            double close = Double.NaN;
            if (row instanceof JSONObject) {
                JSONObject object = (JSONObject) row;
                // optDouble returns NaN for a missing or non-numeric key, so the chain tries
                // close, then c, then price, and ends at NaN.
                close = object.optDouble("close", object.optDouble("c", object.optDouble("price")));
            } else if (row instanceof JSONArray) {
                JSONArray array = (JSONArray) row;
                if (array.length() > 0) {
                    // Five or more entries take index 4; fewer take the last. Example: [time,
                    // open, high, low, close, volume] yields close, and [time, 12.3] yields 12.3.
                    close = array.optDouble(array.length() >= 5 ? 4 : array.length() - 1);
                }
            } else if (row instanceof Number) {
                close = ((Number) row).doubleValue();
            }
            // Rows without a close are dropped, so the line spaces points by usable closes rather
            // than by rows.
            if (!Double.isNaN(close)) {
                values.add(close);
            }
        }
        double[] out = new double[values.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = values.get(i);
        }
        return out;
    }

    /** Draws the closes as a line scaled to the view, with the highest and lowest close. */
    public final class LineView extends View {
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint gridPaint = new Paint();

        LineView(Context context) {
            super(context);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(3f);
            linePaint.setColor(Color.rgb(0, 122, 204));
            textPaint.setColor(Color.GRAY);
            textPaint.setTextSize(24f);
            gridPaint.setColor(Color.LTGRAY);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            double[] closes = closes();
            float left = 8f;
            // Top and bottom margins of 28 leave room for the max label above the top grid line
            // and the min label below the bottom one.
            float top = 28f;
            float width = getWidth() - 2 * left;
            float height = getHeight() - 2 * top;
            canvas.drawLine(left, top, left + width, top, gridPaint);
            canvas.drawLine(left, top + height, left + width, top + height, gridPaint);
            if (closes.length == 0) {
                // With no closes, shows ... while loadState is 1 and -- otherwise.
                canvas.drawText(loadState == 1 ? "..." : "--", left, top + height / 2, textPaint);
                return;
            }
            double min = closes[0];
            double max = closes[0];
            for (double close : closes) {
                min = Math.min(min, close);
                max = Math.max(max, close);
            }
            // Equal closes would divide by zero; a range of 1 draws them all on the bottom line.
            double range = max - min == 0 ? 1 : max - min;
            Path path = new Path();
            for (int i = 0; i < closes.length; i++) {
                float x = left + (closes.length == 1 ? width / 2 : width * i / (closes.length - 1));
                // Example: top 28, height 200 and closes 10, 12, 11 give y values 228, 28 and 128.
                float y = (float) (top + height - (closes[i] - min) / range * height);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
            canvas.drawText(String.valueOf(max), left, top - 4, textPaint);
            canvas.drawText(String.valueOf(min), left, top + height + 24, textPaint);
        }
    }
}
