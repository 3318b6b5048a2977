package product;

import hk.com.lanberel.xml.model.product_master_response_product;

/** Receives the product picked in a product selection list (DerivativeSelectFragment). */
public interface SelectionCallback {
    void onProductSelected(product_master_response_product product);
}
