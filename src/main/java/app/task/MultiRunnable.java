package app.task;

import android.hardware.Camera;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import app.camera.PreviewController;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ProductSearchFragment;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.product_master_response_product;

/**
 * A result handed to the main thread. 26: the camera opened by TaskRunner 5 goes to its preview
 * controller, and the preview starts if the surface is ready (as TaskRunner 6 does). 9: the products of
 * a product_master_response fill the product search list. The flag is kept for callers that
 * post it again (unused by both kinds).
 */
public final class MultiRunnable implements Runnable {

    public final Object owner;
    public final Object value;
    public final int kind;
    public final boolean repeat;

    public MultiRunnable(Object owner, Object value, int kind, boolean repeat) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
        this.repeat = repeat;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 26: {
                // The owner is the TaskRunner (kind 5) that opened the camera; its public target is
                // the preview. Read by name so this class does not depend on the runner's cases.
                PreviewController controller;
                try {
                    controller = (PreviewController) this.owner.getClass().getField("target").get(this.owner);
                } catch (ReflectiveOperationException e) {
                    return;
                }
                if (this.value == null) {
                    // The camera could not be opened (in use or no permission).
                    return;
                }
                controller.source = (Camera) this.value;
                // As TaskRunner 6: start only on a created, attached and visible surface.
                if (controller.created && controller.attached && controller.visible) {
                    controller.startPreview();
                }
                return;
            }
            case 9: {
                ProductSearchFragment fragment = (ProductSearchFragment) this.owner;
                product_master_response response = (product_master_response) this.value;
                if (fragment.getView() == null) {
                    return;
                }
                if (fragment.getActivity() instanceof ExtendedActivity) {
                    ((ExtendedActivity) fragment.getActivity()).showProgress(false);
                }
                ArrayList<product_master_response_product> products = new ArrayList<>();
                if (response.products != null) {
                    products.addAll(response.products);
                }
                fragment.setUiCellDataSourceArray(products);
                fragment.resultList.clear();
                fragment.displayList.clear();
                for (product_master_response_product product : products) {
                    fragment.resultList.add(product);
                    fragment.displayList.add(product);
                }
                ListView list = (ListView) fragment.getView().findViewById(R.id.productSelectListView);
                ListAdapter adapter = list.getAdapter();
                if (adapter instanceof BaseAdapter) {
                    ((BaseAdapter) adapter).notifyDataSetChanged();
                }
                return;
            }
            default:
                return;
        }
    }
}
