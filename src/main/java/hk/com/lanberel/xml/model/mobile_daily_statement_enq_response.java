package hk.com.lanberel.xml.model;

/** Reply to mobile_daily_statement_enq: the dates of the statements on file and their paths, comma-separated in the same order. */
public class mobile_daily_statement_enq_response extends XMLApiResponseMessage {
    public String daily_statement_dateStr;
    public String daily_statement_pathStr;
}
