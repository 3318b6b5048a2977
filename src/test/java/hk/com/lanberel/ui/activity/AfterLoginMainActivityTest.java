/*
 * Logs in with the demo account straight into AfterLoginMainActivity. It checks that the host
 * opens on page 4, whose account summary list fills from the server and starts with a total equity
 * row in HKD. The session is cleared before the login and again after the test, so the test starts
 * logged out and leaves no session for the next one.
 */
package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import api.AuthManager;
import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.Session;

/** The second after-login host, opened by a login with it as the target: its account summary page. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginMainActivityTest {

    @After
    public void logout() {
        AuthManager.instance.clearSession();
    }

    @Test
    public void loginOpensHostOnAccountSummaryFromServer() throws Exception {
        AuthManager.instance.clearSession();
        AfterLoginMainActivity host = Start.loginTo(AfterLoginMainActivity.class, "demo", "demo1234");
        assertEquals(4, host.currentPage);

        ListView list = (ListView) host.findViewById(R.id.accountSummaryListView);
        // The summary arrives asynchronously, so this waits until the adapter exists and holds
        // rows. The wait alone does not fail, so the assertion below checks the outcome.
        Session.await(() -> list.getAdapter() != null && !list.getAdapter().isEmpty());
        assertTrue("account summary did not load", list.getAdapter() != null && list.getAdapter().getCount() > 4);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(host.getString(R.string.accountsummary_total_equity),
                ((TextView) row.findViewById(R.id.summaryLabelTextView)).getText().toString());
        // The value must read HKD followed by a number whose first digit is not zero. For example
        // "HKD 1,234.50" passes and "HKD 0.00" fails.
        assertTrue(((TextView) row.findViewById(R.id.summaryValueTextView)).getText().toString().matches("HKD [1-9][0-9,.]*"));
    }
}
