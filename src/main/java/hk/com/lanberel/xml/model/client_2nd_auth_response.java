package hk.com.lanberel.xml.model;

/** Reply to client_2nd_auth: result "Y" when the second factor was right. */
public class client_2nd_auth_response extends XMLApiResponseMessage {
    public String result;
    public String client_acc_code;

    public boolean is2ndAuthSuccess() {
        return isSuccess() && "Y".equals(result);
    }
}
