package hk.com.lanberel.xml.model;

/** Reply to resend_otp: the random code that the new one-time password belongs to. */
public class resend_otp_response extends XMLApiResponseMessage {
    public String random_code;
}
