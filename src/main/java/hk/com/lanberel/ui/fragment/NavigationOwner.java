package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.view.View;

/**
 * Click handler of a page's navigation buttons: 0 goes back, any other action opens tab 4 of the
 * tab bar. The work is posted (NavigationRunnable) so the click finishes first.
 */
public final class NavigationOwner implements View.OnClickListener {

    public final Fragment fragment;
    public final int action;

    public NavigationOwner(Fragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        if (this.fragment.getActivity() != null) {
            view.post(new NavigationRunnable(this, this.action));
        }
    }
}
