/*
 * Binds quote rows through the base class and then paints alternating backgrounds. Row clicks
 * reach the base handler only once, until setItemClicked resets the itemClicked latch.
 */
package ui.adapter;

import android.view.View;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import app.config.MarketTabItem;
import n9.ItemViewHolder;
import n9.QuoteListAdapterBase;

import java.util.List;

public final class QuoteListAdapter extends QuoteListAdapterBase {

    /**
     * Set by the first click and cleared only through setItemClicked, so later clicks are dropped
     * until then.
     */
    public boolean itemClicked;


    public QuoteListAdapter(MarketTabItem item, List list, boolean fullMode, int mode) {
        super(item, list, fullMode, mode);
    }

    @Override
    public final void bindQuote(int i, ItemViewHolder holder, Quote quote) {
        super.bindQuote(i, holder, quote);
        // backgroundcolor highlighting
        if (i % 2 == 0) {
            holder.getRootView()
                    .setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_news_highlight_bg_color));
        }else{
            holder.getRootView().setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_news_bg_color));
        }
    }

    @Override
    public final void bindView(int i, ItemViewHolder holder, Object obj) {
        // Every row is bound as a Quote, so an item of any other type throws ClassCastException.
        bindQuote(i, holder, (Quote) obj);
    }

    @Override
    public final void onClick(View view) {
        if (!this.itemClicked) {
            this.itemClicked = true;
            super.onClick(view);
        }
    }

    public void setItemClicked(boolean itemClicked) {
        this.itemClicked = itemClicked;
    }
}
