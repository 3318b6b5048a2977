package hk.com.lanberel.xml.model;

/** One cash movement row of the CN trade query screen, from a cash_io_enq_response entry. */
public class CNTradeQueryCashModel {
    private final cash_io_enq_response_cash cash;

    public CNTradeQueryCashModel(cash_io_enq_response_cash cash) {
        this.cash = cash;
    }

    /** "Deposit", "Withdraw" or the raw type. */
    public String getOperation_act() {
        if ("DEP".equals(cash.tran_type) || "EDDA".equals(cash.tran_type)) return "Deposit";
        if ("WDL".equals(cash.tran_type)) return "Withdraw";
        return cash.tran_type == null ? "" : cash.tran_type;
    }

    public String getDisplayTag() { return cash.ccy == null ? "" : cash.ccy; }
    public String getDeal_time() { return cash.create_time; }
    public String getDeal_amount() { return cash.amount; }
    public String getDeal_status() { return cash.status; }
}
