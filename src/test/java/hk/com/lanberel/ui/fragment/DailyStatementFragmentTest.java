/*
 * Logs in, selects page 9 and checks the statement list. It then opens one statement and checks
 * the view intent this starts. Finally a second statement is requested and the page is left before
 * the reply arrives, after which no activity may start.
 */
package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;
import hk.com.lanberel.xml.model.gen_mobile_daily_statement_enq_response;

/** eStatement (page 9): the statement dates listed, one opened in a viewer. */
@RunWith(RobolectricTestRunner.class)
public class DailyStatementFragmentTest {

    @Test
    public void statementDatesListedAndOneOpens() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        main.selectPage(9);
        ListView list = (ListView) main.findViewById(R.id.dailyStatementListView);
        assertTrue(Session.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
        // The list must hold the two calendar days before today, oldest first, formatted in GMT+8.
        // Subtracting whole 86400000 ms days from now gives those dates in that zone.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+8")); // the trading stand-in's clock
        long now = System.currentTimeMillis();
        assertEquals(Arrays.asList(day.format(new Date(now - 2 * 86400000L)), day.format(new Date(now - 86400000L))),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(Session.await(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF is handed to the viewer as a content URI.
        assertTrue(view.getData().toString().startsWith("content://"));

        // a reply that arrives after the page is left is dropped
        assertTrue(Session.awaitReply(gen_mobile_daily_statement_enq_response.class, () -> {
            list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
            // Leaving the page inside the awaited block, right after the click, makes the
            // statement reply arrive after the page is gone.
            main.selectPage(0);
        }));
        // The late reply must not start a viewer.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
