package androidx.appcompat.widget;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import ui.adapter.KeyValueCellHolder;

/**
 * Merged global-layout listener. 7: once a key/value row is laid out, its value text is shrunk
 * (down to 8sp) until it fits the width the layout gave it; the listener then removes itself.
 */
public final class FitTextLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public static final float MIN_TEXT_SP = 8f;

    public final int type;
    public final Object target;

    public FitTextLayoutListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onGlobalLayout() {
        if (this.type != 7) {
            return;
        }
        TextView view = ((KeyValueCellHolder) this.target).valueView;
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0) {
            return;
        }
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        String text = view.getText().toString();
        Paint paint = new Paint(view.getPaint());
        float density = view.getResources().getDisplayMetrics().scaledDensity;
        float sizePx = view.getTextSize();
        float minPx = MIN_TEXT_SP * density;
        paint.setTextSize(sizePx);
        while (sizePx > minPx && paint.measureText(text) > width) {
            sizePx -= density;
            paint.setTextSize(sizePx);
        }
        if (sizePx != view.getTextSize()) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(sizePx, minPx));
        }
    }
}
