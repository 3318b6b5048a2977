package hk.com.lanberel.xml.model;

/** Reply to generate_bio_otp: the random code of the biometric one-time password. */
public class generate_bio_otp_response extends XMLApiResponseMessage {
    public String otp_random_code;
}
