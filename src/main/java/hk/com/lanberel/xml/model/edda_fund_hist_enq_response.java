package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to edda_fund_hist_enq: the client's eDDA deposits, as cash movements. */
public class edda_fund_hist_enq_response extends XMLApiResponseMessage {
    public ArrayList<cash_io_enq_response_cash> cash = new ArrayList<cash_io_enq_response_cash>();

    public ArrayList<cash_io_enq_response_cash> getCashIOList() {
        return new ArrayList<cash_io_enq_response_cash>(cash);
    }
}
