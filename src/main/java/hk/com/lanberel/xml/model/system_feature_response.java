package hk.com.lanberel.xml.model;

/** Reply to system_feature: switches for optional login features. */
public class system_feature_response extends XMLApiResponseMessage {
    public String DisableResetPasswordLinkSMS;
    public String IDCodeInputPattern;
    public String PwdResetInputIDCode;
}
