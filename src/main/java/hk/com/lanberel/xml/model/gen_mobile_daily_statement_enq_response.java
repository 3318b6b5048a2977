package hk.com.lanberel.xml.model;

/** Reply to gen_mobile_daily_statement_enq: the statement document, hex-encoded. */
public class gen_mobile_daily_statement_enq_response extends XMLApiResponseMessage {
    public String hexStr;
}
