package app.listener;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pressed look of a button (mode 0): dimmed while touched, restored on release or cancel. The touch
 * is not consumed, so the click still happens.
 */
public final class TouchListener implements View.OnTouchListener {

    public final Activity activity;
    public final View view;
    public final int mode;

    public TouchListener(Activity activity, View view, int mode) {
        this.activity = activity;
        this.view = view;
        this.mode = mode;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.setAlpha(0.5f);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.setAlpha(1.0f);
        }
        return false;
    }
}
