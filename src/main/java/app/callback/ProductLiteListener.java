/*
 * Callback that receives one product lite response product object.
 */
package app.callback;

import hk.com.lanberel.xml.model.product_lite_response_product;

public interface ProductLiteListener {
	void onProductLite(product_lite_response_product obj);
}
