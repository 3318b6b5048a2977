/*
 * Handles item clicks in a list, with behaviour chosen by the mode fixed at construction. In mode
 * 0 the clicked row's adapter item is read as an order_response_order inside a try, so a wrong
 * type is only printed. In any other mode the clicked view's tag is used as an OtpClickHandler,
 * and an accessibility event is sent on TimerHostFragment's shared announceView.
 */
package hk.com.lanberel.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import auth.otp.OtpClickHandler;
import auth.otp.TimerHostFragment;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.order_response_order;

public final class OrderItemClickListener
        implements AdapterView.OnItemClickListener
{

    public OrderItemClickListener(int i)
    {
        mode = i;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, final View icon, int position, long id)
    {
        switch (mode) {
            default:
                final OtpClickHandler question = (OtpClickHandler) icon.getTag();
                View next_otp = icon.findViewById(R.id.next_otp);


                // The click is forwarded only when the row has a handler tag and its next_otp
                // child is enabled. The accessibility event below is sent in every case.
                if (question != null) {
                    if (next_otp.isEnabled()) {
                        question.onClick(icon);
                    }

                }

                TimerHostFragment.announceView.sendAccessibilityEvent(4);

                break;
            case 0:

                try {
                    order_response_order row = (order_response_order) parent.getAdapter().getItem(position);
                    String exchange_code = row.exchange_code;

                } catch (Exception e) {
                    e.printStackTrace();
                }

        }
    }

    public final int mode;
}
