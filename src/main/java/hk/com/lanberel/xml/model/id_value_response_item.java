package hk.com.lanberel.xml.model;

/** One entry of id_value_response. */
public class id_value_response_item {
    public String id;
    public String title;
    public String value;
}
