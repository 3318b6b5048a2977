/*
 * Fills a cell_cn_query_row for each CNTradeQueryEntrustModel in dataObject. Its four text views
 * get the product code with its bsFlag, the price, executed over ordered quantity, and the status
 * text above the creation time.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import adapters.OrderAdapter;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.CNTradeQueryEntrustModel;

/**
 * Rows of the CN order (entrust) query: product with side, price, executed / ordered quantity and
 * status with its time.
 */
public final class EntrustListAdapter extends DataListAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, and no holder is kept, so the four views are looked
        // up again on every call.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_cn_query_row, parent, false);
        // The cast throws ClassCastException if dataObject holds any other type at this position.
        CNTradeQueryEntrustModel m = (CNTradeQueryEntrustModel) dataObject.get(position);
        ((TextView) cell.findViewById(R.id.queryRowText1)).setText(text(m.getProductCode()) + " " + text(m.getBsFlag()));
        ((TextView) cell.findViewById(R.id.queryRowText2)).setText(text(m.getPrice()));
        ((TextView) cell.findViewById(R.id.queryRowText3)).setText(text(m.getExecQty()) + "/" + text(m.getQty()));
        ((TextView) cell.findViewById(R.id.queryRowText4)).setText(OrderAdapter.statusText(m.getStatus()) + "\n" + text(m.getCreateTime()));
        return cell;
    }
}
