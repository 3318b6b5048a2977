package ui.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import hk.com.lanberel.xml.model.client_ipo_enq_response_application;

/**
 * One row of the client's IPO applications (AppliedIpoAdapter). updateLayout shows the cancel
 * button only for applications the server lets the client cancel on the web (web_cancel Y).
 */
public final class IpoAppliedViewHolder {
    public client_ipo_enq_response_application item;
    public int cellLayoutIndex;
    public int position;
    public TextView productCodeTextView;
    public TextView productNameTextView;
    public TextView amountTextView;
    public TextView lamountTextView;
    public TextView ipoInterestDetailsTextView;
    public TextView totalFeeTextView;
    public TextView qtyTextView;
    public TextView applyDateTextView;
    public ImageButton cellCancelIPOButton;

    public void updateLayout() {
        position = cellLayoutIndex;
        if (cellCancelIPOButton != null) {
            boolean cancellable = item != null && "Y".equals(item.web_cancel);
            cellCancelIPOButton.setVisibility(cancellable ? View.VISIBLE : View.GONE);
        }
    }
}
