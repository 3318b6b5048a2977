package hk.com.lanberel.xml.model;

/** One exchange of exchange_master_response. */
public class exchange_master_response_exchange {
    public String exchange_code;
    public String name;
    public String ccy;

    @Override
    public String toString() {
        return exchange_code;
    }
}
