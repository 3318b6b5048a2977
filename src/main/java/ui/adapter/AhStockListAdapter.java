/*
 * Binds rows of a list of A/H stocks. Each row gets alternating theme backgrounds, and rows whose
 * view type is not 1 also get the stock name, an H/A price pair and a premium, built as coloured
 * spans. getChangeColor turns a change percentage into the up or down colour from settings, and
 * uses the theme text colour when the change is zero. The itemClicked flag lets only the first row
 * click through to the base handler until setItemClicked resets it.
 */
package ui.adapter;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.models.AHStock;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.SettingManager;
import app.config.MarketTabItem;
import n9.ItemViewHolder;
import n9.StockListAdapterBase;
import app.util.Formats;

import java.util.List;

public final class AhStockListAdapter extends StockListAdapterBase {
    /**
     * Set by onClick and left true until setItemClicked(false) is called from outside, so row
     * clicks in between are ignored.
     */
    public boolean itemClicked;

    public AhStockListAdapter(MarketTabItem item, List list, boolean fullMode) {
        super(item, list, fullMode);
    }

    @Override
    public final void bindView(int position, ItemViewHolder holder, Object item) {
        AHStock ahStock = (AHStock) item;
        // The base class binds first, and this method then overrides the background and the text
        // views.
        super.bindView(position, holder, ahStock);

        // backgroundcolor highlighting
        if (position % 2 == 1) {
            holder.getRootView()
                    .setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_news_highlight_bg_color));
        } else {
            holder.getRootView().setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_news_bg_color));
        }


        // Rows of view type 1 get only the background, and their text views are left alone.
        if (getItemViewType(position) != 1) {
            // line 1
            ((TextView) holder.findView(R.id.left_textview1))
                    .setText(ahStock.getFormatedNameString());

            // The neutral colour is used for all four text views and for the slash between the two
            // prices.
            int spanColor_Black = AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_tabfragment_tab_text);
            ((TextView) holder.findView(R.id.left_textview1)).setTextColor(spanColor_Black);
            ((TextView) holder.findView(R.id.left_textview2)).setTextColor(spanColor_Black);
            ((TextView) holder.findView(R.id.mid_textview1)).setTextColor(spanColor_Black);
            ((TextView) holder.findView(R.id.mid_textview2)).setTextColor(spanColor_Black);

            // Builds text of the form "H/A": the H nominal is coloured by the H change, the slash
            // is neutral, and the A nominal is coloured by the A change.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            Formats.append(builder, Formats.formatPrice(ahStock.hNominal), getChangeColor(ahStock.hChangePer));
            Formats.append(builder, "/", spanColor_Black);
            // An A nominal of exactly zero is shown as "--", but it is still coloured by the A
            // change percentage.
            if (ahStock.aNominal == 0d) {
                Formats.append(builder, "--", getChangeColor(ahStock.aChangePer));
            } else {
                Formats.append(builder, Formats.formatPrice(ahStock.aNominal), getChangeColor(ahStock.aChangePer));
            }
            ((TextView) holder.findView(R.id.mid_textview1)).setText(builder);

            // The premium is also shown as "--" when the A nominal is zero; otherwise it gets a
            // sign, three decimals and a percent sign, so 12.5 becomes "+12.500%".
            if (ahStock.aNominal == 0d) {
                ((TextView) holder.findView(R.id.mid_textview2)).setText("--");
            } else {
                ((TextView) holder.findView(R.id.mid_textview2)).setText(String.format("%+.3f%%", ahStock.premium));
            }
        }
    }

    @Override
    public final String getItemKey(int i) {
        // Rows are keyed by the H-share code.
        return ((AHStock) getItem(i)).gethCode();
    }

    /**
     * A negative change uses index 1 of the up/down colours and a positive change uses index 0.
     * Zero, and NaN (which fails both comparisons), keep the theme text colour.
     */
    public static int getChangeColor(double d) {
        int theme = AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_tabfragment_tab_text);
        if (d < 0d) {
            theme = SettingManager.getUpDownColours(ExtendedApplication.topActivity)[1];
        } else if (d > 0d) {
            theme =  SettingManager.getUpDownColours(ExtendedApplication.topActivity)[0];
        }
        return theme;
    }

    @Override
    public final void onClick(View view) {
        // Only the first click passes to the base handler until the latch is reset.
        if (!itemClicked) {
            itemClicked = true;
            super.onClick(view);
        }
    }

    public void setItemClicked(boolean itemClicked) {
        this.itemClicked = itemClicked;
    }
}
