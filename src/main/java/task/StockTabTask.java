package task;

import android.app.Fragment;
import android.content.Intent;

import app.callback.MainTabFragment;
import app.callback.StockCodeReceiver;
import app.callback.TabContainerFragment;
import app.config.NewsListType;
import app.util.AppContext;

/**
 * Posted just after the centre tab was switched from the quote menu: gives the new page the
 * stock. 7, 9, 10, 11: company info pages (overview, then the sub-pages 1 to 3 of the company
 * info tab); 8 and 12: the stock's company news, through "NewsTabAction" with "StockCodeKey".
 */
public final class StockTabTask implements Runnable {

    public final String stockCode;
    public final int kind;

    public StockTabTask(String stockCode, int kind) {
        this.stockCode = stockCode;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 8:
            case 12: {
                Intent intent = new Intent("NewsTabAction");
                intent.putExtra("TabItemKey", NewsListType.Company);
                intent.putExtra("StockCodeKey", this.stockCode);
                AppContext.getGlobalContext().sendBroadcast(intent);
                return;
            }
            default: {
                int subPage = this.kind == 7 ? 0 : this.kind - 8;
                Fragment page = MainTabFragment.getInstance().getSelectedFragment();
                if (page instanceof TabContainerFragment) {
                    TabContainerFragment container = (TabContainerFragment) page;
                    if (subPage < container.fragments.size()) {
                        container.selectTab(subPage);
                    }
                    page = container.getSelectedFragment();
                }
                if (page instanceof StockCodeReceiver) {
                    ((StockCodeReceiver) page).setStockCode(this.stockCode);
                }
            }
        }
    }
}
