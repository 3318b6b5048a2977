/*
 * Loads cash in/out history for the current client. loadData sends a "cash_io" request covering a
 * date window, and onResponse takes the cash_io_enq_response reply, keeps the entries for
 * fundIoType in dataList and passes the message on to onDataLoaded. createAdapter supplies the
 * CashIoAdapter that shows the list.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import api.ApiRequest;
import api.AuthManager;
import ui.adapter.CashIoAdapter;
import ui.adapter.FundIOAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CashIoFragment extends FundIOFragment {

	public CashIoFragment() {
	}

	/**
	 * The int argument is ignored, so this builds the same fragment as the no-argument
	 * constructor.
	 */
	public CashIoFragment(int i) {
	}

	@Override
	public FundIOAdapter createAdapter() {
		return new CashIoAdapter(1);
	}
	@Override
	public void onResponse(final ApiRequest request, final XMLApiResponseMessage message, final int sid) {
	    	// Other response types are ignored, and the instanceof test also rules out null.
	    	if (message != null && message instanceof cash_io_enq_response) {
		        final cash_io_enq_response cash_io_enq_response = (cash_io_enq_response) message;
	        
	        dataList = cash_io_enq_response.getCashIOList(fundIoType);
	        dataList.size();
	        
	        onDataLoaded(message);
	    }
	}
	@Override
    public void loadData() {
        final int selectedDay = this.selectedDays;
        final ApiRequest apiRequest = new ApiRequest();
        final XMLRequestMessage request = apiRequest.getRequestMessage();
        
        request.a_type = "cash_io";
        request.client_acc_code = AuthManager.instance.getClientAccCode();
        
        final long now = new Date().getTime();
        
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        // The window runs from selectedDays days ago to one day ahead, formatted as yyyy-MM-dd, so
        // today is included. For example, 7 days gives 7 × 86,400,000 = 604,800,000 ms back. The
        // cast to long keeps the product from overflowing int for large day counts.
        request.from_trade_date = dateFormatter.format(now - (long) selectedDay * 24 * 60 * 60 * 1000);
        request.to_trade_date = dateFormatter.format(now + 24 * 60 * 60 * 1000);
        
        if (apiRequest.isValid()) {
            AuthManager.instance.sendRequest(apiRequest);
        }
	}
}
