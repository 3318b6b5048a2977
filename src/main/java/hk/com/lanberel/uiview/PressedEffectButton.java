/*
 * Sets its alpha on every drawable state change: disabled gives 0.4 even while pressed, a press on
 * an enabled button gives 0.6, and any other state restores 1.
 */
package hk.com.lanberel.uiview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A Button that dims while pressed or disabled.
 */
public class PressedEffectButton extends Button {

    public PressedEffectButton(Context context) {
        super(context);
    }

    public PressedEffectButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        setAlpha(!isEnabled() ? 0.4f : isPressed() ? 0.6f : 1f);
    }
}
