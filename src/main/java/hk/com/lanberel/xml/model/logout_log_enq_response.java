package hk.com.lanberel.xml.model;

/** Reply to logout_log_enq (when the user last logged in and out) and to client_logout. */
public class logout_log_enq_response extends XMLApiResponseMessage {
    public String last_login_time;
    public String last_logout_time;
}
