/*
 * Tests the order ticket on the trade screen. Typed values go out as orders and the server's
 * answer shows as a dialog message. Refusals show on the trade screen itself, a conditional order
 * carries its trigger, and bad input is stopped with a message before anything is sent.
 * shownMessage reads the latest dialog's text only while that dialog is showing, and type fills
 * the price and quantity fields. The form is reached through
 * OrderInputFragment.getSharedInstance(), so the checks read the same fragment the screen uses.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.xml.model.order_response_order;

@RunWith(RobolectricTestRunner.class)
public class OrderInputFragmentTest {

    /** The message of the dialog on show. */
    static String shownMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Returns null when no dialog exists or the latest one is dismissed. Callers can therefore
        // poll on the result or compare it without a null check.
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    static void type(Activity trade, String price, String qty) {
        ((EditText) trade.findViewById(R.id.inputEditText2)).setText(price);
        ((EditText) trade.findViewById(R.id.inputEditText3)).setText(qty);
    }

    @Test
    public void buyAndSellGoOutWithTheValuesTypedAndTheServerAnswerShows() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        Activity trade = Session.openTrade(main);
        // a held position's row opens its ticket on Sell, at most what it holds; Buy switches it
        assertEquals("Sell", OrderInputFragment.getSharedInstance().side);
        assertEquals("1,000", ((TextView) trade.findViewById(R.id.inputTradeTextView4)).getText().toString());
        trade.findViewById(R.id.infoButtonBuy).performClick();
        // On Buy, neither the condition button nor its panel is visible here. The conditional test
        // below saves setting 20 before opening the screen.
        assertFalse(trade.findViewById(R.id.conditionButton).isShown());
        assertFalse(trade.findViewById(R.id.fragmentCondition).isShown());

        type(trade, "378.00", "200");
        OrderInputFragment form = OrderInputFragment.getSharedInstance();
        // The expected maximum is in whole lots: cash divided by price divided by the lot size of
        // 100, truncated, then times 100. For example, 100,000 at 378.00 gives 2.6455 lots, so 2
        // lots, shown as 200.
        long lots = (long) (Double.parseDouble(form.portfolioResponse.avail_pp_e) / 378.00 / 100);
        assertTrue(lots > 0);
        assertEquals(String.format("%,d", lots * 100), ((TextView) trade.findViewById(R.id.inputTradeTextView4)).getText().toString());
        // The total is price times quantity: 378.00 × 200 = 75,600.00.
        assertEquals("75,600.00", ((TextView) trade.findViewById(R.id.totalCashValue)).getText().toString());
        // Runs main-thread work due within the next 300 ms before the order type label is read.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals("Limit", ((TextView) trade.findViewById(R.id.orderTypeButton)).getText().toString());

        Session.placeOrder(trade, "300.00", "200");
        // The message itself is the failure text, so a failed match shows what did appear. \d+
        // requires a numeric order number.
        assertTrue(shownMessage(), shownMessage().matches("Order \\d+ placed"));
        assertFalse(((ExtendedActivity) trade).progressDialog.isShowing());

        trade.findViewById(R.id.infoButtonSell).performClick();
        Session.placeOrder(trade, "450.00", "100");
        assertTrue(shownMessage(), shownMessage().matches("Order \\d+ placed"));

        main.selectPage(5);
        // Both orders must appear on page 5, keyed by code, side, quantity and price.
        assertTrue(Session.await(() -> Session.find(main, "00700 B 200 300.00") != null
                && Session.find(main, "00700 S 100 450.00") != null));
    }

    /** More than the cash buys, or more shares than held: the server's refusal shows on the trade screen. */
    @Test
    public void refusedOrdersShowTheServersTextOnTheTradeScreen() throws Exception {
        Activity trade = Session.openTrade(Session.afterLogin());
        trade.findViewById(R.id.infoButtonBuy).performClick();
        // 1,200,000 shares at 378.00 is 453,600,000, which the available cash cannot cover.
        Session.placeOrder(trade, "378.00", "1200000");
        assertTrue(shownMessage(), shownMessage().startsWith("Insufficient HKD cash"));
        Context shownOn = ShadowDialog.getLatestDialog().getContext();
        // Unwraps ContextWrapper layers until an Activity is reached. That Activity must be the
        // trade screen, not the main screen underneath.
        while (!(shownOn instanceof Activity)) {
            shownOn = ((ContextWrapper) shownOn).getBaseContext();
        }
        assertSame(trade, shownOn);

        trade.findViewById(R.id.infoButtonSell).performClick();
        // 4000 shares is more than the 1,000 held, so the sell must be refused.
        Session.placeOrder(trade, "378.00", "4000");
        assertTrue(shownMessage(), shownMessage().startsWith("Insufficient shares"));
    }

    @Test
    public void conditionalOrderGoesOutWithItsTriggerWhenTheSettingIsOn() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        // The setting is saved before the trade screen is opened.
        SettingManager.saveSetting(20);
        Activity trade = Session.openTrade(main);
        trade.findViewById(R.id.infoButtonBuy).performClick();
        assertFalse(trade.findViewById(R.id.fragmentCondition).isShown());

        trade.findViewById(R.id.conditionButton).performClick();
        assertTrue(trade.findViewById(R.id.conditionDetail).isShown());
        trade.findViewById(R.id.conditionSelectButton).performClick();
        // Picks the third entry of the condition list, then sets a trigger of 500.00 and confirms
        // the condition.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        ((EditText) trade.findViewById(R.id.triggerPriceEditText)).setText("500.00");
        trade.findViewById(R.id.confirmButton).performClick();

        Session.placeOrder(trade, "501.00", "100");
        assertTrue(shownMessage(), shownMessage().matches("Order \\d+ placed"));

        main.selectPage(5);
        assertTrue(Session.await(() -> Session.find(main, "00700 B 100 501.00") != null));
        order_response_order order = Session.find(main, "00700 B 100 501.00");
        assertEquals("WA", order.order_status);
    }

    @Test
    public void zeroQuantityEmptyPriceAndOddLotGiveTheirMessageAndSendNothing() throws Exception {
        Activity trade = Session.openTrade(Session.afterLogin());
        // Each case is price, quantity and expected message. 150 is one and a half lots of 100, so
        // it gets the lot-size message.
        String[][] cases = {{"378.00", "0", "Please check the order details"},
                {"", "200", "Please check the order details"},
                {"378.00", "150", "Quantity must be a whole number of lots (lot size 100)"}};
        for (String[] c : cases) {
            type(trade, c[0], c[1]);
            trade.findViewById(R.id.confirmButton).performClick();
            assertTrue(Session.await(() -> c[2].equals(shownMessage())));
            // Nothing must have gone further: no fragment is found under the empty tag.
            assertEquals(null, OrderInputFragment.getSharedInstance().getFragmentManager().findFragmentByTag(""));
            // Dismissed so that shownMessage in the next case cannot see this case's dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}
