package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.FundIOFragment;

import java.util.ArrayList;

/**
 * Rows of the fund in/out history lists (FundIOFragment). Each row is a cell_fundio bound by the
 * binder newBinder() makes; the owning fragment decides through isItemEnabled which rows react to
 * taps.
 */
public class FundIOAdapter extends BaseAdapter {

    public ArrayList dataObject;
    public FundIOFragment callback;

    public void setDataObject(ArrayList data) {
        this.dataObject = data;
    }

    public void setCallback(FundIOFragment callback) {
        this.callback = callback;
    }

    public DetailBinderBase newBinder() {
        return new FundIoDetailBinder();
    }

    @Override
    public int getCount() {
        return dataObject == null ? 0 : dataObject.size();
    }

    @Override
    public Object getItem(int position) {
        return dataObject.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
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
