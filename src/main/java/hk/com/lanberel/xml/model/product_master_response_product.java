/*
 * Plain string fields for one product; product_master_response.validate drops entries lacking
 * either code.
 */
package hk.com.lanberel.xml.model;

/** One product of product_master_response. */
public class product_master_response_product {
    public String exchange_code;
    public String product_code;
    public String product_name;
    public String lot_size;
    public String ccy;
    public String product_type;
}
