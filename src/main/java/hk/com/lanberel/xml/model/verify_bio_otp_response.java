package hk.com.lanberel.xml.model;

/** Reply to verify_bio_otp: result is "Y" when the code was right. */
public class verify_bio_otp_response extends XMLApiResponseMessage {
    public String result;
}
