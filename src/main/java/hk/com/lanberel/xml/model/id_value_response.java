package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** A list of id / title / value entries (e.g. managed_client_acc_enq: account, name, status). */
public class id_value_response extends XMLApiResponseMessage {
    public ArrayList<id_value_response_item> items = new ArrayList<id_value_response_item>();
}
