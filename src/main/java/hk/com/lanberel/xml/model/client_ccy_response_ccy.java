package hk.com.lanberel.xml.model;

/** One currency of client_ccy_response. */
public class client_ccy_response_ccy {
    public String ccy;
    public String rate;
}
