/*
 * A dialog choice handler that writes the option at the tapped index into the grey-market order
 * model of its fragment, then asks the fragment to redraw the order input.
 */
package hk.com.lanberel.ui.fragment;

import android.content.DialogInterface;

import hk.com.lanberel.xml.model.OrderInputOrderModel;

public final class GreyMarketOptionClickListener implements DialogInterface.OnClickListener {

    public final GreyMarketOrderInputFragment orderInputFragment;
    public final String[] options;
    public final int mode;

    public GreyMarketOptionClickListener(GreyMarketOrderInputFragment fragment, String[] options, int mode) {
        super();
        this.mode = mode;
        this.orderInputFragment = fragment;
        this.options = options;
    }

    // mode 0: order validity, 1: order type, otherwise condition code
    @Override
    public void onClick(DialogInterface dialog, int which) {
        String[] options = this.options;
        switch (mode) {
            case 0: {
                // which is the index of the tapped row, so it must fall within options.
                String selectedOrderValidity = options[which];
                orderInputFragment.getOrderInputModel().order_validity = selectedOrderValidity;
                orderInputFragment.updateOrderInput();
                break;
            }
            case 1: {
                OrderInputOrderModel orderInputModel = orderInputFragment.getOrderInputModel();
                orderInputModel.order_type = options[which];
                orderInputFragment.updateOrderInput();
                break;
            }
            default: {
                String selectedConditionCode = options[which];
                // Only a different condition code changes anything. The trigger and stop prices
                // are cleared because they were entered for the old condition. Picking the current
                // code again keeps them and skips the redraw.
                if (!selectedConditionCode.equals(orderInputFragment.getOrderInputModel().condition_code)) {
                    OrderInputOrderModel orderInputModel = orderInputFragment.getOrderInputModel();
                    orderInputModel.condition_code = selectedConditionCode;
                    orderInputModel.trigger_price = "";
                    orderInputModel.stop_price = "";
                    orderInputFragment.updateOrderInput();
                }
                break;
            }
        }
    }
}
