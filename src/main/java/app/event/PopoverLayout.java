/*
 * RelativeLayout holding a popover's adapter and the SelectListener that ClickDispatcher kind 0
 * reads after casting a bridge's target to this type.
 */
package app.event;

import android.content.Context;
import android.widget.RelativeLayout;

public final class PopoverLayout extends RelativeLayout {
    public SelectListener listener;

    public PopoverAdapter adapter;

    public void setOnSelectListener(SelectListener listener) {
        this.listener = listener;
    }

    public PopoverLayout(Context context) {
        super(context);
    }
}
