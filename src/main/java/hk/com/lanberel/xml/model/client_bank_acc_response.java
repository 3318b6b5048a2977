package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to client_bank_acc: the bank accounts registered for withdrawals. */
public class client_bank_acc_response extends XMLApiResponseMessage {
    public ArrayList<client_bank_acc_response_bank_acc> bank_accs = new ArrayList<client_bank_acc_response_bank_acc>();
}
