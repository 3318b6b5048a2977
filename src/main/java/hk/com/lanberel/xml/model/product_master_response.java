package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to product_master_search / product_enq: the products found. */
public class product_master_response extends XMLApiResponseMessage {
    public ArrayList<product_master_response_product> products = new ArrayList<product_master_response_product>();

    /** Drops entries without both codes; true when any product is left. */
    public boolean validate() {
        for (int i = products.size() - 1; i >= 0; i--) {
            product_master_response_product p = products.get(i);
            if (p.exchange_code == null || p.product_code == null) {
                products.remove(i);
            }
        }
        return !products.isEmpty();
    }
}
