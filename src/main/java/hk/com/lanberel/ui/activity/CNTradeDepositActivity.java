/*
 * Opens a screen that places one TradeFragment, with its live cycle flag set, into the
 * fragmentCNtradeHome container of the activity_cn_trade_home layout. It handles no events itself.
 */
package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import base.BaseFragment;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.TradeFragment;

public class CNTradeDepositActivity extends ExtendedActivity {

    @Override
    public final boolean handleEvent(int eventCode, int errorCode, Object sender) {
        return false;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cn_trade_home;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Begin the transaction
        FragmentManager fragmentManager = getFragmentManager();
        BaseFragment fragment=null;
        try {
            fragment=new TradeFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is set before the transaction, in the same order that AfterLoginMainActivity
        // uses for its cached pages.
        fragment.setFragmentLiveCycle(true);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace removes whatever the container held, so a fragment restored by the
        // FragmentManager on recreation is swapped for the new one.
        ft.replace(R.id.fragmentCNtradeHome, fragment);
        ft.commit();
    }

    @Override
    public final void updateViews() {

    }



}
