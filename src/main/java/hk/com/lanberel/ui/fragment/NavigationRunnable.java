/*
 * Performs one of two navigation steps on the activity that hosts owner.fragment, chosen by the
 * action code passed to the constructor.
 */
package hk.com.lanberel.ui.fragment;

import android.content.Intent;

import hk.com.lanberel.xml.model.CurrencyTextBinder;

public final class NavigationRunnable implements Runnable {

	public final NavigationOwner owner;
	public final int action;

	public NavigationRunnable(NavigationOwner navOwner, int action) {
		this.action = action;
		this.owner = navOwner;
	}

	@Override
	public final void run() {
		// Action 0 acts like the back key, and every other code broadcasts goToPageIndex with
		// tabIndex "4"; either way the fragment must still be attached to an activity.
		switch (action) {
		case 0:
			owner.fragment.getActivity().onBackPressed();
			return;
		default:
			Intent intent = CurrencyTextBinder.createBroadcastIntent("goToPageIndex", "tabIndex", "4");
			owner.fragment.getActivity().sendBroadcast(intent);
		}
	}
}
