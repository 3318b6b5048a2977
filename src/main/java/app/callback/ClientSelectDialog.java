package app.callback;

import android.os.Bundle;

import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistModel;
import hk.com.lanberel.xml.model.product_master_response_product;

/**
 * Product picker of one market for the client's account (newInstance(exchange, account)): the
 * product search of ProductSearchDialog limited to that exchange. A picked product goes to the
 * callback when one is set; otherwise it is added to the default watchlist group (the watchlist
 * "add" button).
 */
public class ClientSelectDialog extends ProductSearchDialog {

    /** Receives the picked product. */
    public interface Callback {
        void onProductSelected(product_master_response_product product);
    }

    public static final String ARG_ACCOUNT = "clientAccCode";

    public Callback callback;

    public static ClientSelectDialog newInstance(String exchange, String account) {
        ClientSelectDialog dialog = new ClientSelectDialog();
        Bundle args = new Bundle();
        args.putString(ARG_EXCHANGE, exchange == null ? "" : exchange);
        args.putString(ARG_ACCOUNT, account);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onProductPicked(product_master_response_product product) {
        if (callback != null) {
            callback.onProductSelected(product);
            return;
        }
        String key = WatchlistManager.getGroupKey(WatchlistManager.defaultGroup);
        WatchlistModel stored = WatchlistManager.instance.loadWatchlist(key, Boolean.TRUE);
        stored.addProduct(new WatchlistEntryModel(product.exchange_code, product.product_code, product.product_name));
        WatchlistManager.instance.saveWatchlist(stored, key, Boolean.TRUE);
    }
}
