/*
 * Lists the client's cash deposits and withdrawals. loadData asks for cash_io entries over a date
 * window, and rows maps each entry of the reply to four columns (time, type, currency with amount,
 * status) for the shared query list.
 */
package hk.com.lanberel.ui.fragment;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.cash_io_enq_response_cash;

import api.ApiRequest;
import api.AuthManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * CN cash-flow query: deposits and withdrawals of the last "cashdays" days (cash_io). Footer
 * disclaimer: ClickDispatcher 11.
 */
public class CashFragment extends CNQueryListFragment {

    /**
     * One day in milliseconds, 86,400,000; it is a long so that days * DAY_MS is computed in long
     * arithmetic and does not overflow.
     */
    public static final long DAY_MS = 24L * 60L * 60L * 1000L;

    @Override
    public int[] titles() {
        return new int[]{R.string.lbl_sort_time, R.string.fundio_header_text,
                R.string.lbl_amount, R.string.CN_trade_query_entrust_title4};
    }

    @Override
    public int disclaimerKind() {
        return 11;
    }

    @Override
    public void loadData() {
        // Window length comes from the "cashdays" argument, 30 days when it is absent.
        int days = getArguments() == null ? 30 : getArguments().getInt("cashdays", 30);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        long now = System.currentTimeMillis();
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "cash_io";
        message.client_acc_code = AuthManager.instance.getClientAccCode();
        // The range runs from days before now to the day after, both as yyyy-MM-dd: with 30 days
        // it spans 30 days ago through tomorrow, so today's entries fall inside.
        message.from_trade_date = format.format(new Date(now - days * DAY_MS));
        message.to_trade_date = format.format(new Date(now + DAY_MS));
        if (request.isValid()) {
            AuthManager.instance.sendRequest(request);
        }
    }

    @Override
    public List<String[]> rows(XMLApiResponseMessage message) {
        // Null marks the reply as not this page's, so the list keeps its rows.
        if (!(message instanceof cash_io_enq_response)) {
            return null;
        }
        List<String[]> list = new ArrayList<String[]>();
        ArrayList<cash_io_enq_response_cash> cash = ((cash_io_enq_response) message).getCashIOList(
                cash_io_enq_response.FundIOType.DEPOSITWITHDRAWAL);
        // A reply without entries gives an empty list, which clears the shown rows.
        if (cash == null) {
            return list;
        }
        for (cash_io_enq_response_cash item : cash) {
            // type and status read as the fund in/out history reads them
            String type = item.tran_type == null ? "" : item.tran_type.contains("Withdraw") ? getString(R.string.fundio_action_withdrawal)
                    : item.tran_type.contains("Deposit") ? getString(R.string.fundio_action_deposit) : item.tran_type;
            // Status N shows as in process, Y as done, and any other value, null included, as
            // rejected.
            list.add(new String[]{text(item.create_time), type, text(item.ccy) + " " + text(item.amount),
                    getString("N".equals(item.status) ? R.string.fundio_status_process
                            : "Y".equals(item.status) ? R.string.fundio_status_done : R.string.fundio_status_reject)});
        }
        return list;
    }
}
