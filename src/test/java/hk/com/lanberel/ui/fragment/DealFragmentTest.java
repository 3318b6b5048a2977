package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNTradeDetailActivity;
import hk.com.lanberel.ui.activity.CNTradeQueryDetailActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import tabbar.TabbarFragment;

@RunWith(RobolectricTestRunner.class)
public class DealFragmentTest {

    /** A buy at 399.00 fills at the lower market price; Today's Deals (Query tab) shows that price and the fill's
     * time under a Time heading; Back returns to the trade screen. */
    @Test
    public void todaysDealsShowTheFillPriceAndTimeAndBackReturnsToTheTradeScreen() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        CNTradeDetailActivity trade = (CNTradeDetailActivity) Session.openTrade(main);
        trade.findViewById(R.id.infoButtonBuy).performClick();
        Session.placeOrder(trade, "399.00", "100");

        ((TabbarFragment) trade.fragmentList.get(0)).selectTab(3);
        ShadowLooper.idleMainLooper();
        trade.findViewById(R.id.queryView1).performClick();
        Intent next = shadowOf(trade).getNextStartedActivity();
        Activity deals = Robolectric.buildActivity(CNTradeQueryDetailActivity.class, next).setup().get();
        ListView list = (ListView) deals.findViewById(R.id.infoListView);
        assertTrue(Session.await(() -> list.getAdapter().getCount() > 0));
        String[] row = (String[]) list.getAdapter().getItem(0);
        assertTrue(row[0].startsWith("00700") && row[1].endsWith("/100") && "Filled".equals(row[3]));
        assertTrue(Double.parseDouble(row[1].split("/")[0]) < 399.00);
        // the third column is headed as what it holds, the fill time
        assertEquals("Time", ((TextView) deals.findViewById(R.id.infoTextView3)).getText().toString());
        assertTrue(row[2], row[2].matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // Back: the trade screen comes again, its order input still on the stock
        Session.tradeScreen.pause().stop();
        Session.tradeScreen.restart().resume();
        ((TabbarFragment) trade.fragmentList.get(0)).selectTab(0);
        ShadowLooper.idleMainLooper();
        assertTrue(((EditText) trade.findViewById(R.id.inputEditText1)).getText().toString().startsWith("00700"));
    }

    /** Today's Orders (Query tab) names a queued buy's status in words, as the order journal does. */
    @Test
    public void todaysOrdersNameTheStatusInWords() throws Exception {
        CNTradeDetailActivity trade = (CNTradeDetailActivity) Session.openTrade(Session.afterLogin());
        trade.findViewById(R.id.infoButtonBuy).performClick();
        Session.placeOrder(trade, "300.00", "100");
        ((TabbarFragment) trade.fragmentList.get(0)).selectTab(3);
        ShadowLooper.idleMainLooper();
        trade.findViewById(R.id.queryView2).performClick();
        Activity orders = Robolectric.buildActivity(CNTradeQueryDetailActivity.class, shadowOf(trade).getNextStartedActivity()).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.infoListView);
        assertTrue(Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0));
        String status = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.queryRowText4)).getText().toString();
        assertTrue(status, status.startsWith(orders.getString(R.string.orderhistory_filter_q) + "\n"));
    }
}
