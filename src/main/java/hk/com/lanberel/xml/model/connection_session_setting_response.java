package hk.com.lanberel.xml.model;

/** Reply to connection_session_setting: the site settings of this connection. */
public class connection_session_setting_response extends XMLApiResponseMessage {
    public String SiteID;
}
