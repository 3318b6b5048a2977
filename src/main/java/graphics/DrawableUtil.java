/*
 * Returns Context.getDrawable for a resource id, so theme attributes resolve against that
 * context's theme.
 */
package graphics;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Loads drawables with the context's theme.
 */
public final class DrawableUtil {

    private DrawableUtil() {
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getDrawable(resId);
    }
}
