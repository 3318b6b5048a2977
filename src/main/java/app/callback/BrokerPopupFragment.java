/*
 * Builds the broker popup view and binds its widgets to public fields so other code can fill them.
 * The layout is inflated only once and kept in rootView; every onCreateView call looks the bid
 * grid, ask grid, transaction-times board, nominal, name and change views up again from that same
 * tree. Buy and sell image views get ViewClickListener codes 8 and 9, and the dismiss button an
 * ActionClickListener bound to this fragment with code 11.
 */
package app.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;

import app.common.ViewClickListener;
import app.listener.ActionClickListener;

public final class BrokerPopupFragment extends BaseListFragment
{
    public View rootView = null;
    public TextView nominalTextView;
    public TextView nameTextView;
    public TextView changeTextView;
    public TextView changePercentTextView;
    public LinearLayout transTimesBoard;
    public View changeLayout;
    public GridLayout bidBoard;
    public GridLayout askBoard;
    /**
     * Static, so one value is shared by every instance; nothing in this file assigns it.
     */
    public static BrokerPopupController sharedInstance;

    public BrokerPopupFragment()
    {
        super(0);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // Keeping the inflated tree means a second onCreateView returns the same view, and the
        // lookups below simply re-fetch the same widgets.
        if (this.rootView == null)
            rootView = inflater.inflate(R.layout.popup_rt_broker, container, false);

        this.bidBoard = (GridLayout) rootView.findViewById(R.id.broker_bid_board);
        this.askBoard = (GridLayout) rootView.findViewById(R.id.broker_ask_board);
        this.transTimesBoard = (LinearLayout) rootView.findViewById(R.id.trans_times_board);

        this.nominalTextView = (TextView) rootView.findViewById(R.id.nominal_tv_rt);
        this.nameTextView = (TextView) rootView.findViewById(R.id.name_tv_rt);
        this.changeLayout = rootView.findViewById(R.id.change_layout);
        this.changeTextView = (TextView) rootView.findViewById(R.id.change_textview);
        this.changePercentTextView = (TextView) rootView.findViewById(R.id.changeper_textview);

        rootView.findViewById(R.id.buy_imageview).setOnClickListener(new ViewClickListener(8));
        rootView.findViewById(R.id.sell_imageview).setOnClickListener(new ViewClickListener(9));
        ((ImageButton) rootView.findViewById(R.id.dismiss_rt_broker)).setOnClickListener(new ActionClickListener(this, 11));
        return rootView;
    }
}
