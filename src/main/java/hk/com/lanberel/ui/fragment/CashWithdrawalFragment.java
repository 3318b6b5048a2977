/*
 * Withdrawal form for one currency on top of BaseFundFragment, which provides the selection
 * buttons, the amount and remark fields and lastRequestNumber. onCreateView registers
 * balanceReceiver and picks the CN or standard layout; onActivityCreated looks up the balance
 * views, resolves the chosen currency and, for two package names, sends a show_ccy_enq balance
 * enquiry. submitWithdrawal sends a cash_out request and records its message number and
 * selectedCcy. onResponse first lets the base class handle the reply, then fills the ledger and
 * maximum-withdrawal texts from a show_ccy_enq_response, or answers a response object with a new
 * show_ccy_enq for selectedCcy, so the balances are read again.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ScreenReceiver;
import api.ApiRequest;
import api.AuthManager;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.FundIOListActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cash_io_enq_response;
import hk.com.lanberel.xml.model.response;
import hk.com.lanberel.xml.model.show_ccy_enq_response;
import app.receiver.AmountFormatter;
import app.receiver.ReceiverRegistry;

public final class CashWithdrawalFragment extends BaseFundFragment {

    /**
     * These views are looked up in onActivityCreated; which of them show depends on the
     * application package name.
     */
    public TextView withdrawalNotesText;

    public TextView withdrawalBalanceText;

    public LinearLayout ledgerBalanceLayer;

    public LinearLayout maxBalanceLayer;

    /**
     * Cached activity used for the package-name checks in onActivityCreated.
     */
    public Activity hostActivity;

    /**
     * Currency of the last submitted withdrawal; null until submitWithdrawal runs, and used by
     * onResponse to query the balance again.
     */
    public String selectedCcy = null;

    // Receives the maximum-withdrawal broadcasts registered in onCreateView
    public final ScreenReceiver balanceReceiver = new ScreenReceiver(this, 8);

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage response, int timeoutFlag) {
        // The base class sees every response first; the branches below only add balance handling.
        super.onResponse(request, response, timeoutFlag);
        if (response != null) {
            // Tested first, so if this type is also a response it is displayed here and does not
            // trigger the enquiry in the branch below.
            if (response instanceof show_ccy_enq_response) {

                show_ccy_enq_response c_e_res = (show_ccy_enq_response) response;

                // Both views are looked up in the current layout on each reply; the ledger view is
                // not kept in a field.
                final TextView ledgerBal = (TextView) getView().findViewById(R.id.ledgerBalanceText);
                final TextView withdrawalBal = (TextView) getView().findViewById(R.id.withdrawalBalanceText);
                if (c_e_res.max_withdrawal_bal != null) {
                    String max_withdrawal_bal_text;
                    // Negative maximums are shown as zero: "-250.00" becomes "0" before
                    // formatting, while "1200.5" is formatted as it is. A value Double.parseDouble
                    // cannot read throws NumberFormatException out of onResponse.
                    if (Double.parseDouble(c_e_res.max_withdrawal_bal) < 0) {
                        max_withdrawal_bal_text = "0";
                    } else {
                        max_withdrawal_bal_text = c_e_res.max_withdrawal_bal;
                    }

                    if (ExtendedApplication.debugMode) {
                    }

                    withdrawalBal.setText(AmountFormatter.formatAmount(max_withdrawal_bal_text));
                } else {
                    // "---" marks a balance that the reply leaves null.
                    withdrawalBal.setText("---");
                }

                if (c_e_res.ledger_bal != null) {
                    // The ledger balance is not clamped, so a negative value is shown formatted as
                    // it is.
                    ledgerBal.setText(AmountFormatter.formatAmount(c_e_res.ledger_bal));
                } else {
                    ledgerBal.setText("---");
                }
                ((ExtendedActivity) getActivity()).showProgress(false);

                if (ExtendedApplication.debugMode) {
                }

            } else if (response instanceof response) {
                // Repeats the onActivityCreated enquiry but uses the currency of the last
                // submission, not the button selection; before any submission ccy is null and
                // isValid decides whether the request is sent.
                String ccy = selectedCcy;

                ApiRequest request_show_ccy_enq = new ApiRequest();
                XMLRequestMessage show_ccy_enq = request_show_ccy_enq.getRequestMessage();
                show_ccy_enq.a_type = "show_ccy_enq";
                show_ccy_enq.client_acc_code = AuthManager.instance.getClientAccCode();
                show_ccy_enq.ccy = ccy;

                if (request_show_ccy_enq.isValid()) {
                    AuthManager.instance.sendRequest(request_show_ccy_enq);
                }
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        withdrawalNotesText = (TextView) getView().findViewById(R.id.jasia_withdrawal_notes);
        ledgerBalanceLayer = (LinearLayout) getView().findViewById(R.id.jasia_withdrawal_ledger_bal_layer);
        maxBalanceLayer = (LinearLayout) getView().findViewById(R.id.jasia_withdrawal_max_bal_layer);
        withdrawalBalanceText = (TextView) getView().findViewById(R.id.withdrawalBalanceText);

        hostActivity = getActivity();

        // The button tag must hold an Integer index into the display currency list; a null tag
        // fails on unboxing.
        Integer tag = (Integer) getClientCCYSelectButton().getTag();
        final String ccy = AuthManager.instance.getClientCCY().getCCYForDisplay()[tag];

        // Exact package-name matches decide the rows: one package shows the notes and the
        // maximum-withdrawal row, another shows only the notes with its own text, and every other
        // package hides all three and sends no enquiry.
        if (hostActivity.getPackageName().toString().equals("hk.com.lanberel.jasia.trade")) {

            withdrawalNotesText.setVisibility(View.VISIBLE);
            ledgerBalanceLayer.setVisibility(View.GONE);
            maxBalanceLayer.setVisibility(View.VISIBLE);

            // The reply arrives in onResponse, which writes the maximum into
            // withdrawalBalanceText.
            ApiRequest request_show_ccy_enq = new ApiRequest();
            XMLRequestMessage show_ccy_enq = request_show_ccy_enq.getRequestMessage();
            show_ccy_enq.a_type = "show_ccy_enq";
            show_ccy_enq.client_acc_code = AuthManager.instance.getClientAccCode();
            show_ccy_enq.ccy = ccy;

            if (request_show_ccy_enq.isValid()) {
                AuthManager.instance.sendRequest(request_show_ccy_enq);
            }

            ((ExtendedActivity) getActivity()).showProgress(false);

        } else if (hostActivity.getPackageName().toString().equals("hk.com.lanberel.posang.trade")) {

            withdrawalNotesText.setVisibility(View.VISIBLE);
            ledgerBalanceLayer.setVisibility(View.GONE);
            maxBalanceLayer.setVisibility(View.GONE);

            // Sent even though both balance rows are hidden; onResponse still writes the values
            // into them.
            ApiRequest request_show_ccy_enq = new ApiRequest();
            XMLRequestMessage show_ccy_enq = request_show_ccy_enq.getRequestMessage();
            show_ccy_enq.a_type = "show_ccy_enq";
            show_ccy_enq.client_acc_code = AuthManager.instance.getClientAccCode();
            show_ccy_enq.ccy = ccy;

            if (request_show_ccy_enq.isValid()) {
                AuthManager.instance.sendRequest(request_show_ccy_enq);
            }

            withdrawalNotesText.setText(getResources().getString(R.string.posang_withdrawal_notes));
        } else {
            withdrawalNotesText.setVisibility(View.GONE);
            ledgerBalanceLayer.setVisibility(View.GONE);
            maxBalanceLayer.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Both actions are delivered to balanceReceiver, which is held in a final field so
        // onDestroy unregisters the same instance.
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("setMaximumWithdrawal");
        mIntentFilter.addAction("callMaximumWithdrawalAPI");
        ReceiverRegistry.register(getContext(), balanceReceiver, mIntentFilter);

        // Either layout must contain the view ids looked up in onActivityCreated, or the
        // setVisibility calls there fail on null.
        if (ExtendedApplication.cnVersion) {
            return inflater.inflate(R.layout.view_cn_fund_withdrawal_ccy, container, false);
        }
        return inflater.inflate(R.layout.view_fund_withdrawal_ccy, container, false);
    }

    @Override
    public void onDestroy() {
        // Goes through the activity, so the fragment must still be attached when onDestroy runs.
        getActivity().unregisterReceiver(balanceReceiver);
        super.onDestroy();
    }

    @Override
    public void submitWithdrawal() {
        // The amount is sent as typed, without parsing here.
        String amount = getAmountEditText().getText().toString();
        StringBuffer buf = new StringBuffer("");
        String bankCode = "";
        String bankAcc = "";

        Integer tag = (Integer) getClientCCYSelectButton().getTag();
        String ccy = AuthManager.instance.getClientCCY().getCCYForDisplay()[tag];
        // Substring match on the package name, unlike the exact matches in onActivityCreated; for
        // this package the currency comes from the chosen bank account and overrides the one from
        // the currency button.
        if (getActivity().getPackageName().contains("hk.com.lanberel.igbsc.trade")) {

            Integer tag_account = (Integer) getClientBankAccSelectButton().getTag();
            // tag_account indexes bank_accs; the bank code, account number and currency all come
            // from that one entry.
            bankCode = AuthManager.instance.getClientBankAccount().bank_accs.get(tag_account).payee_bank_code;
            bankAcc = AuthManager.instance.getClientBankAccount().bank_accs.get(tag_account).payee_bank_acc;
            ccy = AuthManager.instance.getClientBankAccount().bank_accs.get(tag_account).ccy;

            buf.append(String.format("bankAcc        : %s \r\n", getClientBankAccSelectButton().getText()));

        }

        // Each remark line is "label : value" ending in CRLF, and colons typed by the user become
        // full-width colons so they do not look like another separator. Example outside the sunfun
        // package, with method text M and remark a:b: "withdrawalMethod        : M \r\nremark
        // : a：b \r\n", after the bankAcc line for the igbsc package.
        if (getActivity().getPackageName().toString().contains("hk.com.lanberel.sunfun.trade")) {
            buf.append("Remark        :        " + getRemarkEditText().getText().toString().replace(":", "：") + " \r\n");
        } else {
            buf.append(String.format("withdrawalMethod        : %s \r\n", getWithdrawalMethodButton().getText()));
            buf.append("remark        : " + getRemarkEditText().getText().toString().replace(":", "：") + " \r\n");
        }

        if (getWithdrawalMethodButton().getText().equals(getString(R.string.funddeposit_in_tr_text))) {
        } else if (getWithdrawalMethodButton().getText().equals(getString(R.string.funddeposit_out_chq_text))) {
        }

        String remark = buf.toString();

        ApiRequest request = new ApiRequest();
        XMLRequestMessage msg = request.getRequestMessage();
        msg.a_type = "cash_out";
        msg.client_acc_code = AuthManager.instance.getClientAccCode();

        if (!AuthManager.instance.getUserSetting().FundCheckingEnabled().equals("")){
            msg.fund_checking = AuthManager.instance.getUserSetting().FundCheckingEnabled();
        }

        msg.ccy = ccy;
        msg.amount = amount;
        msg.remark = remark;
        // Outside the igbsc package the bank code and account stay empty strings.
        msg.bank_code = bankCode;
        msg.bank_acc = bankAcc;
        msg.enabled_only = "Y";

        if (ExtendedApplication.debugMode) {
        }

        // Cleared before sending, so a request that fails isValid leaves no number from an earlier
        // submission.
        lastRequestNumber = null;
        if (request.isValid()) {
            AuthManager.instance.sendRequest(request);
            lastRequestNumber = msg.a_msgnum;
        }

        // Recorded even when the request was not sent, so the next response object queries this
        // currency.
        selectedCcy = ccy;
    }

    @Override
    public void openWithdrawalList() {
        // Opens the withdrawal history with the title and menu shown and the footer hidden; the
        // WITHDRAWAL type is passed under FundIOFragment.fundIoTypeKey.
        Intent intent = new Intent(getActivity(), FundIOListActivity.class);

        intent.putExtra(ActionBarFragment.EXTRA_SHOW_TITLE, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, true);
        intent.putExtra(ActionBarFragment.EXTRA_SHOW_FOOTER, false);
        intent.putExtra(FundIOFragment.fundIoTypeKey, cash_io_enq_response.FundIOType.WITHDRAWAL);

        getActivity().startActivity(intent);
    }

    @Override
    protected int receiptTitle() {
        return R.string.fundio_withdrawal_header_text;
    }
}
