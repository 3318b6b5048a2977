package callback;

import androidx.appcompat.app.ChartIndicatorHandler;
import app.event.SelectionChangeListener;

import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;

/**
 * The chart's popover selection listener: a changed selection is stored on the chart
 * (target) and redrawn on the main thread (ChartIndicatorHandler, message 0).
 */
public final class CallbackDispatcher implements SelectionChangeListener {
    public final Object target;

    public CallbackDispatcher(Object target) {
        this.target = target;
    }

    @Override
    public void onSelectionChanged(int selectedIndex) {
        SLChartingViewController controller = (SLChartingViewController) target;
        controller.popoverView.hidePopover();
        if (selectedIndex != controller.selectedIndex) {
            controller.selectedIndex = selectedIndex;
            new ChartIndicatorHandler(this).sendEmptyMessage(0);
        }
    }
}
