package hk.com.lanberel.xml.model;

/** Reply to client_balance: the client account balances in the base currency. */
public class client_balance_response extends XMLApiResponseMessage {
    public String ccy;
    public String ledger_bal;
    public String cash_withdraw;
}
