/*
 * Forwards the tapped row of a ProductListAdapter list to a SelectionCallback.
 */
package product;

import android.view.View;
import android.widget.AdapterView;

import hk.com.lanberel.xml.model.product_master_response_product;

/** Row taps of a product selection list: the tapped product goes to the callback, if any. */
public final class ProductItemClickListener implements AdapterView.OnItemClickListener {

    public final ProductListAdapter adapter;
    public final SelectionCallback callback;

    public ProductItemClickListener(ProductListAdapter adapter, SelectionCallback callback) {
        this.adapter = adapter;
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Looked up in the adapter's displayList, so in a filtered list the shown product is the
        // one passed on. Taps on rows that are not products, or with a null callback, do nothing.
        Object item = adapter.getItem(position);
        if (callback != null && item instanceof product_master_response_product) {
            callback.onProductSelected((product_master_response_product) item);
        }
    }
}
