/*
 * Lists the open IPOs and the client's applications, using two requests sent together on every
 * resume. Replies arrive through onResponse while this page is AuthManager's callback, and each
 * reply type fills its own adapter. Both adapters report row actions back through onAction. An
 * action either starts the terms page for a result, opens the grey market page, or asks before
 * cancelling an application. The IPO picked is kept in applying between startActivityForResult and
 * onActivityResult.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;

import app.receiver.AmountFormatter;
import callback.ListActionCallback;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNTradeGreyMarketActivity;
import hk.com.lanberel.ui.activity.IPOAppActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.GrayMarketWebOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_ipo_enq_response;
import hk.com.lanberel.xml.model.client_ipo_enq_response_application;
import hk.com.lanberel.xml.model.ipo_master_enq_response;
import hk.com.lanberel.xml.model.ipo_master_enq_response_ipo;
import hk.com.lanberel.xml.model.response;

import api.ApiRequest;
import api.AuthManager;
import api.ResponseCallback;
import base.BaseFragment;
import ui.adapter.AppliedIpoAdapter;
import ui.adapter.CurrentIpoAdapter;

import java.util.ArrayList;

/**
 * IPO page: the IPOs open for application (ipo_master_enq) over the client's applications
 * (client_ipo_enq). An open IPO opens its terms and then its application form; an application
 * opens its product's grey market; an application's cancel button asks
 * first and then sends ipo_cancel (DialogChoiceListener 8), after which both lists reload.
 */
public class SecIPOAppListFragment extends BaseFragment implements ResponseCallback, ListActionCallback {

    /**
     * Request code that ties the terms page's result back to this page.
     */
    public static final int REQUEST_TERMS = 7;

    /**
     * Holds the open IPOs. onAction(9) also looks up lot size and price here.
     */
    public CurrentIpoAdapter currentAdapter;
    public AppliedIpoAdapter appliedAdapter;
    /** The IPO whose terms are on show; its form opens once they are agreed. */
    public ipo_master_enq_response_ipo applying;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The form opens only for the terms request, an OK result, a remembered IPO and a live
        // view.
        if (requestCode == REQUEST_TERMS && resultCode == Activity.RESULT_OK && applying != null && getView() != null) {
            SecIPOApplicationFragment form = SecIPOApplicationFragment.newInstance(applying);
            form.setFragmentLiveCycle(true);
            // The form replaces this page in its parent container. The back-stack entry lets back,
            // or the form's own popBackStack after success, return to this list.
            getFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), form)
                    .addToBackStack(null).commit();
        }
        // Cleared after any result, including a cancel, so a later result can never open an
        // earlier IPO.
        applying = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_ipo_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        currentAdapter = new CurrentIpoAdapter();
        currentAdapter.callback = this;
        appliedAdapter = new AppliedIpoAdapter();
        appliedAdapter.callback = this;
        ((ListView) getView().findViewById(R.id.ipoCurrentListView)).setAdapter(currentAdapter);
        ((ListView) getView().findViewById(R.id.ipoAppliedListView)).setAdapter(appliedAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the requests go out so their replies come here; it is cleared again in
        // onPause.
        AuthManager.instance.setCallback(this);
        loadData();
    }

    @Override
    public void onPause() {
        AuthManager.instance.setCallback(null);
        super.onPause();
    }

    public void loadData() {
        // The two replies may come in either order, because each type fills only its own list.
        send("ipo_master_enq");
        send("client_ipo_enq");
    }

    /**
     * Static, so it works without an instance. The account code comes from AuthManager, and a
     * request that fails isValid is silently not sent.
     */
    public static void send(String type) {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = type;
        message.client_acc_code = AuthManager.instance.getClientAccCode();
        if (request.isValid()) {
            AuthManager.instance.sendRequest(request);
        }
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int code) {
        if (message instanceof ipo_master_enq_response) {
            ArrayList<ipo_master_enq_response_ipo> ipos = ((ipo_master_enq_response) message).ipo;
            // A reply without IPOs becomes an empty list, so the adapter never holds null.
            currentAdapter.dataObject = ipos == null ? new ArrayList<ipo_master_enq_response_ipo>() : ipos;
            currentAdapter.notifyDataSetChanged();
        } else if (message instanceof client_ipo_enq_response) {
            ArrayList<client_ipo_enq_response_application> apps = ((client_ipo_enq_response) message).application;
            appliedAdapter.dataObject = apps == null ? new ArrayList<client_ipo_enq_response_application>() : apps;
            appliedAdapter.notifyDataSetChanged();
        } else if (message instanceof response && "0".equals(message.getStatus())) {
            loadData();
        }
    }

    /**
     * 4: open IPO tapped: its terms page (IPOAppActivity) first, the application form once agreed;
     * 1: cancel an application; 9: application tapped: its product's grey market.
     */
    @Override
    public boolean onAction(int action, int position, Object item) {
        // Returns true when the action is handled. Any other action or item type returns false.
        if (action == 4 && item instanceof ipo_master_enq_response_ipo) {
            applying = (ipo_master_enq_response_ipo) item;
            Intent terms = new Intent(getActivity(), IPOAppActivity.class);
            terms.putExtra(IPOAppActivity.CONTENT_URL_EXTRA, ExtendedApplication.getDisclaimerUrl());
            startActivityForResult(terms, REQUEST_TERMS);
            return true;
        }
        if (action == 9 && item instanceof client_ipo_enq_response_application) {
            client_ipo_enq_response_application app = (client_ipo_enq_response_application) item;
            GrayMarketWebOrderModel order = new GrayMarketWebOrderModel();
            order.productCode = app.product_code;
            order.name = app.name;
            order.bsFlag = "12";
            // Lot size and price come from the open IPO with the same product code. If none is
            // listed they keep the model's defaults, and if several match, the last one wins.
            for (ipo_master_enq_response_ipo ipo : currentAdapter.dataObject == null
                    ? new ArrayList<ipo_master_enq_response_ipo>() : currentAdapter.dataObject) {
                if (ipo.product_code.equals(app.product_code)) {
                    // The lot size is converted to a double and cut to an int, for example 500.0
                    // becomes 500.
                    order.lotSize = (int) AmountFormatter.toDouble(ipo.lot_size);
                    order.price = ipo.price;
                }
            }
            Intent grey = new Intent(getActivity(), CNTradeGreyMarketActivity.class);
            // The order goes to the grey market page as JSON under GreyMarketFragment.ORDER_EXTRA.
            grey.putExtra(GreyMarketFragment.ORDER_EXTRA, new Gson().toJson(order));
            startActivity(grey);
            return true;
        }
        if (action == 1 && item instanceof client_ipo_enq_response_application) {
            client_ipo_enq_response_application app = (client_ipo_enq_response_application) item;
            // The dialog names the product as code and name, with a null name shown as nothing.
            // The application itself is handed to DialogChoiceListener for the cancel.
            new AlertDialog.Builder(getActivity())
                    .setMessage(app.product_code + " " + (app.name == null ? "" : app.name))
                    .setPositiveButton(R.string.alert_ok_title, new DialogChoiceListener(app, 8))
                    .setNegativeButton(R.string.alert_cancel_title, null)
                    .show();
            return true;
        }
        return false;
    }
}
