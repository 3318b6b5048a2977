package task;

import android.app.Fragment;
import android.content.Intent;

import app.callback.CoInfoFragment;
import app.callback.MainTabFragment;
import app.callback.StockCodeReceiver;
import app.callback.TabContainerFragment;
import app.config.NewsListType;
import app.util.AppContext;

/**
 * Posted just after the centre tab was switched from the quote menu: gives the new page the
 * stock. 7, 9, 10, 11: company info types 0 to 3 (profile, financial summary, dividends, balance
 * sheet) of the Co. Info page, or the sub-pages 0 to 3 of a tab container; 8 and 12: the
 * stock's company news, through "NewsTabAction" with "StockCodeKey".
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
                if (page instanceof CoInfoFragment && ((CoInfoFragment) page).coInfoIndex != subPage) {
                    // The entry picks the company-info type; a new type reloads the stock.
                    ((CoInfoFragment) page).coInfoIndex = subPage;
                    ((CoInfoFragment) page).stockCode = null;
                }
                if (page instanceof StockCodeReceiver) {
                    ((StockCodeReceiver) page).setStockCode(this.stockCode);
                }
            }
        }
    }
}
