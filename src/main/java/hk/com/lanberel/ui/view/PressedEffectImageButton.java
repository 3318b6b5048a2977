/*
 * Sets its view alpha on every drawable state change: 0.4 when disabled, 0.6 while pressed and
 * enabled, and fully opaque otherwise. Disabled takes precedence over pressed.
 */
package hk.com.lanberel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * An ImageButton that dims while pressed or disabled.
 */
public class PressedEffectImageButton extends ImageButton {

    public PressedEffectImageButton(Context context) {
        super(context);
    }

    public PressedEffectImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(!isEnabled() ? 0.4f : isPressed() ? 0.6f : 1f);
    }
}
