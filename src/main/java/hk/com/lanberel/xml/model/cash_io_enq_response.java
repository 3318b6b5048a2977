package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to cash_io: the client's deposits and withdrawals. */
public class cash_io_enq_response extends XMLApiResponseMessage {
    public ArrayList<cash_io_enq_response_cash> cash = new ArrayList<cash_io_enq_response_cash>();

    /** Which movements a list shows. */
    public enum FundIOType {
        DEPOSITWITHDRAWAL, DEPOSIT, WITHDRAWAL, EDDA_DEPOSIT;

        /** Whether a movement of this tran_type ("Deposit", "Withdraw", "eDDA Deposit") belongs to the list. */
        public boolean accepts(String tranType) {
            String t = tranType == null ? "" : tranType;
            switch (this) {
                case DEPOSIT: return t.contains("Deposit");
                case WITHDRAWAL: return t.contains("Withdraw");
                case EDDA_DEPOSIT: return t.startsWith("eDDA");
                default: return true;
            }
        }
    }

    /** Collects one movement into a list (ObjectCollector's list mode); null entries are skipped. */
    public static void addCash(ArrayList list, cash_io_enq_response_cash cash) {
        if (cash != null) {
            list.add(cash);
        }
    }

    public ArrayList<cash_io_enq_response_cash> getCashIOList(FundIOType type) {
        ArrayList<cash_io_enq_response_cash> list = new ArrayList<cash_io_enq_response_cash>();
        for (cash_io_enq_response_cash c : cash) {
            if (type == null || type.accepts(c.tran_type)) {
                list.add(c);
            }
        }
        return list;
    }
}
