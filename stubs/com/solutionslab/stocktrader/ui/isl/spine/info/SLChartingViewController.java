/*
 * Stand-in for the chart screen of the outside charting module (com.solutionslab.stocktrader),
 * which no Maven repository serves. Written from the members the app uses: the app configures it
 * through chart.ChartConfig and starts it (AppUtil.openChart); it loads its rows with the app's
 * ChartLoadTask and, when TaskRunner kind 28 hands them back, draws the closing prices as a line
 * (or area or bars, picked in its popover), with an RSI(14) panel whose 70/30 markers the app
 * places through chart.getAxes(). It renders what it is given and computes nothing else.
 */
package com.solutionslab.stocktrader.ui.isl.spine.info;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.chart.ChartLoadTask;
import callback.CallbackDispatcher;
import chart.ChartConfig;
import com.solutionslab.stocktrader.ui.isl.utils.SLPopoverView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SLChartingViewController extends Activity {

    public static final String[] CHART_TYPES = {"Line", "Area", "Bar"};
    public static final int RSI_PERIOD = 14;

    /** Value-to-pixel scales of the RSI panel: bottom = row index, left = 0..100. */
    public static class Axis {
        private final View view;
        private final boolean horizontal;
        private double minimum;
        private double maximum;

        Axis(View view, boolean horizontal, double minimum, double maximum) {
            this.view = view;
            this.horizontal = horizontal;
            this.minimum = minimum;
            this.maximum = maximum;
        }

        void setRange(double minimum, double maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
        }

        public double getMinimum() {
            return minimum;
        }

        public double getMaximum() {
            return maximum;
        }

        private double fraction(double value) {
            return maximum == minimum ? 0 : (value - minimum) / (maximum - minimum);
        }

        public int calcXPosValue(double value) {
            return view.getLeft() + (int) Math.round(fraction(value) * view.getWidth());
        }

        public int calcYPosValue(double value) {
            return view.getTop() + (int) Math.round((1 - fraction(value)) * view.getHeight());
        }

        boolean isHorizontal() {
            return horizontal;
        }
    }

    public static class Axes {
        private final Axis bottom;
        private final Axis left;

        Axes(Axis bottom, Axis left) {
            this.bottom = bottom;
            this.left = left;
        }

        public Axis getBottom() {
            return bottom;
        }

        public Axis getLeft() {
            return left;
        }
    }

    public static class Chart {
        private final Axes axes;

        Chart(Axes axes) {
            this.axes = axes;
        }

        public Axes getAxes() {
            return axes;
        }
    }

    /** A horizontal level marker over the RSI panel, drawn only while active. */
    public static class MarkerLine extends View {
        private boolean active;
        private final Paint paint = new Paint();

        public MarkerLine(Context context) {
            super(context);
            paint.setColor(Color.RED);
            paint.setStrokeWidth(2f);
        }

        public void setActive(boolean active) {
            this.active = active;
            setVisibility(active ? VISIBLE : INVISIBLE);
            invalidate();
        }

        public boolean isActive() {
            return active;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (active) {
                canvas.drawLine(0, getHeight() / 2f, getWidth(), getHeight() / 2f, paint);
            }
        }
    }

    /** Draws one series scaled to its own range: as a line, a filled area or bars. */
    public static class SeriesView extends View {
        double[] values = new double[0];
        int style;
        double fixedMin = Double.NaN;
        double fixedMax = Double.NaN;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SeriesView(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStrokeWidth(3f);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (values.length == 0) {
                return;
            }
            double min = fixedMin;
            double max = fixedMax;
            if (Double.isNaN(min)) {
                min = values[0];
                max = values[0];
                for (double v : values) {
                    min = Math.min(min, v);
                    max = Math.max(max, v);
                }
            }
            double range = max - min == 0 ? 1 : max - min;
            float w = getWidth();
            float h = getHeight();
            Path path = new Path();
            for (int i = 0; i < values.length; i++) {
                float x = values.length == 1 ? w / 2 : w * i / (values.length - 1);
                float y = (float) (h - (values[i] - min) / range * h);
                if (style == 2) {
                    canvas.drawLine(x, h, x, y, paint);
                } else if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (style == 1) {
                path.lineTo(w, h);
                path.lineTo(0, h);
                path.close();
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(path, paint);
            } else if (style == 0) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawPath(path, paint);
            }
        }
    }

    public Chart chart;
    public SeriesView chartView;
    public SeriesView rsiView;
    public MarkerLine rsiUpperLine;
    public MarkerLine rsiLowerLine;
    public int indicatorCount;
    public TextView indicatorView;
    public int chartType;
    public List chartData;
    public double[] closes = new double[0];
    public LinearLayout statusContainer;
    public List<Integer> selectedIndicatorIds = new ArrayList<>();
    public SLPopoverView popoverView;
    public int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        ToggleButton anchor = new ToggleButton(this);
        bar.addView(anchor);
        TextView title = new TextView(this);
        title.setText(ChartConfig.getDefault().getProductCode());
        bar.addView(title);
        indicatorView = new TextView(this);
        bar.addView(indicatorView);
        root.addView(bar);

        statusContainer = new LinearLayout(this);
        statusContainer.setOrientation(LinearLayout.VERTICAL);
        chartView = new SeriesView(this, Color.rgb(0, 122, 204));
        statusContainer.addView(chartView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        TextView noData = new TextView(this);
        noData.setText("No data");
        noData.setVisibility(View.INVISIBLE);
        statusContainer.addView(noData);
        root.addView(statusContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 3f));

        FrameLayout rsiPanel = new FrameLayout(this);
        rsiView = new SeriesView(this, Color.rgb(153, 51, 204));
        rsiView.fixedMin = 0;
        rsiView.fixedMax = 100;
        rsiView.setVisibility(View.GONE);
        rsiPanel.addView(rsiView);
        rsiUpperLine = new MarkerLine(this);
        rsiLowerLine = new MarkerLine(this);
        rsiPanel.addView(rsiUpperLine, new FrameLayout.LayoutParams(120, 6));
        rsiPanel.addView(rsiLowerLine, new FrameLayout.LayoutParams(120, 6));
        rsiUpperLine.setActive(false);
        rsiLowerLine.setActive(false);
        root.addView(rsiPanel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);

        chart = new Chart(new Axes(new Axis(rsiView, true, 0, 0), new Axis(rsiView, false, 0, 100)));
        popoverView = new SLPopoverView(this, anchor, CHART_TYPES, 1);
        popoverView.selectionListener = new CallbackDispatcher(this);
        new ChartLoadTask(this).start();
    }

    /** Reads the closing prices out of chartData (objects with close / c, or arrays). */
    public double[] getData() {
        List<Double> values = new ArrayList<>();
        if (chartData != null) {
            for (Object row : chartData) {
                double close = Double.NaN;
                if (row instanceof JSONObject) {
                    close = ((JSONObject) row).optDouble("close", ((JSONObject) row).optDouble("c"));
                } else if (row instanceof JSONArray && ((JSONArray) row).length() > 0) {
                    JSONArray array = (JSONArray) row;
                    close = array.optDouble(array.length() >= 5 ? 4 : array.length() - 1);
                } else if (row instanceof Number) {
                    close = ((Number) row).doubleValue();
                }
                if (!Double.isNaN(close)) {
                    values.add(close);
                }
            }
        }
        closes = new double[values.size()];
        for (int i = 0; i < closes.length; i++) {
            closes[i] = values.get(i);
        }
        return closes;
    }

    public void applyChartType() {
        applyChartType(chartType);
    }

    public void applyChartType(int type) {
        chartType = type;
        chartView.style = type;
        chartView.invalidate();
    }

    /** Hands the closes to the chart and their RSI to the RSI panel. */
    public void plotData() {
        chartView.values = closes;
        rsiView.values = rsi(closes, RSI_PERIOD);
        chart.getAxes().getBottom().setRange(0, Math.max(0, rsiView.values.length - 1));
        chartView.invalidate();
        rsiView.invalidate();
    }

    static double[] rsi(double[] closes, int period) {
        if (closes.length <= period) {
            return new double[0];
        }
        double[] out = new double[closes.length - period];
        double gain = 0;
        double loss = 0;
        for (int i = 1; i <= period; i++) {
            double change = closes[i] - closes[i - 1];
            gain += Math.max(change, 0);
            loss += Math.max(-change, 0);
        }
        gain /= period;
        loss /= period;
        out[0] = loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
        for (int i = period + 1; i < closes.length; i++) {
            double change = closes[i] - closes[i - 1];
            gain = (gain * (period - 1) + Math.max(change, 0)) / period;
            loss = (loss * (period - 1) + Math.max(-change, 0)) / period;
            out[i - period] = loss == 0 ? 100 : 100 - 100 / (1 + gain / loss);
        }
        return out;
    }

    /** Shows the chosen indicators' ids and lays the screen out again. */
    public void updateLayout() {
        indicatorCount = selectedIndicatorIds.size();
        indicatorView.setText(selectedIndicatorIds.isEmpty() ? "" : selectedIndicatorIds.toString());
        statusContainer.requestLayout();
    }
}
