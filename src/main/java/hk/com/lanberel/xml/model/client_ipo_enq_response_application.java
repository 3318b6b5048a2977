/*
 * Plain holder of one IPO application row; all values are kept as strings, including figures such
 * as qty, amount and loan_amt.
 */
package hk.com.lanberel.xml.model;

/** One IPO application of the client (client_ipo_enq). */
public class client_ipo_enq_response_application {
    public String application_no;
    public String exchange_code;
    public String product_code;
    public String name;
    public String qty;
    public String amount;
    public String charge;
    public String interest;
    public String loan_amt;
    public String create_time;
    public String status;
    public String web_cancel;
}
