package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to ipo_master_enq: the IPOs open for application. */
public class ipo_master_enq_response extends XMLApiResponseMessage {
    public ArrayList<ipo_master_enq_response_ipo> ipo = new ArrayList<ipo_master_enq_response_ipo>();
}
