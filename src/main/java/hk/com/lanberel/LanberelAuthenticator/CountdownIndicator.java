/*
 * Draws a filled pie for the remaining part of a time step, with a ring around it; setPhase stores
 * a value between 0 and 1 and asks for a redraw.
 */
package hk.com.lanberel.LanberelAuthenticator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small pie showing how much of the current time step is left: phase 1 is a full disc, 0 an
 * empty one.
 */
public class CountdownIndicator extends View {

    private final Paint remainingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Defaults to 0, so the disc stays empty until setPhase is first called.
     */
    private double phase;

    public CountdownIndicator(Context context) {
        this(context, null);
    }

    public CountdownIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        remainingPaint.setColor(Color.rgb(0, 122, 204));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(0, 122, 204));
        borderPaint.setStrokeWidth(2f);
    }

    public void setPhase(double phase) {
        // Values outside [0, 1] are rejected instead of being clamped.
        if (phase < 0 || phase > 1) {
            throw new IllegalArgumentException("phase: " + phase);
        }
        this.phase = phase;
        invalidate();
    }

    public double getPhase() {
        return phase;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An inset of the full stroke width keeps the ring, which is centred on the bounds, from
        // being clipped at the view's edges.
        float inset = borderPaint.getStrokeWidth();
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        float sweep = (float) (phase * 360);
        // Angle 270 is twelve o'clock. For example, phase 0.25 gives a 90° sweep starting at 180°,
        // a quarter-pie ending at the top.
        canvas.drawArc(bounds, 270 - sweep, sweep, true, remainingPaint);
        canvas.drawOval(bounds, borderPaint);
    }
}
