/*
 * Ties a market-info request manager to the fragment lifecycle: it starts with the activity in
 * onStart unless already running, and is asked to stop in onStop.
 */
package app.market.quotes;

import hk.lanberel.ketradepro.marketinfo.network.MarketInfoService;
import hk.lanberel.ketradepro.marketinfo.retrofitspice.BaseSpiceManager;

import base.BaseFragment;

public class SpiceFragment extends BaseFragment {
	public final BaseSpiceManager spiceManager = new BaseSpiceManager(
			MarketInfoService.class);

	@Override
	public final void initRequests() {

	}

	@Override
	public final void onStart() {
		// A failure to start is printed, and super.onStart still runs.
		try {
			if (!spiceManager.isStarted()) {
				spiceManager.start(getActivity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStart();
	}

	@Override
	public final void onStop() {
		try {
			if (this.spiceManager != null && this.spiceManager.isStarted()) {
				this.spiceManager.shouldStop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onStop();
	}
}
