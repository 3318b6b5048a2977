/*
 * One listener instance serves one request: kind picks which company-info fragment receives the
 * result, and both success and failure go through deliver, with failure passing null. The model
 * field is set even when the page is not on screen; only the redraw is skipped.
 */
package hk.com.lanberel.ui.fragment;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import app.callback.CoInfoBalanceFragment;
import app.callback.CoInfoCashflowFragment;
import app.callback.CoInfoDividendFragment;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalances;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoCashflows;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoDividends;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoProfile;

/**
 * Delivers a company-info reply to its page and redraws it: 3 profile (CoInfoProfileFragment),
 * 7 balance sheets (CoInfoBalanceFragment), 8 cash flows (CoInfoCashflowFragment), 9 dividends
 * (CoInfoDividendFragment). A failed request (an unknown stock, no network) empties the page,
 * so the figures of the stock shown before do not stay.
 */
public final class FragmentRequestListener implements RequestListener {
    public final Object fragment;
    /**
     * kind must match the class of fragment: each case casts it, and a mismatch throws
     * ClassCastException.
     */
    public final int kind;

    public FragmentRequestListener(Object fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onRequestFailure(SpiceException e) {
        deliver(null);
    }

    @Override
    public void onRequestSuccess(Object result) {
        deliver(result);
    }

    private void deliver(Object result) {
        switch (kind) {
            case 3: {
                CoInfoProfileFragment f = (CoInfoProfileFragment) fragment;
                // The cast also requires the result to be a CoInfoProfile; null from a failure
                // passes the cast.
                f.profile = (CoInfoProfile) result;
                // Profile and dividend pages redraw only once their view exists, while balance and
                // cash-flow pages need only be attached to an activity.
                if (f.getView() != null) {
                    f.reloadData();
                }
                return;
            }
            case 7: {
                CoInfoBalanceFragment f = (CoInfoBalanceFragment) fragment;
                f.balances = (CoInfoBalances) result;
                if (f.getActivity() != null) {
                    f.reloadData();
                }
                return;
            }
            case 8: {
                CoInfoCashflowFragment f = (CoInfoCashflowFragment) fragment;
                f.cashflows = (CoInfoCashflows) result;
                if (f.getActivity() != null) {
                    f.reloadData();
                }
                return;
            }
            case 9: {
                CoInfoDividendFragment f = (CoInfoDividendFragment) fragment;
                f.dividends = (CoInfoDividends) result;
                if (f.getView() != null) {
                    f.reloadData();
                }
                return;
            }
            // Any other kind is ignored.
            default:
        }
    }
}
