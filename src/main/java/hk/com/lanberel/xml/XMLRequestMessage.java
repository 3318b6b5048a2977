package hk.com.lanberel.xml;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the trading server. a_type names the operation; every other public String field
 * that is set travels as a child element of the same name (see XMLWire). Fields left null are not
 * sent.
 */
public class XMLRequestMessage {
    public String a_type;
    public String a_msgnum;
    public String type;
    public String path;
    public String reference;
    public String ip_address;
    public String station;
    public String site_device_id;
    public String app_type;

    // session and login
    public String login_id;
    public String session_id;
    public String user_code;
    public String client_acc_code;
    public String encrypted_pin;
    public String master_user;
    public String log_login;
    public String require_price_entitlement;
    public String msg_tag;
    public String second_pwd;
    public String old_pwd;
    public String new_pwd;
    public String message_prompt;
    public String suppress_error;
    public String email;
    public String mobile;
    public String id_code;
    public String validate_id_code;
    public String e2ee_sid;

    // products and quotes
    public String exchange_code;
    public String product_code;
    public String keyword;
    public String search_keyword;
    public String products;
    public String ranking_code;

    // orders
    public String bs_flag;
    public String qty;
    public String price;
    public String order_type;
    public String order_validity;
    public String order_expiry_date;
    public String condition_code;
    public String trigger_price;
    public String stop_price;

    // cash, statements and enquiries
    public String ccy;
    public String amount;
    public String bank_code;
    public String bank_acc;
    public String remark;
    public String enabled_only;
    public String fund_checking;
    public String from_date;
    public String to_date;
    public String from_trade_date;
    public String to_trade_date;

    /** The set fields in declaration order, a_type first. */
    public Map<String, String> toFieldMap() {
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (Field f : XMLRequestMessage.class.getFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.getType() != String.class) {
                continue;
            }
            try {
                String value = (String) f.get(this);
                if (value != null) {
                    fields.put(f.getName(), value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return fields;
    }
}
