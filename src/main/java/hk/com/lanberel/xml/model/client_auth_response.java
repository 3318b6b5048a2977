package hk.com.lanberel.xml.model;

/**
 * Reply to client_auth. On success it names the client account (or, for a user login, the
 * managed accounts) and says which second factor, if any, must follow: second_auth is "Y" when
 * one is needed, auth_type names it (SMS, EMAIL, 2ND_PWD, TOKEN) and msg_tag is the tag to send
 * the code back under (client_2nd_auth). The market lists are comma-separated exchange codes.
 */
public class client_auth_response extends XMLApiResponseMessage {
    public String client_acc_code;
    public String user_code;
    public String login_id;
    public String client_name;
    public String user_auth;
    public String managed_client_codes;
    public String managed_client_names;
    public String second_auth;
    public String auth_type;
    public String msg_tag;
    public String random_code;
    public String second_pwd_hints;
    public String second_pwd_update;
    public String swtoken_activate;
    public String swtoken_activate_expiry_date;
    public String swtoken_activation_date;
    public String enabled_markets;
    public String realtime_markets;
    public String streaming_markets;
    public String depth_products;
    public String hk_depth;
    public String force_change_pwd;
    public String alert_change_pwd;
    public String force_setup_2nd_pwd;

    /** A user (not a single client) logged in and may act for the managed accounts. */
    /** The password must be changed before going on. */
    public boolean force_change_pwd() {
        return "Y".equals(force_change_pwd);
    }

    /** The password is due for a change: remind the user after login. */
    public boolean alert_change_pwd() {
        return "Y".equals(alert_change_pwd);
    }

    /** A second password must be set up now (the "later" choice is not offered). */
    public boolean shouldForceToSetupSetup2ndPassword() {
        return "Y".equals(force_setup_2nd_pwd);
    }

    public boolean isUserAuth() {
        return "Y".equals(user_auth);
    }

    public boolean shouldPromotFor2ndPasswordAuthDialog() {
        return "Y".equals(second_auth);
    }

    public boolean should2ndPasswordUpdateSupported() {
        return "Y".equals(second_pwd_update);
    }

    public boolean shouldUseSMSAuthCode() {
        return "SMS".equals(auth_type);
    }

    public boolean shouldUseEmailAuthCode() {
        return "EMAIL".equals(auth_type);
    }

    public boolean shouldUse2ndPasswordAuth() {
        return "2ND_PWD".equals(auth_type);
    }

    public boolean shouldUseTokenAuth() {
        return "TOKEN".equals(auth_type);
    }

    /** For the second password: which characters to enter, e.g. "1,3,6". */
    public String getSecond_pwd_hints() {
        return second_pwd_hints;
    }

    public String[] managed_client_codes() {
        return split(managed_client_codes);
    }

    public String[] managed_client_names() {
        return split(managed_client_names);
    }

    private static String[] split(String csv) {
        return csv == null || csv.length() == 0 ? new String[0] : csv.split(",");
    }
}
