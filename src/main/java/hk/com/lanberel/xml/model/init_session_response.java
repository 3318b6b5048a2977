package hk.com.lanberel.xml.model;

/** Reply to init_session: the new session id plus the RSA public key (Base64 X.509) and random number under which the login PIN is encrypted. */
public class init_session_response extends XMLApiResponseMessage {
    public String session_id;
    public String public_key;
    public String random_no;
}
