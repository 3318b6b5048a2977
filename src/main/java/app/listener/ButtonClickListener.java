package app.listener;

import android.app.Activity;
import android.view.View;

import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.activity.IPOAppActivity;
import hk.com.lanberel.ui.fragment.HomeBeforeLoginFragment;

/**
 * Two-button bars. On the IPO terms page (IPOAppActivity) 0 declines and 1 accepts, both closing
 * the page with the answer as its result. On the before-login home page (HomeBeforeLoginFragment)
 * 0 opens the login page (1) and 1 the settings page (2) of the host.
 */
public final class ButtonClickListener implements View.OnClickListener {

    public final Object target;
    public final int action;

    public ButtonClickListener(Object target, int action) {
        this.target = target;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        if (target instanceof IPOAppActivity) {
            IPOAppActivity activity = (IPOAppActivity) target;
            activity.setResult(action == 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            activity.finish();
        } else if (target instanceof HomeBeforeLoginFragment) {
            Activity activity = ((HomeBeforeLoginFragment) target).getActivity();
            if (activity instanceof BeforeLoginMainActivity) {
                ((BeforeLoginMainActivity) activity).selectPage(action == 0 ? 1 : 2);
            }
        }
    }
}
