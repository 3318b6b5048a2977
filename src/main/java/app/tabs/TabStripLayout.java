/*
 * Replaces the base bottom bar with a translucent fill covering the selected tab's full height,
 * while the base class still decides when the indicator is drawn and for which tab.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * The market tab row: the selected tab is filled rather than underlined.
 */
public class TabStripLayout extends TabStrip {

    public TabStripLayout(Context context) {
        this(context, null);
    }

    public TabStripLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the base constructor, so this colour replaces the opaque one set there.
        indicatorPaint.setColor(0x331565C0);
    }

    @Override
    protected void drawIndicator(Canvas canvas, View tab) {
        canvas.drawRect(tab.getLeft(), 0, tab.getRight(), getHeight(), indicatorPaint);
    }
}
