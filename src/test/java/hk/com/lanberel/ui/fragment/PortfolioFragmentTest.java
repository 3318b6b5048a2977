package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainTabbarActivity;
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
        // the server's price and figures, not the previous close
        portfolio_response_product first = (portfolio_response_product) list.getAdapter().getItem(0);
        assertEquals(Double.parseDouble(first.price) * 1000, Double.parseDouble(first.mv), 0.01);
        assertEquals((Double.parseDouble(first.price) - 320) * 1000, Double.parseDouble(first.pl), 0.01);
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) row.findViewById(R.id.cellTextView1_3)).getText().length() > 0);
        // the summary's limits and available cash from the server
        assertTrue(Session.await(() -> text(main, R.id.availCashValueTextView).length() > 0));
        assertEquals("HKD", text(main, R.id.hkdEqvTextView));
        assertEquals("1,000,000.00", text(main, R.id.buyLimitValueTextView));
        assertEquals("1,000,000.00", text(main, R.id.sellLimitBalanceValueTextView));

        // refresh asks the server again: the rows are the server's new objects
        main.findViewById(R.id.portfolioRefreshButton).performClick();
        assertTrue(Session.await(() -> list.getAdapter().getItem(0) != first));

        // the tab-bar layout's Trade hub fills its holdings table
        IGBSCAfterLoginMainTabbarActivity tabs = Robolectric.buildActivity(IGBSCAfterLoginMainTabbarActivity.class).setup().get();
        tabs.tabbarFragment.selectTab(4);
        ListView table = (ListView) tabs.findViewById(R.id.portfolioInfoListView);
        assertTrue(Session.await(() -> table != null && table.getAdapter().getCount() == 3));
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
