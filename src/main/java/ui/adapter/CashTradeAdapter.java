/*
 * Shows cash deposit and withdrawal records as rows with a coloured tag, time, amount and status.
 * getView inflates cell_cn_trade_cash once per row and caches its four text views in a
 * CashTradeViewHolder kept as the tag. On every bind it rereads the themed colours from the top
 * activity and refills the views from the record at the position.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.receiver.AmountFormatter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.xml.model.CNTradeQueryCashModel;

import java.util.ArrayList;

public final class CashTradeAdapter extends BaseAdapter {
    /**
     * Records shown one per row; null counts as no rows.
     */
    public ArrayList<CNTradeQueryCashModel> dataObject;

    @Override
    public int getCount() {
        return this.dataObject == null ? 0 : this.dataObject.size();
    }

    public ArrayList<CNTradeQueryCashModel> getDataObject() {
        return dataObject;
    }

    @Override
    public final Object getItem(int position) {
        return dataObject.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int position, final View convertView,
                              final ViewGroup parent) {

        // This check and the next return null instead of a view for a missing list or an
        // out-of-range position.
        if (this.dataObject == null) {
            return null;
        }

        if (position >= this.dataObject.size()) {
            return null;
        }

        final CNTradeQueryCashModel item = dataObject.get(position);

        // Building Cell
        View cellLayout;
        CashTradeViewHolder viewHolder;
        // Only a fresh row inflates and looks up views; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            cellLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cn_trade_cash, parent, false);

            viewHolder = new CashTradeViewHolder();
            cellLayout.setTag(viewHolder);

            viewHolder.tagText = (TextView) cellLayout.findViewById(R.id.tagAction);
            viewHolder.dealTimeText = (TextView) cellLayout.findViewById(R.id.dealTime);
            viewHolder.dealAmountText = (TextView) cellLayout.findViewById(R.id.dealAmount);
            viewHolder.dealStatusText = (TextView) cellLayout.findViewById(R.id.dealStatus);

        } else {
            cellLayout = convertView;
            viewHolder = (CashTradeViewHolder) convertView.getTag();
        }

	    int textColor = AppUtil.getThemeColor(
			    ExtendedApplication.topActivity,
				R.attr.cn_trade_cell_query_text_color);

        // Stays -1, which as an ARGB int is opaque white, when the operation is neither "Deposit"
        // nor "Withdraw" (exact, case-sensitive match). The operation must be non-null because
        // equals is called on it outside any try.
        int bgColor = -1;
        if (item.getOperation_act().equals("Deposit")) {
	        bgColor = AppUtil.getThemeColor(
			        ExtendedApplication.topActivity,
					R.attr.cn_trade_cell_query_deposit_text_color);
        } else if (item.getOperation_act().equals("Withdraw")) {
	        bgColor = AppUtil.getThemeColor(
					ExtendedApplication.topActivity,
					R.attr.cn_trade_cell_query_withdrawal_text_color);
        }

        // Updating View
        viewHolder.tagText.setText(item.getDisplayTag());
        viewHolder.dealTimeText.setText(item.getDeal_time());

        viewHolder.dealAmountText.setText(AmountFormatter.formatAmount(3, item.getDeal_amount()));
        viewHolder.dealStatusText.setText(item.getDeal_status());

	    // The tag's background shows the operation colour, while all four texts share one themed
	    // text colour.
	    viewHolder.tagText.setBackgroundColor(bgColor);
	    viewHolder.tagText.setTextColor(textColor);
	    viewHolder.dealTimeText.setTextColor(textColor);
	    viewHolder.dealAmountText.setTextColor(textColor);
	    viewHolder.dealStatusText.setTextColor(textColor);

        // Made visible on every bind, whatever the layout's default visibility.
        viewHolder.tagText.setVisibility(View.VISIBLE);

        return cellLayout;
    }

    public void setDataObject(final ArrayList<CNTradeQueryCashModel> dataObject) {
        // Only stores the list; the list view is not notified.
        this.dataObject = dataObject;
    }

}
