package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import callback.ListActionCallback;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.XMLRequestMessage;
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
 * (client_ipo_enq). An open IPO opens its application form; an application's cancel button asks
 * first and then sends ipo_cancel (DialogChoiceListener 8), after which both lists reload.
 */
public class SecIPOAppListFragment extends BaseFragment implements ResponseCallback, ListActionCallback {

    public CurrentIpoAdapter currentAdapter;
    public AppliedIpoAdapter appliedAdapter;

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
        AuthManager.instance.setCallback(this);
        loadData();
    }

    @Override
    public void onPause() {
        AuthManager.instance.setCallback(null);
        super.onPause();
    }

    public void loadData() {
        send("ipo_master_enq");
        send("client_ipo_enq");
    }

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
            currentAdapter.dataObject = ipos == null ? new ArrayList<ipo_master_enq_response_ipo>() : ipos;
            currentAdapter.notifyDataSetChanged();
        } else if (message instanceof client_ipo_enq_response) {
            ArrayList<client_ipo_enq_response_application> apps = ((client_ipo_enq_response) message).application;
            appliedAdapter.dataObject = apps == null ? new ArrayList<client_ipo_enq_response_application>() : apps;
            appliedAdapter.notifyDataSetChanged();
        } else if (message instanceof response && "0".equals(message.getStatus())) {
            send("client_ipo_enq");
        }
    }

    /** 4: open IPO tapped (apply); 1: cancel an application; 9: application tapped (no action). */
    @Override
    public boolean onAction(int action, int position, Object item) {
        if (action == 4 && item instanceof ipo_master_enq_response_ipo) {
            SecIPOApplicationFragment form = SecIPOApplicationFragment.newInstance((ipo_master_enq_response_ipo) item);
            form.setFragmentLiveCycle(true);
            getFragmentManager().beginTransaction().replace(((ViewGroup) getView().getParent()).getId(), form)
                    .addToBackStack(null).commit();
            return true;
        }
        if (action == 1 && item instanceof client_ipo_enq_response_application) {
            client_ipo_enq_response_application app = (client_ipo_enq_response_application) item;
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
