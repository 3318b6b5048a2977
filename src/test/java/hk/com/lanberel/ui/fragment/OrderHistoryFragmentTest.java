/*
 * Places a buy order for 100 shares of 00700 at 330.00 from the trade screen, then inspects it on
 * the order history page. The row must name its status in words starting with Queued, and clicking
 * the row must open nothing. Pressing cancel all must then change the order's status. The status
 * seen while the order was pending is kept, so the last check only needs the status to differ from
 * it.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderHistoryFragmentTest {

    @Test
    public void rowsNameTheirStatusOfferNoCancelAndCancelAllCancelsTheOrder() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        Activity trade = Session.openTrade(main);
        trade.findViewById(R.id.infoButtonBuy).performClick();
        Session.placeOrder(trade, "330.00", "100");
        main.selectPage(6);
        // The key string spells the order placed above: code, B for the buy, quantity and price.
        assertTrue(Session.await(() -> Session.find(main, "00700 B 100 330.00") != null));
        String pending = Session.find(main, "00700 B 100 330.00").order_status;
        // the row names its status in words, as the status filter does
        ListView list = (ListView) main.findViewById(R.id.orderHistoryListView);
        String status = ((TextView) list.getChildAt(0).findViewById(R.id.orderStatusTextView)).getText().toString();
        assertTrue(status, status.startsWith("Queued "));
        // a row only reads its order: no cancel of one order is offered
        Dialog before = ShadowDialog.getLatestDialog();
        // A click that opened a dialog would change the latest dialog. Getting the same object
        // back means nothing was offered.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertSame(before, ShadowDialog.getLatestDialog());

        main.findViewById(R.id.cancelAllOrderImageButton).performClick();
        Session.press();
        main.selectPage(5);
        // Polls until the row is found on page 5 with a status different from the pending one.
        assertTrue(Session.await(() -> Session.find(main, "00700 B 100 330.00") != null
                && !pending.equals(Session.find(main, "00700 B 100 330.00").order_status)));
        assertNotEquals(pending, Session.find(main, "00700 B 100 330.00").order_status);
    }
}
