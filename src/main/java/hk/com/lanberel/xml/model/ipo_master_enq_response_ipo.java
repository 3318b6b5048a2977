/*
 * Plain holder for one IPO row; every field stays the reply's text, so prices, lot size and times
 * are unparsed here.
 */
package hk.com.lanberel.xml.model;

/** One IPO open for application (ipo_master_enq). */
public class ipo_master_enq_response_ipo {
    public String exchange_code;
    public String product_code;
    public String name;
    public String name_big5;
    public String name_gb;
    public String start_time;
    public String close_time;
    public String price;
    public String lot_size;
}
