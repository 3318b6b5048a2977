/*
 * Binds the grey-market order form to one OrderInputOrderModel. The page fills the model and
 * refreshUi copies it into the widgets, while the pickers write chosen options back. submit reads
 * quantity and price from the inputs before handing the model to OrderSubmitter. Progress is shown
 * while an order is out and hidden when onResponse gets the reply, so the host activity must be an
 * ExtendedActivity for both.
 */
package hk.com.lanberel.ui.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import core.OrderSubmitter;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

import api.ApiRequest;
import api.ResponseCallback;
import base.BaseFragment;

/**
 * Order form under the grey-market page: the product the page picked (orderModel), quantity and
 * price (cleaned as typed by GreyMarketAmountWatcher 0 / 1), validity, order type and condition
 * pickers (GreyMarketOptionClickListener 0, 1, 2) and buy / sell, allowed by
 * enabled_order_action (10 buy, 11 sell, 12 both). Replies to the order come here.
 */
public class GreyMarketOrderInputFragment extends BaseFragment implements ResponseCallback {

    /**
     * Option lists of the three pickers; an empty string is the no-choice entry, shown as "--".
     */
    public static final String[] VALIDITIES = {"", "FAK", "FOK", "GTD"};
    public static final String[] ORDER_TYPES = {"L", "E", "M"};
    public static final String[] CONDITIONS = {"", "SL", "UT", "DT"};

    /**
     * Created with the fragment, so it exists before the page supplies a product;
     * getOrderInputModel returns this same instance.
     */
    public OrderInputOrderModel orderModel = new OrderInputOrderModel();
    public EditText quantityEdit;
    public EditText priceEdit;
    public TextView productView;
    public Button validityButton;
    public Button typeButton;
    public Button conditionButton;
    public Button buyButton;
    public Button sellButton;

    public OrderInputOrderModel getOrderInputModel() {
        return orderModel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_grey_market_order_input, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        productView = (TextView) v.findViewById(R.id.greyProductText);
        quantityEdit = (EditText) v.findViewById(R.id.greyQuantityEdit);
        priceEdit = (EditText) v.findViewById(R.id.greyPriceEdit);
        validityButton = (Button) v.findViewById(R.id.greyValidityButton);
        typeButton = (Button) v.findViewById(R.id.greyTypeButton);
        conditionButton = (Button) v.findViewById(R.id.greyConditionButton);
        buyButton = (Button) v.findViewById(R.id.greyBuyButton);
        sellButton = (Button) v.findViewById(R.id.greySellButton);
        // The watchers are added before refreshUi, so the text it sets also passes through them.
        quantityEdit.addTextChangedListener(new GreyMarketAmountWatcher(this, 0));
        priceEdit.addTextChangedListener(new GreyMarketAmountWatcher(this, 1));
        validityButton.setOnClickListener(picker(VALIDITIES, 0));
        typeButton.setOnClickListener(picker(ORDER_TYPES, 1));
        conditionButton.setOnClickListener(picker(CONDITIONS, 2));
        buyButton.setOnClickListener(sideListener("B"));
        sellButton.setOnClickListener(sideListener("S"));
        refreshUi();
    }

    public View.OnClickListener picker(final String[] options, final int mode) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] labels = new String[options.length];
                for (int i = 0; i < options.length; i++) {
                    // Only the labels get "--"; the listener is given the raw options array and
                    // the mode.
                    labels[i] = options[i].length() == 0 ? "--" : options[i];
                }
                new AlertDialog.Builder(getActivity()).setItems(labels,
                        new GreyMarketOptionClickListener(GreyMarketOrderInputFragment.this, options, mode)).show();
            }
        };
    }

    public View.OnClickListener sideListener(final String side) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit(side);
            }
        };
    }

    /** Shows the whole model: product, quantity, price, the picked options and allowed sides. */
    public void refreshUi() {
        // Called before onActivityCreated has bound the views, it returns without drawing.
        if (productView == null || orderModel == null) {
            return;
        }
        productView.setText((orderModel.product_code == null ? "" : orderModel.product_code)
                + (orderModel.product_name == null ? "" : "  " + orderModel.product_name));
        quantityEdit.setText(orderModel.qty == null ? "" : orderModel.qty);
        priceEdit.setText(orderModel.price == null ? "" : orderModel.price);
        updateOrderInput();
    }

    /** Redraws the option buttons and the buy/sell availability from the model. */
    public void updateOrderInput() {
        if (validityButton == null || orderModel == null) {
            return;
        }
        validityButton.setText(label(orderModel.order_validity));
        typeButton.setText(label(orderModel.order_type));
        conditionButton.setText(label(orderModel.condition_code));
        // A missing action counts as "12", so both sides open. For example, "10" enables buy and
        // disables sell, and any other unknown value disables both.
        String action = orderModel.enabled_order_action == null ? "12" : orderModel.enabled_order_action;
        buyButton.setEnabled("10".equals(action) || "12".equals(action));
        sellButton.setEnabled("11".equals(action) || "12".equals(action));
    }

    public static String label(String value) {
        return value == null || value.length() == 0 ? "--" : value;
    }

    public void submit(String side) {
        // Thousands separators and surrounding spaces are stripped before validation; for example,
        // " 1,000 " becomes "1000".
        orderModel.qty = quantityEdit.getText().toString().replace(",", "").trim();
        orderModel.price = priceEdit.getText().toString().replace(",", "").trim();
        orderModel.bs_flag = side;
        // On invalid input nothing is sent and the empty-field alert is shown; the typed values
        // and side stay in the model.
        if (!orderModel.validInput()) {
            AppUtil.showResourceAlert(getActivity(), R.string.alert_change_passwoed_empty_field);
            return;
        }
        // Progress is shown only when placeOrder returns true, so a refused order leaves no
        // spinner waiting for a reply.
        if (OrderSubmitter.placeOrder(orderModel)) {
            ((ExtendedActivity) getActivity()).showProgress(true);
        }
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int code) {
        // A reply arriving after the fragment left its activity is dropped.
        if (getActivity() == null) {
            return;
        }
        ((ExtendedActivity) getActivity()).showProgress(false);
        // The server's msg is shown only when present and non-empty.
        if (message != null && message.msg != null && message.msg.length() > 0) {
            AppUtil.showAlert(getActivity(), message.msg);
        }
    }
}
