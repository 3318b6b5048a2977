package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.FundIOFragment;

/**
 * Rows of the fund in/out history lists (FundIOFragment). Each row is a cell_fundio bound by the
 * binder newBinder() makes; the owning fragment decides through isItemEnabled which rows react to
 * taps.
 */
public class FundIOAdapter extends DataListAdapter {

    public FundIOFragment callback;

    public void setCallback(FundIOFragment callback) {
        this.callback = callback;
    }

    public DetailBinderBase newBinder() {
        return new FundIoDetailBinder();
    }

    @Override
    public boolean isEnabled(int position) {
        return callback == null || callback.isItemEnabled(0, position, getItem(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        DetailBinderBase binder;
        if (cell == null) {
            cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_fundio, parent, false);
            binder = newBinder();
            binder.attach(cell);
            cell.setTag(binder);
        } else {
            binder = (DetailBinderBase) cell.getTag();
        }
        binder.data = getItem(position);
        binder.bind();
        return cell;
    }
}
