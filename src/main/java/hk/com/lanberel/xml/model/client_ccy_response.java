package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to client_ccy: the client account's base currency and its currencies with their rates. */
public class client_ccy_response extends XMLApiResponseMessage {
    public String base_ccy;
    public ArrayList<client_ccy_response_ccy> ccy = new ArrayList<client_ccy_response_ccy>();

    /** The currency codes, in the server's order. */
    public String[] getCCYForDisplay() {
        String[] codes = new String[ccy.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = ccy.get(i).ccy;
        }
        return codes;
    }

    /** Units of the base currency per unit of code ("1" for the base or an unknown code). */
    public String rateOf(String code) {
        for (client_ccy_response_ccy c : ccy) {
            if (c.ccy != null && c.ccy.equals(code) && c.rate != null) {
                return c.rate;
            }
        }
        return "1";
    }
}
