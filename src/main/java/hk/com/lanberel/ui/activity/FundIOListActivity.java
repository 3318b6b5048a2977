package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.CashIoFragment;
import hk.com.lanberel.ui.fragment.FundHistoryFragment;
import hk.com.lanberel.ui.fragment.FundIOFragment;
import hk.com.lanberel.xml.model.cash_io_enq_response;

/**
 * Cash in/out history screen. The list (CashIoFragment) reads the record kind from this screen's
 * FundIOFragment.fundIoTypeKey extra (deposits, withdrawals or both); eDDA deposits are listed by
 * FundHistoryFragment.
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
            // eDDA deposits have their own history request
            FundIOFragment fragment = getIntent().getSerializableExtra(FundIOFragment.fundIoTypeKey) == cash_io_enq_response.FundIOType.EDDA_DEPOSIT
                    ? new FundHistoryFragment() : new CashIoFragment();
            fragment.setFragmentLiveCycle(true);
            getFragmentManager().beginTransaction().replace(R.id.fragmentCNtradeHome, fragment).commit();
        }
    }
}
