package hk.com.lanberel.xml.model;

/** Reply to pre_auth: the E2EE session id, public key and random code for encrypting the PINs of a password change. */
public class pre_auth_response extends XMLApiResponseMessage {
    public String e2ee_sid;
    public String public_key;
    public String random_code;
}
