/*
 * Draws the day's prices as a polyline scaled between the lowest and highest of the prices and the
 * previous close, with an optional vertical cursor and price box. setData resets the cursor. A
 * finished tap records its point, then posts TaskRunner and a redraw, so the redraw runs after the
 * runner on the UI thread. onSizeChanged sets the chart rectangle that indexAt, xOf, yOf and
 * onDraw all read. Until the first layout chartWidth is 0, so indexAt returns 0.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.callback.TaskRunner;

/**
 * Intraday (time-sharing) chart: the prices of the day against the previous close (dashed),
 * with a cursor. A tap places the cursor on the nearest point, which shows its price in a box; a
 * tap on the box or near the cursor hides it (TaskRunner kind 15 decides). cursorIndex is
 * 1-based, 0 meaning no cursor.
 */
public class FenshiView extends View {

    public float touchX;
    public float touchY;
    public float chartLeft;
    public float chartTop;
    public float chartWidth;
    public float chartHeight;
    public int cursorIndex;
    /**
     * cursorX, boxX and boxY are written only by onDraw when it draws a cursor, so they describe
     * the last cursor and box drawn.
     */
    public float cursorX;
    public float boxX;
    public float boxY;
    public float boxWidth = 160f;
    public float boxHeight = 56f;
    public double[] prices = new double[0];
    public double preClose = Double.NaN;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FenshiView(Context context) {
        this(context, null);
    }

    public FenshiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3f);
        linePaint.setColor(Color.rgb(0, 122, 204));
        basePaint.setStyle(Paint.Style.STROKE);
        basePaint.setColor(Color.GRAY);
        basePaint.setPathEffect(new DashPathEffect(new float[]{8f, 8f}, 0f));
        cursorPaint.setColor(Color.DKGRAY);
        cursorPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(24f);
    }

    /** The day's prices in time order and the previous close (NaN when unknown). */
    public void setData(double[] prices, double preClose) {
        // A null array becomes an empty one, so later code can read prices.length without a null
        // check.
        this.prices = prices == null ? new double[0] : prices;
        this.preClose = preClose;
        cursorIndex = 0;
        invalidate();
    }

    public boolean isCursorShow() {
        // Both bounds are checked, so onDraw's cursorIndex - 1 stays a valid index even if prices
        // is replaced directly without resetting cursorIndex.
        return cursorIndex > 0 && cursorIndex <= prices.length;
    }

    /** 1-based index of the point nearest x, 0 without data. */
    public int indexAt(float x) {
        if (prices.length == 0 || chartWidth <= 0) {
            return 0;
        }
        // Taps left or right of the chart are clamped to the first or last point. Example:
        // chartLeft 8, chartWidth 100, five prices and x 58 give fraction 0.5, round(0.5 * 4) = 2,
        // so the result is 3.
        float fraction = Math.max(0f, Math.min(1f, (x - chartLeft) / chartWidth));
        return Math.round(fraction * (prices.length - 1)) + 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the finger lift is handled. Returning true for every event keeps the view receiving
        // the rest of the gesture after ACTION_DOWN.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            touchX = event.getX();
            touchY = event.getY();
            post(new TaskRunner(this, 15));
            post(this::invalidate);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        chartLeft = 8f;
        chartTop = 8f;
        chartWidth = w - 16f;
        chartHeight = h - 16f;
    }

    private float yOf(double price, double min, double range) {
        // Flips the axis so min lands on the bottom edge and min + range on the top. Example:
        // chartTop 8, chartHeight 184, min 10, range 2 and price 11 give 8 + 184 - 92 = 100.
        return (float) (chartTop + chartHeight - (price - min) / range * chartHeight);
    }

    private float xOf(int index) {
        // A single price is centred; otherwise points are spaced evenly from chartLeft to the
        // right edge.
        return prices.length == 1 ? chartLeft + chartWidth / 2 : chartLeft + chartWidth * index / (prices.length - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (prices.length == 0) {
            return;
        }
        double min = prices[0];
        double max = prices[0];
        for (double price : prices) {
            min = Math.min(min, price);
            max = Math.max(max, price);
        }
        // The previous close widens min and max, so the dashed baseline always falls inside the
        // chart. Its range repeats the zero guard used below.
        if (!Double.isNaN(preClose)) {
            min = Math.min(min, preClose);
            max = Math.max(max, preClose);
            float y = yOf(preClose, min, max - min == 0 ? 1 : max - min);
            canvas.drawLine(chartLeft, y, chartLeft + chartWidth, y, basePaint);
        }
        // A flat series would divide by zero; a range of 1 puts every point on the bottom edge.
        double range = max - min == 0 ? 1 : max - min;
        Path path = new Path();
        for (int i = 0; i < prices.length; i++) {
            if (i == 0) {
                path.moveTo(xOf(i), yOf(prices[i], min, range));
            } else {
                path.lineTo(xOf(i), yOf(prices[i], min, range));
            }
        }
        canvas.drawPath(path, linePaint);
        if (isCursorShow()) {
            int index = cursorIndex - 1;
            cursorX = xOf(index);
            canvas.drawLine(cursorX, chartTop, cursorX, chartTop + chartHeight, cursorPaint);
            // The box flips to the left of the cursor when it would pass the right edge. Example:
            // chartLeft 8, chartWidth 300, cursorX 200: 200 + 160 + 8 = 368 > 308, so boxX = 200 -
            // 168 = 32.
            boxX = cursorX + boxWidth + 8 > chartLeft + chartWidth ? cursorX - boxWidth - 8 : cursorX + 8;
            boxY = chartTop;
            canvas.drawRect(boxX, boxY, boxX + boxWidth, boxY + boxHeight, cursorPaint);
            canvas.drawText(String.valueOf(prices[index]), boxX + 8, boxY + boxHeight / 2 + 8, textPaint);
        }
    }
}
