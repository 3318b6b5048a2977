package androidx.appcompat.app;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import callback.CallbackDispatcher;
import com.solutionslab.stocktrader.ui.isl.spine.info.SLChartingViewController;

/**
 * Main-thread handler of the chart indicator popover: message 0 (the selected indicator changed)
 * redraws the chart with the new selection.
 */
public final class ChartIndicatorHandler extends Handler {

    public final CallbackDispatcher callback;

    public ChartIndicatorHandler(CallbackDispatcher callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != 0) {
            return;
        }
        SLChartingViewController controller = (SLChartingViewController) this.callback.target;
        controller.chartType = controller.selectedIndex;
        controller.applyChartType();
        controller.plotData();
        controller.updateLayout();
    }
}
