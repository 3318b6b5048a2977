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
public final class g_2 extends Handler {

    public final CallbackDispatcher a;

    public g_2(CallbackDispatcher callback) {
        super(Looper.getMainLooper());
        this.a = callback;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what != 0) {
            return;
        }
        SLChartingViewController controller = (SLChartingViewController) this.a.target;
        controller.chartType = controller.selectedIndex;
        controller.applyChartType();
        controller.plotData();
        controller.updateLayout();
    }
}
