package hk.com.lanberel.xml.model;

/** One cash movement (deposit or withdrawal) of cash_io_enq_response. */
public class cash_io_enq_response_cash {
    public String id;
    public String tran_type;
    public String create_time;
    public String amount;
    public String ccy;
    public String status;
    public String bank_code;
    public String bank_acc;
    public String remark;
}
