package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

import api.ApiRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Deposit form that gives a receipt: once the server accepts the deposit notice, a receipt with
 * its reference number, currency, amount and time is shown for the client to keep.
 */
public class ReceiptFundFragment extends BaseFundFragment {

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int requestCode) {
        String reference = isLastTransfer(request) ? lastRequestNumber : null;
        String ccy = clientCCYSelectButton == null ? "" : clientCCYSelectButton.getText().toString();
        String amount = amountEditText == null ? "" : amountEditText.getText().toString();
        super.onResponse(request, message, requestCode);
        if (reference == null || message == null || !"0".equals(message.getStatus()) || getActivity() == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.fundio_deposit_header_text)
                .setMessage(getString(R.string.fundio_id_text) + " " + reference + "\n" + ccy + " " + amount + "\n" + time)
                .setPositiveButton(R.string.alert_ok_title, null)
                .show();
    }
}
