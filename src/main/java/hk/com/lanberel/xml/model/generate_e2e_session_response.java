package hk.com.lanberel.xml.model;

/** Reply to generate_e2e_session: the E2E session id and public key for the selected client account. */
public class generate_e2e_session_response extends XMLApiResponseMessage {
    public String ay_e2e_session_id;
    public String public_key;
}
