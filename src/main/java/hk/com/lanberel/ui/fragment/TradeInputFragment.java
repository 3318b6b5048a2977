/*
 * Inflates the trade input layout, binds the product label and four edit fields, and gives each
 * field a TradeInputTextWatcher numbered by its position. onResume refreshes the product label
 * from the ConditionSettings singleton. Both buy and sell buttons lead to confirm with "B" or "S";
 * it builds an OrderInputOrderModel from the fields and the product, validates it, then shows
 * either an alert or the order confirmation dialog. The fields must be bound in onActivityCreated
 * before onResume or confirm read them.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import dialog.OrderConfirmDialog;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.xml.model.OrderInputOrderModel;

import base.BaseFragment;
import settings.ConditionSettings;

/**
 * Quick order entry for the product in ConditionSettings: quantity and price, plus the stop-limit
 * pair (extra quantity as the trigger price, extra price as the stop price) for a conditional
 * order. Each field is cleaned as typed (TradeInputTextWatcher 0 to 3); buy / sell go through the
 * order confirmation.
 */
public class TradeInputFragment extends BaseFragment {

    public TextView productView;
    public EditText quantityEdit;
    public EditText priceEdit;
    public EditText extraQuantityEdit;
    public EditText extraPriceEdit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_trade_input, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        productView = (TextView) v.findViewById(R.id.tradeInputProductText);
        quantityEdit = (EditText) v.findViewById(R.id.tradeInputQuantityEdit);
        priceEdit = (EditText) v.findViewById(R.id.tradeInputPriceEdit);
        extraQuantityEdit = (EditText) v.findViewById(R.id.triggerPriceEditText);
        extraPriceEdit = (EditText) v.findViewById(R.id.stopLimitPriceEditText);
        // The array order fixes the watcher index: 0 quantity, 1 price, 2 trigger price, 3 stop
        // price.
        EditText[] fields = {quantityEdit, priceEdit, extraQuantityEdit, extraPriceEdit};
        for (int i = 0; i < fields.length; i++) {
            fields[i].addTextChangedListener(new TradeInputTextWatcher(this, i));
        }
        v.findViewById(R.id.infoButtonBuy).setOnClickListener(side("B"));
        v.findViewById(R.id.infoButtonSell).setOnClickListener(side("S"));
    }

    @Override
    public void onResume() {
        super.onResume();
        ConditionSettings s = ConditionSettings.getInstance();
        // Null parts print as empty text, so with no product set the label is just the two
        // separating spaces.
        productView.setText((s.getExchange_code() == null ? "" : s.getExchange_code()) + " "
                + (s.getProduct_code() == null ? "" : s.getProduct_code()) + " "
                + (s.getProduct_name() == null ? "" : s.getProduct_name()));
    }

    /**
     * Each call returns a new listener that keeps its own side code, so the two buttons differ
     * only in the "B" or "S" they pass.
     */
    public View.OnClickListener side(final String bs) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm(bs);
            }
        };
    }

    /** Builds the order from the fields and asks for confirmation. */
    public void confirm(String bs) {
        ConditionSettings s = ConditionSettings.getInstance();
        OrderInputOrderModel order = new OrderInputOrderModel();
        order.exchange_code = s.getExchange_code();
        order.product_code = s.getProduct_code();
        order.product_name = s.getProduct_name();
        order.bs_flag = bs;
        // Thousands separators are removed from quantity and price, so "1,000" becomes "1000".
        order.qty = quantityEdit.getText().toString().replace(",", "");
        order.price = priceEdit.getText().toString().replace(",", "");
        // Every order built here is a limit order.
        order.order_type = "L";
        String trigger = extraQuantityEdit.getText().toString();
        String stop = extraPriceEdit.getText().toString();
        // The stop-limit condition is set only when a trigger price is typed; a stop price without
        // a trigger is ignored, and an empty stop with a trigger gives a null stop price.
        if (trigger.length() > 0) {
            order.condition_code = "SL";
            order.trigger_price = trigger;
            order.stop_price = stop.length() > 0 ? stop : null;
        }
        // On a failed check the warning alert is shown and no confirmation dialog opens.
        if (!order.validInput()) {
            AppUtil.showResourceAlert(getActivity(), R.string.CN_trade_input_warning_message);
            return;
        }
        // The dialog is shown under the tag "confirm" through this fragment's manager.
        OrderConfirmDialog.newInstance(order, "0").show(getFragmentManager(), "confirm");
    }
}
