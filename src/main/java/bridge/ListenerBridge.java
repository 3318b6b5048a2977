package bridge;

import app.event.PopoverItemListener;
import app.event.PopoverLayout;
import app.event.SelectListener;

import com.solutionslab.stocktrader.ui.isl.utils.SLPopoverView;

/**
 * Passes a popover pick one step up the chain: as a PopoverAdapter's listener its target is the
 * PopoverLayout, as a PopoverLayout's listener its target is the SLPopoverView. ClickDispatcher
 * kind 0 walks the same chain through target.
 */
public final class ListenerBridge implements PopoverItemListener, SelectListener {
    public final Object target;

    public ListenerBridge(Object target) {
        this.target = target;
    }

    @Override
    public void onPopoverItemClick(int position) {
        SelectListener next = ((PopoverLayout) target).listener;
        if (next != null) {
            next.onSelect(position);
        }
    }

    @Override
    public void onSelect(int position) {
        ((SLPopoverView) target).select(position);
    }
}
