package ui.adapter;

/**
 * Cash in/out records (cash_io_enq_response_cash rows). mode 1 is the cash in/out history, 0 the
 * eDDA fund history; both show the same cells.
 */
public class CashIoAdapter extends FundIOAdapter {

    public final int mode;

    public CashIoAdapter(int mode) {
        this.mode = mode;
    }
}
