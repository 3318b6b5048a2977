/*
 * Fills a detail view from the cash_io_enq_response_cash record held in data: the id, a date
 * caption chosen by transaction type, the currency and amount, a status text and an action label.
 * The views are cleared first. Any exception while binding is printed and swallowed, which leaves
 * whatever was set before the failure.
 */
package ui.adapter;

import android.content.Context;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.cash_io_enq_response_cash;

public final class FundIoDetailBinder extends DetailBinderBase {
    @Override
    public final void bind() {
        try {
            this.clearViews();
            Context context = ExtendedApplication.appContext;
            context.getString(R.string.ipoapplist_apply_qty);
            this.idView.setText(context.getString(R.string.fundio_id_text) + " " + ((cash_io_enq_response_cash) this.data).id);

            // tran_type is matched by substring, and Withdraw is checked before Deposit, so a type
            // containing both words gets the withdrawal caption and a type with neither gets empty
            // text. A null tran_type throws and is caught below.
            if (((cash_io_enq_response_cash) this.data).tran_type.contains("Withdraw"))
                this.dateView.setText(context.getString(R.string.ipoapplist_withdrawal_date_caption) + " " + ((cash_io_enq_response_cash) this.data).create_time);
            else if (((cash_io_enq_response_cash) this.data).tran_type.contains("Deposit"))
                this.dateView.setText(context.getString(R.string.ipoapplist_deposit_date_caption) + " " + ((cash_io_enq_response_cash) this.data).create_time);
            else this.dateView.setText("");

            // The currency and amount are joined by one space, so ccy "HKD" and amount 1000 give
            // "HKD 1000".
            this.amountView.setText(((cash_io_enq_response_cash) this.data).ccy + " " + ((cash_io_enq_response_cash) this.data).amount);

            // Status "N" maps to processing and "Y" to done; any other value, including empty,
            // maps to rejected.
            if (((cash_io_enq_response_cash) this.data).status.equals("N"))
                this.statusView.setText(context.getString(R.string.fundio_status_process));
            else if (((cash_io_enq_response_cash) this.data).status.equals("Y"))
                this.statusView.setText(context.getString(R.string.fundio_status_done));
            else
                this.statusView.setText(context.getString(R.string.fundio_status_reject));

            // Uses the same substring order as the date caption: Withdraw first, then Deposit,
            // otherwise empty.
            if (((cash_io_enq_response_cash) this.data).tran_type.contains("Withdraw"))
                this.actionView.setText(context.getString(R.string.fundio_action_withdrawal));
            else if (((cash_io_enq_response_cash) this.data).tran_type.contains("Deposit"))
                this.actionView.setText(context.getString(R.string.fundio_action_deposit));
            else this.actionView.setText("");
        } catch (Exception e) {
            // A failure is only printed, and the views stay partly bound.
            e.printStackTrace();
        }
    }
}
