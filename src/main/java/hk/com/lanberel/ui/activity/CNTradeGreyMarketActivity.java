package hk.com.lanberel.ui.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;

import base.BaseFragment;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.GreyMarketFragment;

/**
 * Hosts GreyMarketFragment in the same layout as the deposit screen, with the footer bar hidden.
 */
public class CNTradeGreyMarketActivity extends ExtendedActivity {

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
        // Runs after super.onCreate so that footbarView exists to be found.
        View v = findViewById(R.id.footbarView);
        v.setVisibility(View.GONE);
        // Begin the transaction
        FragmentManager fragmentManager = getFragmentManager();
        BaseFragment fragment=null;
        try {
            fragment=new GreyMarketFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag is set before the transaction is committed, so it is in place when the fragment
        // attaches.
        fragment.setFragmentLiveCycle(true);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.fragmentCNtradeHome, fragment);
        ft.commit();
    }

    @Override
    public final void updateViews() {

    }



}
