/*
 * Application form for one open IPO. newInstance stores the IPO in ipoInfo, and onActivityCreated
 * wires the views and draws them. refreshView recomputes the shown quantity, loan ratio and amount
 * from the indexes kept in the two buttons' tags. Confirming the preview sends ipo_apply built
 * from those same indexes. A plain reply is shown as an alert, and status "0" pops the form off
 * the back stack.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import dialog.ImagePreviewDialog;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.ipo_master_enq_response_ipo;
import hk.com.lanberel.xml.model.response;

import api.ApiRequest;
import api.AuthManager;
import api.ResponseCallback;
import base.BaseFragment;

import java.util.Locale;

/**
 * Application form of one open IPO: quantity (in lots, IpoApplicationClickListener 0, its index
 * kept in typeView's tag) and loan ratio (1, index in sideView's tag). Apply shows a picture of the
 * filled form (2) and, once confirmed there, sends ipo_apply.
 */
public class SecIPOApplicationFragment extends BaseFragment implements ImagePreviewDialog.ConfirmCallback, ResponseCallback {

    /** Lot multiples offered for the applied quantity. */
    public static final int[] LOTS = {1, 2, 3, 4, 5, 10, 20, 50, 100, 200, 500, 1000};
    /** Loan ratios offered, in percent. */
    public static final int[] LOAN_RATIOS = {0, 50, 70, 80, 90};

    /** Quantity choices of an IPO. */
    public static final class QtyOptions {
        /**
         * One title per LOTS entry. For a lot size of 500 the titles are "500", "1000" and so on
         * up to "500000".
         */
        public String[] getIPOQtyTitleArray(IpoInfo info) {
            String[] titles = new String[LOTS.length];
            for (int i = 0; i < LOTS.length; i++) {
                titles[i] = String.valueOf(info.qty(i));
            }
            return titles;
        }
    }

    /** The IPO being applied for, with its choice lists. */
    public static final class IpoInfo {
        /**
         * Reply row of the IPO; product code, name, lot size, price and exchange are read from it.
         */
        public final ipo_master_enq_response_ipo ipo;

        public IpoInfo(ipo_master_enq_response_ipo ipo) {
            this.ipo = ipo;
        }

        /**
         * The trimmed lot size is parsed as a whole number. A null or non-numeric value, including
         * a decimal such as "500.0", gives 1, because every exception is caught.
         */
        public long lotSize() {
            try {
                return Long.parseLong(ipo.lot_size.trim());
            } catch (Exception e) {
                return 1;
            }
        }

        public long qty(int index) {
            // The index must lie in 0..11. For example, index 5 (10 lots) with a lot size of 500
            // gives 5000.
            return LOTS[index] * lotSize();
        }

        /**
         * Gives "0%", "50%", "70%", "80%" and "90%", in the same order as LOAN_RATIOS.
         */
        public String[] getIPOLoanRatioTitleArray() {
            String[] titles = new String[LOAN_RATIOS.length];
            for (int i = 0; i < LOAN_RATIOS.length; i++) {
                titles[i] = LOAN_RATIOS[i] + "%";
            }
            return titles;
        }
    }

    public final QtyOptions qtyOptions = new QtyOptions();
    /**
     * Null unless the fragment was made by newInstance. The header and refreshView then skip
     * drawing.
     */
    public IpoInfo ipoInfo;
    public View captureView;
    public TextView typeView;
    public TextView sideView;
    public TextView amountView;

    public static SecIPOApplicationFragment newInstance(ipo_master_enq_response_ipo ipo) {
        SecIPOApplicationFragment f = new SecIPOApplicationFragment();
        f.ipoInfo = new IpoInfo(ipo);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_ipo_application, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        captureView = v.findViewById(R.id.ipoApplicationFormLayout);
        typeView = (TextView) v.findViewById(R.id.ipoApplicationQtyButton);
        sideView = (TextView) v.findViewById(R.id.ipoApplicationLoanButton);
        amountView = (TextView) v.findViewById(R.id.ipoApplicationAmountText);
        // Both choices start at index 0, meaning one lot and a 0% loan.
        typeView.setTag(0);
        sideView.setTag(0);
        typeView.setOnClickListener(new IpoApplicationClickListener(this, 0));
        sideView.setOnClickListener(new IpoApplicationClickListener(this, 1));
        ((Button) v.findViewById(R.id.ipoApplicationApplyButton)).setOnClickListener(new IpoApplicationClickListener(this, 2));
        if (ipoInfo != null) {
            ((TextView) v.findViewById(R.id.productCodeTextView)).setText(ipoInfo.ipo.product_code);
            ((TextView) v.findViewById(R.id.productNameTextView)).setText(ipoInfo.ipo.name);
        }
        refreshView();
    }

    public int qtyIndex() {
        // A tag that is not an Integer counts as index 0.
        return typeView.getTag() instanceof Integer ? (Integer) typeView.getTag() : 0;
    }

    public int loanIndex() {
        return sideView.getTag() instanceof Integer ? (Integer) sideView.getTag() : 0;
    }

    /** Shows the chosen quantity, loan ratio and the amount they come to. */
    public void refreshView() {
        // Returns early when there is no IPO or when the views are not wired yet.
        if (ipoInfo == null || typeView == null) {
            return;
        }
        long qty = ipoInfo.qty(qtyIndex());
        typeView.setText(String.valueOf(qty));
        sideView.setText(ipoInfo.getIPOLoanRatioTitleArray()[loanIndex()]);
        // A price that does not parse counts as 0, so the amount shows as 0.00.
        double price = 0;
        try {
            price = Double.parseDouble(ipoInfo.ipo.price);
        } catch (Exception e) {
            price = 0;
        }
        // English grouping with two decimals. For example, 5000 shares at "3.20" shows
        // "16,000.00".
        amountView.setText(String.format(Locale.ENGLISH, "%,.2f", qty * price));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only while resumed does this form receive the ipo_apply reply.
        AuthManager.instance.setCallback(this);
    }

    @Override
    public void onPause() {
        AuthManager.instance.setCallback(null);
        super.onPause();
    }

    @Override
    public void onPreviewConfirmed() {
        ApiRequest request = new ApiRequest();
        XMLRequestMessage message = request.getRequestMessage();
        message.a_type = "ipo_apply";
        message.client_acc_code = AuthManager.instance.getClientAccCode();
        message.exchange_code = ipoInfo.ipo.exchange_code;
        message.product_code = ipoInfo.ipo.product_code;
        // The quantity sent comes from the same computation as the shown one, so it always equals
        // what the user saw.
        message.qty = String.valueOf(ipoInfo.qty(qtyIndex()));
        // The request has no loan field of its own; the chosen loan ratio (percent) goes as remark.
        message.remark = String.valueOf(LOAN_RATIOS[loanIndex()]);
        // A request that fails isValid is not sent, and nothing is shown to the user.
        if (request.isValid()) {
            AuthManager.instance.sendRequest(request);
        }
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int code) {
        // Only plain replies are handled, and a non-empty message is always shown before the
        // status is checked.
        if (message instanceof response && getActivity() != null) {
            String text = ((response) message).msg;
            if (text != null && text.length() > 0) {
                AppUtil.showAlert(getActivity(), text);
            }
            if ("0".equals(message.getStatus())) {
                // On success the form leaves. The list page below it resumes and sends both
                // enquiries again.
                getFragmentManager().popBackStack();
            }
        }
    }
}
