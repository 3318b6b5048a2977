package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to client_ipo_enq: the client's IPO applications. */
public class client_ipo_enq_response extends XMLApiResponseMessage {
    public ArrayList<client_ipo_enq_response_application> application = new ArrayList<client_ipo_enq_response_application>();
}
