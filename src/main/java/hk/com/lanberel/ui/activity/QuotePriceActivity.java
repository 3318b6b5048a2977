/*
 * Hosts a single QuoteFragment in the fragmentCNtradeHome container of the shared trade-home
 * layout.
 */
package hk.com.lanberel.ui.activity;

import android.os.Bundle;

import app.callback.QuoteFragment;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;

/** Quote screen of the after-login drawer host (its page 0): the QuoteFragment on its own. */
public class QuotePriceActivity extends ExtendedActivity {

    @Override
    public int getLayoutResourceId() {
        return R.layout.activity_cn_trade_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Added only on first creation; on re-creation the fragment manager restores the existing
        // fragment, so it is not added twice.
        if (savedInstanceState == null) {
            QuoteFragment fragment = new QuoteFragment();
            fragment.setFragmentLiveCycle(true);
            getFragmentManager().beginTransaction().replace(R.id.fragmentCNtradeHome, fragment).commit();
        }
    }
}
