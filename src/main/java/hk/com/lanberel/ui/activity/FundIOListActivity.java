package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.CashIoFragment;

/**
 * Cash in/out history screen. The list (CashIoFragment) reads the record kind from this screen's
 * FundIOFragment.fundIoTypeKey extra (deposits, withdrawals or both).
 */
public class FundIOListActivity extends ExtendedActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cn_trade_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            CashIoFragment fragment = new CashIoFragment();
            fragment.setFragmentLiveCycle(true);
            getFragmentManager().beginTransaction().replace(R.id.fragmentCNtradeHome, fragment).commit();
        }
    }
}
