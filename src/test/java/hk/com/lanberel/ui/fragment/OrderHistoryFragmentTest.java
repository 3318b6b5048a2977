package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryFragmentTest {

    @Test
    public void cancelAllOnPendingOrdersCancelsTheOrder() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        Session.placeOrder(Session.openTrade(main), "330.00", "100");
        main.selectPage(6);
        assertTrue(Session.await(() -> Session.find(main, "00700 B 100 330.00") != null));
        String pending = Session.find(main, "00700 B 100 330.00").order_status;

        main.findViewById(R.id.cancelAllOrderImageButton).performClick();
        Session.confirm();
        main.selectPage(5);
        assertTrue(Session.await(() -> Session.find(main, "00700 B 100 330.00") != null
                && !pending.equals(Session.find(main, "00700 B 100 330.00").order_status)));
        assertNotEquals(pending, Session.find(main, "00700 B 100 330.00").order_status);
    }

    @Test
    public void aPendingOrdersRowCancelsThatOrder() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        Session.placeOrder(Session.openTrade(main), "320.00", "100");
        main.selectPage(6);
        assertTrue(Session.await(() -> Session.find(main, "00700 B 100 320.00") != null));
        ListView list = (ListView) main.findViewById(R.id.orderHistoryListView);

        list.performItemClick(list.getChildAt(0), 0, 0);
        Session.confirm();
        main.selectPage(5);
        assertTrue(Session.await(() -> Session.find(main, "00700 B 100 320.00") != null
                && "CAN".equals(Session.find(main, "00700 B 100 320.00").order_status)));
    }
}
