package compat;

import android.content.Context;

/**
 * Resolves colour resources with the context's theme.
 */
public final class ColorResolver {

    private ColorResolver() {
    }

    public static int getColor(Context context, int resId) {
        return context.getColor(resId);
    }
}
