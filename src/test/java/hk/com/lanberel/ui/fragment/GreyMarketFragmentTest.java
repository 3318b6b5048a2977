/*
 * Logs in, opens page 7 of the after-login screen, and clicks the only applied IPO row. That click
 * must start the grey-market activity. The test then builds that activity from the recorded
 * intent. It checks that the product text and the 8.50 price arrive already filled in. It then
 * types a quantity of 1000, presses Buy and waits for the placed-order message.
 */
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

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.CNTradeGreyMarketActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;

/** The grey market opened from an IPO application: its product in the form, an order to the server. */
@RunWith(RobolectricTestRunner.class)
public class GreyMarketFragmentTest {

    @Test
    public void greyMarketOfAnApplicationTakesAnOrder() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        main.selectPage(7);
        ListView applied = (ListView) main.findViewById(R.id.ipoAppliedListView);
        // Waits for the server's list to load. Exactly one application is expected, so row 0 is
        // that application.
        assertTrue(Session.await(() -> applied.getAdapter().getCount() == 1));
        // getView builds the row directly. Clicking it starts an activity, which Robolectric only
        // records rather than running.
        applied.getAdapter().getView(0, null, applied).performClick();
        Intent grey = shadowOf(main).getNextStartedActivity();
        assertEquals(CNTradeGreyMarketActivity.class.getName(), grey.getComponent().getClassName());

        // The recorded intent is not launched by Robolectric, so the page is built from it by
        // hand. setup() takes the page through create, start and resume.
        Activity page = Robolectric.buildActivity(CNTradeGreyMarketActivity.class, grey).setup().get();
        TextView product = (TextView) page.findViewById(R.id.greyProductText);
        assertTrue(Session.await(() -> "09999  DEMO NEW ISSUE".equals(product.getText().toString())));
        assertEquals("8.50", ((EditText) page.findViewById(R.id.greyPriceEdit)).getText().toString());
        ((EditText) page.findViewById(R.id.greyQuantityEdit)).setText("1000");
        page.findViewById(R.id.greyBuyButton).performClick();
        // The message is read through TradeFragmentTest.dialog(). The \S+ accepts any order
        // number.
        assertTrue(Session.await(() -> TradeFragmentTest.dialog().matches("Order \\S+ placed")));
    }
}
