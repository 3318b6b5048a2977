package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to cash_io: the client's deposits and withdrawals. */
public class cash_io_enq_response extends XMLApiResponseMessage {
    public ArrayList<cash_io_enq_response_cash> cash = new ArrayList<cash_io_enq_response_cash>();

    /** Which movements a list shows. */
    public enum FundIOType {
        DEPOSITWITHDRAWAL, DEPOSIT, WITHDRAWAL, EDDA_DEPOSIT;

        /** Whether a movement of this tran_type (DEP, WDL, EDDA) belongs to the list. */
        public boolean accepts(String tranType) {
            switch (this) {
                case DEPOSIT: return "DEP".equals(tranType) || "EDDA".equals(tranType);
                case WITHDRAWAL: return "WDL".equals(tranType);
                case EDDA_DEPOSIT: return "EDDA".equals(tranType);
                default: return true;
            }
        }
    }

    /** Collects one movement into a list (ObjectCollector's list mode); null entries are skipped. */
    public static void a(ArrayList list, cash_io_enq_response_cash cash) {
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
