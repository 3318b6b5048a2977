package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.igbsc.trade.R;

/**
 * Deposit form that gives a receipt: once the server accepts the deposit notice, a receipt with
 * its reference number, currency, amount and time is shown for the client to keep.
 */
public class ReceiptFundFragment extends BaseFundFragment {

    @Override
    protected int receiptTitle() {
        return R.string.fundio_deposit_header_text;
    }
}
