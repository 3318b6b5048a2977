package app.callback;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import hk.com.lanberel.manager.ThemeManager;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.ProductSearchFragment;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistModel;
import hk.com.lanberel.xml.model.product_master_response_product;

import app.util.AppContext;
import product.ProductItemClickListener;
import product.ProductListAdapter;
import product.SelectionCallback;

/**
 * Product picker of one market for the client's account (newInstance(exchange, account)): the
 * product search of ProductSearchFragment over the whole screen, starting on that exchange. A
 * picked product goes to the callback when one is set; otherwise it is added to the default
 * watchlist group (the watchlist editor's "add" button) and the editor reloads.
 */
public class ClientSelectDialog extends ProductSearchFragment implements SelectionCallback {

    public static final String ARG_EXCHANGE = "selectedExchangeString";
    public static final String ARG_ACCOUNT = "clientAccCode";

    public SelectionCallback callback;

    public static ClientSelectDialog newInstance(String exchange, String account) {
        ClientSelectDialog dialog = new ClientSelectDialog();
        Bundle args = new Bundle();
        args.putString(ARG_EXCHANGE, exchange == null ? "" : exchange);
        args.putString(ARG_ACCOUNT, account);
        dialog.setArguments(args);
        return dialog;
    }

    public void setCallback(SelectionCallback callback) {
        this.callback = callback;
    }

    /** Shows the search over the activity's content; Back or a pick closes it. */
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(android.R.id.content, this, tag).addToBackStack(tag).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle paramBundle) {
        View view = super.onCreateView(inflater, containerView, paramBundle);
        view.setBackgroundColor(getResources().getColor(R.color.White));
        view.setClickable(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // the chosen exchange shows in the button text colour, so on the theme's main colour
        getView().findViewById(R.id.exchangeSelectSpinner).setBackgroundColor(ThemeManager.instance.getMainColor());
        for (int i = 0; getChoiceList() != null && i < getChoiceList().size(); i++) {
            if (getChoiceList().get(i).toString().equals(getArguments().getString(ARG_EXCHANGE))) {
                ((Spinner) getView().findViewById(R.id.exchangeSelectSpinner)).setSelection(i);
            }
        }
    }

    @Override
    public void rebuildAdapter() {
        super.rebuildAdapter();
        ListView list = (ListView) getView().findViewById(R.id.productSelectListView);
        list.setOnItemClickListener(new ProductItemClickListener((ProductListAdapter) list.getAdapter(), this));
    }

    @Override
    public void onProductSelected(product_master_response_product product) {
        getFragmentManager().popBackStackImmediate();
        if (callback != null) {
            callback.onProductSelected(product);
            return;
        }
        String key = WatchlistManager.getGroupKey(WatchlistManager.defaultGroup);
        WatchlistModel stored = WatchlistManager.instance.loadWatchlist(key, Boolean.TRUE);
        if (stored.addProduct(new WatchlistEntryModel(product.exchange_code, product.product_code, product.product_name))) {
            WatchlistManager.instance.saveWatchlist(stored, key, Boolean.TRUE);
            AppContext.getGlobalContext().sendBroadcast(new Intent("reloadFromSearch"));
        }
    }
}
