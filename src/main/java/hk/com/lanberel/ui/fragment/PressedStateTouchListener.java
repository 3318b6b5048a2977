/*
 * Swaps the background of one of a BaseFundFragment's two buttons between pressed and normal
 * drawables as touch events arrive.
 */
package hk.com.lanberel.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import hk.com.lanberel.igbsc.trade.R;

public final class PressedStateTouchListener implements View.OnTouchListener {
	public final int buttonIndex;
	public final BaseFundFragment owner;

	public PressedStateTouchListener(BaseFundFragment fragment, int idx) {
		buttonIndex = idx;
		owner = fragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {

		// Index 0 drives firstButton and any other index drives secondButton. DOWN shows the
		// pressed drawable, and UP or CANCEL restores it. Returning false leaves the event
		// unconsumed, so click handling still runs.
		switch (buttonIndex) {
			case 0:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					owner.firstButton.setBackground(owner.getResources()
							.getDrawable(R.drawable.sec_login_btn_pressed));
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					owner.firstButton.setBackground(owner.getResources()
							.getDrawable(R.drawable.sec_login_btn));
				}
				return false;
			default:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					owner.secondButton.setBackground(owner.getResources()
							.getDrawable(R.drawable.sec_login_btn_pressed));
				} else if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_CANCEL) {
					owner.secondButton.setBackground(owner.getResources()
							.getDrawable(R.drawable.sec_login_btn));
				}
				return false;
		}
	}
}
