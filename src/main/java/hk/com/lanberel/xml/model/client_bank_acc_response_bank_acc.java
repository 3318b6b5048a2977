/*
 * Plain holder of one payee bank account; every field is public text.
 */
package hk.com.lanberel.xml.model;

/** One registered bank account. */
public class client_bank_acc_response_bank_acc {
    public String payee_bank_code;
    public String payee_bank_acc;
    public String payee_name;
    public String ccy;
}
