package app.task;

import app.callback.ActionReceiver;
import tabbar.TabPagerAdapter;
import auth.otp.OtpRefreshClickListener;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ui.tabbar.SlidingTabLayout;

/**
 * Delayed follow-ups (the int comes first). 3: two minutes after a manual OTP refresh the code
 * shown has expired; if it is still the one produced then, the "next OTP" button comes back.
 * 6: after "goToPageIndexQueryDetail", the sliding tab bar returns to the query page that set
 * its detail flag (ExtendedApplication.queryDetailPage).
 */
public final class DelayedOtpRunnable implements Runnable {

    public final int kind;
    public final Object owner;
    public final Object value;

    public DelayedOtpRunnable(int kind, Object owner, Object value) {
        this.kind = kind;
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 3: {
                OtpRefreshClickListener listener = (OtpRefreshClickListener) this.owner;
                String pin = (String) this.value;
                if (pin != null && pin.equals(listener.account.pin)) {
                    listener.account.nextOtpEnabled = true;
                    listener.activity.adapter.notifyDataSetChanged();
                }
                return;
            }
            case 6: {
                SlidingTabLayout layout = (SlidingTabLayout) ((ActionReceiver) this.owner).target;
                TabPagerAdapter adapter = (TabPagerAdapter) this.value;
                int page = ExtendedApplication.queryDetailPage;
                if (page >= 0 && adapter != null && page < adapter.getCount()) {
                    layout.viewPager.setCurrentItem(page, false);
                }
                return;
            }
            default:
                return;
        }
    }
}
