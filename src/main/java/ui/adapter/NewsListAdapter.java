/*
 * Lists News items with their title and date on alternating backgrounds. When hasLoadMore is set,
 * one extra load-more row follows them. That row is counted in getCount, has view type 1, inflates
 * its own layout, returns null from getItem and is skipped by bindView.
 */
package ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.models.News;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import n9.ItemViewHolder;
import n9.NewsListAdapterBase;
import app.util.AppContext;

import java.util.List;

public final class NewsListAdapter extends NewsListAdapterBase {
    /**
     * Adds one to the count while true; the list view only sees a change after the adapter is
     * refreshed.
     */
    public boolean hasLoadMore;

    public NewsListAdapter(List list) {
        super(list);
    }

    @Override
    public final View onCreateItemView(ViewGroup parent, int galleryItemPosition) {
        if (getItemViewType(galleryItemPosition) == 1) {
            return inflateView(parent, R.layout.list_cn_item_load_more);
        }
        return inflateView(parent, R.layout.list_cn_item_news);
    }

    @Override
    public final void bindView(int position, ItemViewHolder holder, Object item) {
        News news = (News) item;
        if (getItemViewType(position) != 1) {
            // backgroundcolor highlighting
            if (position % 2 == 1) {
                holder.getRootView()
                        .setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_news_highlight_bg_color));
            } else {
                holder.getRootView().setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_news_bg_color));
            }
            AppContext.getGlobalContext().getResources();
            ((TextView) holder.findView(R.id.textview)).setText(news.getTitle());
            ((TextView) holder.findView(R.id.date_textview)).setText(news.getDate());
        }
    }

    @Override
    public final Object getItem(int i) {
        // The load-more row has no News item behind it, so null is returned for it.
        return getItemViewType(i) == 1 ? null : (News) items.get(i);
    }

    @Override
    public int getCount() {
        return super.getCount() + (this.hasLoadMore ? 1 : 0);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public final int getItemViewType(int position) {
        // If the base count is 5 and hasLoadMore is true, getCount is 6 and only position 5 is
        // type 1; if hasLoadMore is false, every row is type 0.
        return (!this.hasLoadMore || position != getCount() - 1) ? 0 : 1;
    }
}
