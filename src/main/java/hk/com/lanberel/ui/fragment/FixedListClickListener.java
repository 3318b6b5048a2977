/*
 * Wraps the portfolio table with a footer line and takes the AuthManager callback only while its
 * page is both visible and resumed. Each portfolio reply refills the table, sets the footer and
 * restarts the countdown timer. onPause releases the callback and stops the timer, so a hidden
 * page no longer handles replies.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.portfolio_response;

import api.ApiRequest;
import api.AuthManager;
import api.RefreshHelper;
import api.ResponseCallback;

/**
 * "Positions" tab of the CN trade detail (the name is the one its host uses): the market's
 * position table, refreshed from the portfolio enquiry, with a footer showing the last update and
 * the reload countdown (ReloadCountDownTimer type 1).
 */
public class FixedListClickListener extends PortfolioInfoTableFragment implements ResponseCallback {

    public TextView footerText;
    public ReloadCountDownTimer reloadTimer;

    /**
     * The market goes into the arguments, so it survives the fragment being recreated.
     */
    public static FixedListClickListener newInstance(String market) {
        FixedListClickListener f = new FixedListClickListener();
        Bundle args = new Bundle();
        args.putString(ARG_MARKET, market);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(super.onCreateView(inflater, root, savedInstanceState));
        footerText = new TextView(inflater.getContext());
        // 8 dp in pixels; for example, density 2.0 gives 16 px of padding.
        int pad = (int) (8 * inflater.getContext().getResources().getDisplayMetrics().density);
        footerText.setPadding(pad, pad, pad, pad);
        root.addView(footerText);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-applies the current hint, since a hint set before the fragment was resumed skipped
        // the registration below.
        setUserVisibleHint(getUserVisibleHint());
    }

    /** Takes the replies only while it is its pager's current page. */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (visible && isResumed()) {
            AuthManager.instance.setCallback(this);
            RefreshHelper.refresh();
        }
    }

    @Override
    public void onPause() {
        AuthManager.instance.setCallback(null);
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int code) {
        // Replies that are not portfolio enquiries leave the page unchanged.
        if (!(message instanceof portfolio_response)) {
            return;
        }
        updatePortfolio((portfolio_response) message);
        String updated = ExtendedApplication.instance.getString(R.string.footer_lastupdated_text) + " "
                + (message.__lastUpdated == null ? "" : message.__lastUpdated) + " ";
        footerText.setText(updated);
        // The old countdown is stopped first so only one timer runs. An interval of 0 or less
        // leaves no timer, so there is no automatic reload.
        if (reloadTimer != null) {
            reloadTimer.cancel();
        }
        int interval = AuthManager.instance.getUserSetting().getPortfolioAutoRefreshTimeInterval();
        if (interval > 0) {
            // The footer text is handed to the timer along with type 1.
            reloadTimer = new ReloadCountDownTimer(this, interval, updated, 1);
            reloadTimer.start();
        }
    }
}
