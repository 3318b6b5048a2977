package hk.com.lanberel.xml.model;

/** The generic reply: status ("0" = done) and msg. */
public class response extends XMLApiResponseMessage {

}
