/*
 * Broadcasts an "AYUpdateDisclaimerAction" intent whose "AYUpdateDisclaimerActionKey" extra
 * carries a disclaimer string chosen by mode. MainTabFragment posts this runnable 100 ms after a
 * tab is selected.
 */
package app.callback;

import app.util.AppContext;

import hk.com.lanberel.igbsc.trade.R;

public final class DisclaimerBroadcastRunnable implements Runnable {

	public final int mode;
	
	public final MainTabFragment fragment;
	
	public DisclaimerBroadcastRunnable(MainTabFragment fragment, int mode)
	{
		this.mode = mode;
		this.fragment = fragment;
	}
	
	public void run()
	{
		// Mode 0 sends one disclaimer string. Every other value, including the 1 that
		// MainTabFragment uses, sends the other string.
		switch (mode) {
		case 0:
		    AppContext.getGlobalContext().sendBroadcast(
    		        AppContext.createBroadcastIntent("AYUpdateDisclaimerAction", "AYUpdateDisclaimerActionKey",
    		        AppContext.getGlobalContext().getString(R.string.disclaimer_providedby_netq))
		    );
		    break;
		default:
			AppContext.getGlobalContext().sendBroadcast(
					AppContext.createBroadcastIntent("AYUpdateDisclaimerAction", "AYUpdateDisclaimerActionKey",
							AppContext.getGlobalContext().getString(R.string.disclaimer_providedby_dzhi_old))
			);
			break;
		}
	}
}
