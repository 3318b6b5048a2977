package hk.com.lanberel.xml.model;

/** Reply to disclaimer: the disclaimer text and its version. */
public class disclaimer_response extends XMLApiResponseMessage {
    public String content;
    public String version;
}
