package hk.com.lanberel.ui.fragment;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.ui.activity.IGBSCAfterLoginMainActivity;

@RunWith(RobolectricTestRunner.class)
public class OrderInputFragmentTest {

    @Test
    public void confirmedOrderReachesOrderJournal() throws Exception {
        IGBSCAfterLoginMainActivity main = Session.afterLogin();
        Session.placeOrder(Session.openTrade(main), "320.00", "200");

        main.selectPage(5);
        assertTrue(Session.await(() -> Session.find(main, "00700 B 200 320.00") != null));
    }
}
