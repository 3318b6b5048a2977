/*
 * Lays out tab views in a horizontal row and paints a solid bar along the bottom edge under the
 * child at selectedPosition. setSelectedPosition marks that child selected, clears the selected
 * state of the others, and requests a redraw. onDraw then passes that child to drawIndicator,
 * which subclasses override to change the indicator's shape.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs of a sliding tab layout; it draws a bar under the selected tab.
 */
public class TabStrip extends LinearLayout {

    protected final Paint indicatorPaint = new Paint();
    protected int selectedPosition;
    protected float indicatorHeight;

    public TabStrip(Context context) {
        this(context, null);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // LinearLayout skips onDraw by default, so without this the indicator never appears.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        indicatorPaint.setColor(0xFF1565C0);
        // The bar is 3 dp high in pixels, e.g. 9 px at density 3.
        indicatorHeight = 3 * getResources().getDisplayMetrics().density;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // An out-of-range position, such as one set before any tabs are added, draws no indicator.
        if (selectedPosition < 0 || selectedPosition >= getChildCount()) {
            return;
        }
        View tab = getChildAt(selectedPosition);
        drawIndicator(canvas, tab);
    }

    protected void drawIndicator(Canvas canvas, View tab) {
        canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
    }
}
