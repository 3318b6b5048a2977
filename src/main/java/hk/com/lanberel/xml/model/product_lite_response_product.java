package hk.com.lanberel.xml.model;

/** A product in short: codes, name and board lot. */
public class product_lite_response_product {
    public String exchange_code;
    public String product_code;
    public String name;
    public String lot_size;
}
