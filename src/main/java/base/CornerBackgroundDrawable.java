package base;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A filled rectangle whose corners are rounded one by one (buttons that sit side by side, such
 * as the two halves of a segmented control).
 */
public class CornerBackgroundDrawable extends Drawable {

    /** Corner radius in pixels. */
    public float radius = 16f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final boolean[] corners = new boolean[4];
    private final Path path = new Path();

    public CornerBackgroundDrawable() {
        paint.setStyle(Paint.Style.FILL);
    }

    public void setFillColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    /** Rounds the top-left, top-right, bottom-right and bottom-left corners as given. */
    public void setCorners(boolean topLeft, boolean topRight, boolean bottomRight, boolean bottomLeft) {
        corners[0] = topLeft;
        corners[1] = topRight;
        corners[2] = bottomRight;
        corners[3] = bottomLeft;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        float[] radii = new float[8];
        for (int i = 0; i < 4; i++) {
            float r = corners[i] ? radius : 0f;
            radii[2 * i] = r;
            radii[2 * i + 1] = r;
        }
        path.reset();
        path.addRoundRect(new RectF(getBounds()), radii, Path.Direction.CW);
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
