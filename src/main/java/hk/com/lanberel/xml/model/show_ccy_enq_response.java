package hk.com.lanberel.xml.model;

/** Reply to show_ccy_enq: the balances of one currency of the client account. */
public class show_ccy_enq_response extends XMLApiResponseMessage {
    public String ccy;
    public String ledger_bal;
    public String max_withdrawal_bal;
}
