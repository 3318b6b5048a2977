package hk.com.lanberel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.Start;
import hk.com.lanberel.ui.fragment.HomeBeforeLoginFragment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToBeforeLoginHome() throws Exception {
        Start.standIns();
        // Start.launch returns the activity the launch ends on, which is checked here to be the
        // before-login host.
        Activity main = Start.launch();

        assertTrue(main instanceof IGBSCBeforeLoginMainActivity);
        IGBSCBeforeLoginMainActivity screen = (IGBSCBeforeLoginMainActivity) main;
        assertEquals(0, screen.currentPage);
        assertTrue(screen.currentFragment instanceof HomeBeforeLoginFragment);
        assertEquals(3, screen.drawerListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, screen.getFooterBarFragment().getView().getVisibility());
    }
}
