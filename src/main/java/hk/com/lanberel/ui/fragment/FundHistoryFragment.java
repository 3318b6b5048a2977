/*
 * Fetches the client's cash in/out history for the last selectedDays days and shows it in the
 * shared fund I/O list. loadData builds an "edda_fund_hist_enq" request with the client account
 * code, the user code when the user is authenticated, and a date window, then sends it through
 * AuthManager. onResponse takes the reply's cash list into dataList and calls onDataLoaded.
 * createAdapter supplies a CashIoAdapter to display the rows.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.edda_fund_hist_enq_response;
import api.ApiRequest;
import api.AuthManager;
import ui.adapter.CashIoAdapter;
import ui.adapter.FundIOAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

public final class FundHistoryFragment extends FundIOFragment {

    public FundHistoryFragment() {
    }

    @Override
    public final void onResponse(final ApiRequest request, final XMLApiResponseMessage response, int statusCode) {
        Objects.toString(response);
        // Only a history reply is taken; any other response type, or null, fails the instanceof
        // test and leaves dataList as it was.
        if (response instanceof edda_fund_hist_enq_response) {
            // The list is replaced, not appended to, so each reply shows only its own window.
            dataList = ((edda_fund_hist_enq_response) response).getCashIOList();
            boolean debug = ExtendedApplication.isDebugFlagI;
            dataList.size();
            onDataLoaded(response);
        }

    }

    @Override
    public final FundIOAdapter createAdapter() {
        return new CashIoAdapter(0);
    }

    @Override
    public final void loadData() {
        int selectedDays = this.selectedDays;
        // create request
        ApiRequest apiRequest = new ApiRequest();
        XMLRequestMessage requestMessage = apiRequest.getRequestMessage();
        requestMessage.a_type = "edda_fund_hist_enq";
        AuthManager authManager = AuthManager.instance;
        // The user code goes in only for an authenticated user, but the client account code is set
        // on every request.
        if (authManager.getClientAuthResponse().isUserAuth()) {
            requestMessage.user_code = authManager.getUserCode();
        }
        requestMessage.client_acc_code = authManager.getClientAccCode();

        // from: selectedDays ago, to: tomorrow
        long time = new Date().getTime();
        Locale locale = Locale.ENGLISH;
        requestMessage.from_date = new SimpleDateFormat("yyyy-MM-dd", locale)
                .format(Long.valueOf(time - selectedDays * 86400000L));
        requestMessage.to_date = new SimpleDateFormat("yyyy-MM-dd", locale).format(Long.valueOf(time + 86400000L));

        // request!

        if (apiRequest.isValid()) {
            authManager.sendRequest(apiRequest);
        }

    }

    /**
     * The int argument is ignored, so this builds the same object as the no-argument constructor.
     */
    public FundHistoryFragment(int i) {
    }
}
