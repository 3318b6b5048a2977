package hk.com.lanberel.xml.model;

/** Reply telling the client to change the password before going on; client_id is the account. */
public class force_change_pwd_response extends XMLApiResponseMessage {
    public String client_id;
}
