package ui.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.xml.model.ipo_master_enq_response_ipo;

/**
 * One row of the open IPO list (CurrentIpoAdapter); cellLayoutIndex is the row's list position.
 */
public final class CurrentIpoViewHolder {
    public ipo_master_enq_response_ipo item;
    public int cellLayoutIndex;
    public TextView productCodeTextView;
    public TextView productNameTextView;
    public TextView captionStartTextView;
    public TextView startTimeTextView;
    public TextView captionCloseTextView;
    public TextView stopTimeTextView;
    public View cellTopLayout1;
    public LinearLayout cellTopLayout2;
    public LinearLayout cellTopLayout3;
}
