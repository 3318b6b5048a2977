/*
 * Robolectric tests that drive the logged-in main activity's cash in/out page and a trade hub
 * screen. The first test enters amounts in the deposit and withdrawal forms and reads each reply
 * from the newest alert dialog. It then opens the history lists from the intents those screens
 * start and flattens the first row's text. The second test hosts the hub, keeps the portfolio
 * object it shows, and saves and stops the screen. It then runs a refresh and checks the hub still
 * holds that same object. The helpers at the end serve both tests.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.igbsc.trade.R;
import api.RefreshHelper;
import hk.com.lanberel.ui.activity.CNTradeHomeActivity;
import hk.com.lanberel.ui.activity.FundIOListActivity;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.xml.model.portfolio_response;

/** Cash in/out (page 8): deposit notice and withdrawal, the server's refusals, the history lists; the trade hub. */
@RunWith(RobolectricTestRunner.class)
public class TradeFragmentTest {

    @Test
    public void depositAndWithdrawalGiveReceiptsRefusalsAndHistory() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        main.selectPage(8);
        TradeFragment page = (TradeFragment) main.currentFragment;
        BaseFundFragment deposit = page.depositFragment;
        // The zero amount is refused first. dialog() reads only the latest alert dialog, so the
        // next wait can pass only once a new reply names HKD 5000.
        deposit.amountEditText.setText("0");
        deposit.firstButton.performClick();
        assertTrue(Session.await(() -> dialog().contains("positive amount")));
        deposit.amountEditText.setText("5000");
        deposit.firstButton.performClick();
        assertTrue(Session.await(() -> dialog().contains("HKD 5000")));
        // the generic reply carries no id for the history's Ref. No.
        assertFalse(dialog().contains(main.getString(R.string.fundio_id_text)));
        // An accepted request must empty the amount field, so a second click cannot resend the
        // same amount.
        assertEquals("", deposit.amountEditText.getText().toString());

        main.findViewById(R.id.withdrawalButton).performClick();
        CashWithdrawalFragment withdrawal = page.withdrawalFragment;
        // This amount is large enough that the reply must say it "exceeds".
        withdrawal.amountEditText.setText("99999999");
        withdrawal.firstButton.performClick();
        assertTrue(Session.await(() -> dialog().contains("exceeds")));
        withdrawal.amountEditText.setText("1000");
        withdrawal.firstButton.performClick();
        assertTrue(Session.await(() -> dialog().contains("HKD 1000")));
        assertEquals("", withdrawal.amountEditText.getText().toString());

        // the withdrawal list: type, status and date as the server keeps them
        withdrawal.secondButton.performClick();
        // getNextStartedActivity removes the intent it returns, so the eDDA lookup below gets the
        // list opened by its own click rather than this one.
        String row = firstRow(shadowOf(main).getNextStartedActivity());
        // The entered "1000" must show as "HKD 1000.00". Passing row as the assertion message
        // prints the flattened row when the check fails.
        assertTrue(row, row.contains("HKD 1000.00") && row.contains(main.getString(R.string.fundio_status_process))
                && row.contains(main.getString(R.string.ipoapplist_withdrawal_date_caption) + " 20"));
        // the eDDA tab lists the eDDA deposits
        main.findViewById(R.id.eddaButton).performClick();
        row = firstRow(shadowOf(main).getNextStartedActivity());
        // This test never entered HKD 20000, so the row has to come from records the server
        // already holds.
        assertTrue(row, row.contains("HKD 20000.00") && row.contains(main.getString(R.string.fundio_status_done)));
    }

    /** The trade hub, covered by another screen (its state saved), takes no reply of that screen's refresh. */
    @Test
    public void theTradeHubTakesNoRepliesWhileCovered() throws Exception {
        Session.afterLogin();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CNTradeHomeActivity.class)
                .putExtra("ClassName", TradeHubFragment.class.getName());
        // setup() takes the activity through create, start and resume. The cast on the next line
        // requires the "ClassName" extra to have put a TradeHubFragment in fragmentCNtradeHome.
        ActivityController<CNTradeHomeActivity> home = Robolectric.buildActivity(CNTradeHomeActivity.class, intent).setup();
        TradeHubFragment hub = (TradeHubFragment) home.get().getFragmentManager().findFragmentById(R.id.fragmentCNtradeHome);
        assertTrue(Session.await(() -> hub.portfolio != null));
        // The reference is kept for the identity check at the end.
        portfolio_response shown = hub.portfolio;

        // Saving state between pause and stop leaves the screen as covered, with its state saved.
        // That is the condition under test.
        home.pause().saveInstanceState(new Bundle()).stop();
        assertTrue(Session.awaitReply(portfolio_response.class, RefreshHelper::refresh));
        // assertSame compares references, so the check fails if the hub swapped in any new reply
        // object, even an equal one.
        assertSame(shown, hub.portfolio);
    }

    /**
     * With no dialog yet this gives "", so contains() is false instead of throwing. A dialog
     * without a message gives the text "null".
     */
    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null ? "" : String.valueOf(shadowOf(d).getMessage());
    }

    static String firstRow(Intent list) throws Exception {
        // Tasks posted to the main looper run before the list activity is built from the intent.
        ShadowLooper.idleMainLooper();
        ActivityController<FundIOListActivity> history = Robolectric.buildActivity(FundIOListActivity.class, list).setup();
        ListView rows = (ListView) history.get().findViewById(R.id.fundioListView);
        // The wait needs at least one row, because getView(0) below would fail on an empty
        // adapter.
        assertTrue(Session.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
        StringBuilder text = new StringBuilder();
        collect(rows.getAdapter().getView(0, null, rows), text);
        // The list activity is ended before returning, so it does not stay alive across the calls
        // made for each list.
        history.pause().stop().destroy();
        return text.toString();
    }

    /**
     * Depth first, each TextView's text is followed by '|'. A row holding "A" and, in a nested
     * group, "B" gives "A|B|". Views that are neither TextViews nor groups add nothing.
     */
    static void collect(View v, StringBuilder text) {
        if (v instanceof TextView) {
            text.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }
}
