package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.xml.model.portfolio_response_product;

@RunWith(RobolectricTestRunner.class)
public class PortfolioFragmentTest {

    @Test
    public void portfolioPageShowsDemoHoldings() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        main.selectPage(4);
        ListView list = (ListView) main.findViewById(R.id.accountPortfolioListView);
        assertTrue(Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            portfolio_response_product item = (portfolio_response_product) list.getAdapter().getItem(i);
            rows.add(item.product_code + "=" + item.qty);
        }
        assertEquals(Arrays.asList("00700=1000", "00005=2000", "AAPL=50"), rows);
    }
}
