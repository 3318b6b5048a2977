package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.ui.activity.IPOAppActivity;
import hk.com.lanberel.xml.model.client_ipo_enq_response_application;

/** IPO page (7): cancel an application, then apply through the terms and the form; the cash follows. */
@RunWith(RobolectricTestRunner.class)
public class SecIPOAppListFragmentTest {

    @Test
    public void cancelAndApplyChangeTheListAndTheCash() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        double cash = cash(main);
        main.selectPage(7);
        ListView current = (ListView) main.findViewById(R.id.ipoCurrentListView);
        ListView applied = (ListView) main.findViewById(R.id.ipoAppliedListView);
        assertTrue(Session.await(() -> current.getAdapter().getCount() == 1 && applied.getAdapter().getCount() == 1));

        // cancel the demo's application: its status changes and its money comes back
        applied.getAdapter().getView(0, null, applied).findViewById(R.id.cellCancelIPOButton).performClick();
        Session.press();
        assertTrue(Session.await(() -> "CANCELLED".equals(application(applied, 0).status)));

        // apply: the terms first, then the form, its preview and OK
        current.getAdapter().getView(0, null, current).performClick();
        Intent terms = shadowOf(main).getNextStartedActivity();
        Activity termsPage = Robolectric.buildActivity(IPOAppActivity.class, terms).setup().get();
        termsPage.findViewById(R.id.agreeButton).performClick();
        shadowOf(main).receiveResult(terms, shadowOf(termsPage).getResultCode(), null);
        assertTrue(Session.await(() -> main.findViewById(R.id.ipoApplicationApplyButton) != null));
        main.findViewById(R.id.ipoApplicationApplyButton).performClick();
        ShadowLooper.idleMainLooper();
        Session.confirm();
        // back on the list (a new view of it)
        assertTrue(Session.await(() -> list(main) != null && list(main).getAdapter().getCount() == 2));
        client_ipo_enq_response_application app = application(list(main), 0);
        assertEquals("APPLIED", app.status);
        // qty x price + fee reserved, the cancelled one's 17,100 back
        assertEquals(cash + 17100 - Double.parseDouble(app.amount) - 100, cash(main), 0.01);
    }

    static ListView list(Activity main) {
        return (ListView) main.findViewById(R.id.ipoAppliedListView);
    }

    static client_ipo_enq_response_application application(ListView list, int i) {
        return (client_ipo_enq_response_application) list.getAdapter().getItem(i);
    }

    /** The available cash on the portfolio page. */
    static double cash(IGBSCAfterLoginMainActivity main) throws Exception {
        main.selectPage(4);
        TextView text = (TextView) main.findViewById(R.id.availCashValueTextView);
        text.setText("");
        Session.await(() -> text.getText().length() > 0);
        return Double.parseDouble(text.getText().toString().replace(",", ""));
    }
}
