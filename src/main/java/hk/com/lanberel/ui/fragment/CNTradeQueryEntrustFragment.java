/*
 * Shows a list of entrust orders for one market, limited to today's orders or covering all of
 * them. onActivityCreated reads the market from the fragment arguments, finds the views and binds
 * an empty list to the adapter. onShow registers the fragment as the AuthManager callback and
 * calls RefreshHelper.refresh(), and onResponse then rebuilds the list from each order_response it
 * receives. addEntrustModel reads the "orderKind" argument, so both "currentMarket" and
 * "orderKind" must be set before any response arrives. onHide sets the callback back to null, so
 * the fragment stops being the registered callback while it is hidden.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.event.ClickDispatcher;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.CNTradeQueryEntrustModel;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;
import api.ApiRequest;
import api.AuthManager;
import api.RefreshHelper;
import api.ResponseCallback;
import base.BaseFragment;
import ui.adapter.EntrustListAdapter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class CNTradeQueryEntrustFragment extends BaseFragment implements ResponseCallback {

	//To save entrust's models
	public ArrayList entrustModels = null;
	/**
	 * Unfiltered order list from the last order_response; entrustModels holds only the models that
	 * pass the market and date filters.
	 */
	public ArrayList orderList = null;

	//UI
	public ListView entrustListView;
	public TextView title1TextView;
	public TextView title2TextView;
	public TextView title3TextView;
	public TextView title4TextView;
	public TextView updateTimeTextView;
	
	public EntrustListAdapter entrustAdapter = null;
	/**
	 * Exchange code from the "currentMarket" argument, or "" when the key is absent; the values
	 * "SHA" and "OTHER" widen the filter in onResponse.
	 */
	public String currentMarket;
	/**
	 * Latest order_response, kept so that its __lastUpdated text can be shown in the update-time
	 * view.
	 */
	public order_response lastResponse = null;

	@Override
	public final void bindData() {
	}

	@Override
	public final void unbindData() {
	}

	@Override
	public final void onShow() {
		
		// This fragment receives responses only between resume and pause; onHide sets the
		// callback back to null.
		AuthManager authManager = AuthManager.instance;
		authManager.setCallback( this);
		
		// The footer's right text view shows the provider disclaimer, and the disclaimer button is
		// wired only when the layout contains it.
		TextView lineSeperater = (TextView) this.getView().findViewById(R.id.footbarFragment).findViewById(R.id.rightFooterBarTimeTextView);
		lineSeperater.setText(R.string.disclaimer_providedby_lanberel);
		if(this.getView().findViewById(R.id.footbarFragment).findViewById(R.id.leftFooterBarDisclaimerButton) != null)
			((Button) this.getView().findViewById(R.id.footbarFragment).findViewById(R.id.leftFooterBarDisclaimerButton)).setOnClickListener(new ClickDispatcher(this,13));
		
		
		// The callback is registered before the refresh is triggered, so a response to this
		// refresh can reach onResponse.
		RefreshHelper.refresh();
	}

	@Override
	public final void onHide() {
	
		AuthManager authManager = AuthManager.instance;
		authManager.setCallback( null);
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle bundle= getArguments();
		// getArguments() must be non-null by this point; a missing key yields "".
		currentMarket = bundle.getString("currentMarket", "");
		updateTimeTextView = (TextView) this.getView().findViewById(R.id.timeUpdateTextView);
		entrustListView = (ListView) this.getView().findViewById(R.id.infoListView);
		title1TextView = (TextView) this.getView().findViewById(R.id.infoTextView1);
		title2TextView = (TextView) this.getView().findViewById(R.id.infoTextView2);
		title3TextView = (TextView) this.getView().findViewById(R.id.infoTextView3);
		title4TextView = (TextView) this.getView().findViewById(R.id.infoTextView4);
		ImageView tagImage = (ImageView) this.getView().findViewById(R.id.tagImage);
		
		//Set UI
		title1TextView.setText(R.string.CN_trade_query_entrust_title1);
		title2TextView.setText(R.string.CN_trade_query_entrust_title2);
		title3TextView.setText(R.string.CN_trade_query_entrust_title3);
		title4TextView.setText(R.string.CN_trade_query_entrust_title4);
		
		// The adapter outlives view recreation, so only a missing adapter is created, and it is
		// attached to each new list view.
		if (entrustAdapter == null) {
			entrustAdapter = new EntrustListAdapter();
			entrustAdapter.dataObject = null;
		}
		entrustListView.setAdapter(entrustAdapter);

		try {
			// The list starts empty, so nothing is shown until the first order_response arrives.
			entrustModels = new ArrayList();
			entrustAdapter.setDataObject(entrustModels);
			entrustAdapter.notifyDataSetChanged();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.view_cn_trade_query_entrust, container, false);
		return v;
	}

	@Override
	public final void onResponse(ApiRequest aReq, XMLApiResponseMessage aMsg, int aRespCallID) {
		
        // Other response types are ignored; the list is rebuilt only from order_response messages.
        if (aMsg != null && aMsg instanceof order_response) 
        {
           order_response aResponse = (order_response) aMsg;
           
           int size = aResponse.order.size();
           lastResponse = aResponse;
           ArrayList<order_response_order> d = aResponse.order;
           
           if (d != null)
           {
        	   orderList = d;
   			
        	   // Each response replaces the models entirely, so an order missing from a later
        	   // response disappears from the list.
        	   entrustModels = new ArrayList();
        	   for(int i=0; i<orderList.size(); i++) {
        		   order_response_order item = (order_response_order) orderList.get(i);
	
        		   //Filter data by the current market; SHA also takes SZA orders
        		   if(item.exchange_code.equals(currentMarket)) {
        			   this.addEntrustModel(item);
        		   }else if(currentMarket.equals("SHA")) {
					   // For example, with currentMarket "SHA" an order with exchange_code "SZA"
					   // is also listed, but with "SZA" a "SHA" order is not.
					   if(item.exchange_code.equals("SZA"))
						   this.addEntrustModel(item);
        		   }else if(currentMarket.equals("OTHER")) {
					   // For "OTHER", AuthManager.isMarketMatch decides which exchange codes are
					   // included.
					   AuthManager authManager = AuthManager.instance;
					   if(authManager.isMarketMatch(currentMarket, item.exchange_code))
						   this.addEntrustModel(item);
        		   }
        	   }
        	   // The new list is handed to the adapter and reattached, and the list view is told
        	   // to redraw.
        	   entrustAdapter.setDataObject(entrustModels);
        	   entrustListView.setAdapter(entrustAdapter);
        	   entrustAdapter.notifyDataSetChanged();
        	   
        	   //Show last update time
   			   String fullTimeString = CurrencyTextBinder.concat(ExtendedApplication.instance.getString(R.string.footer_lastupdated_text), " ", lastResponse.__lastUpdated);
        	   this.updateTimeTextView.setText(fullTimeString);
           }
        }
	}
	
	//Add entrust model to list
	public final void addEntrustModel(order_response_order item){
		
		//Check today or history deals
		if(this.getArguments().getString("orderKind").equals("today")) {
			// The first ten characters of create_time are compared with today's yyyy-MM-dd date; a
			// null or shorter create_time throws, the catch leaves isDeleMatch false, and the
			// order is skipped.
			String dateString = item.create_time;
			boolean isDeleMatch = false;
			try {
				Date date = new Date();
				   DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				   // A fixed GMT+8 zone is used instead of the device zone, so every device treats
				   // the same calendar day as today.
				   dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
				   String dateString1 = dateFormat.format(date);
				   isDeleMatch = dateString.substring(0,10).equals(dateString1);
			}catch(Throwable t){}
			// Only orders created today are kept for "today"; any other orderKind value keeps
			// every order as history.
			if(isDeleMatch)
				 entrustModels.add(new CNTradeQueryEntrustModel(item));//current
		}else
			 entrustModels.add(new CNTradeQueryEntrustModel(item));//history
	}
}
