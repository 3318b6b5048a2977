/*
 * Hosts one query page as a child fragment. onCreateView makes an empty frame with a generated id.
 * onActivityCreated then picks the page from the arguments and places it into that frame through
 * the child fragment manager. Unknown or missing content leaves the frame empty.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import base.BaseFragment;

/**
 * Query result shown over the CN trade pages ("gotoQueryDetail"): the arguments name the content
 * (Deal, Entrust, Cash or Stock), the kind (today / history) and the market, as for
 * CNTradeQueryDetailActivity; the matching query page is placed inside.
 */
public class QueryDetailFragment extends BaseFragment {

    public Fragment contentFragment;

    /**
     * Returns null for any other content. Each page gets its own argument names: "dataKind" or
     * "orderKind" for the kind, and "currentMarket" for the market. Cash ignores both kind and
     * market, and Cash and Stock are fixed to 30 days.
     */
    public static Fragment createContent(String content, String kind, String market) {
        Fragment f = null;
        Bundle bundle = new Bundle();
        if ("Deal".equals(content)) {
            f = new DealFragment();
            bundle.putString("dataKind", kind);
            bundle.putString("currentMarket", market);
        } else if ("Entrust".equals(content)) {
            f = new CNTradeQueryEntrustFragment();
            bundle.putString("orderKind", kind);
            bundle.putString("currentMarket", market);
        } else if ("Cash".equals(content)) {
            f = new CashFragment();
            bundle.putInt("cashdays", 30);
        } else if ("Stock".equals(content)) {
            f = new StockFragment();
            bundle.putInt("stockdays", 30);
            bundle.putString("currentMarket", market);
        }
        if (f != null) {
            f.setArguments(bundle);
        }
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        // The frame needs an id so that replace can target it. A generated id does not clash with
        // ids in the layouts.
        frame.setId(View.generateViewId());
        return frame;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing arguments give all-null values, so createContent returns null and nothing is
        // added.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        contentFragment = createContent(args.getString("content"), args.getString("kind"), args.getString("market"));
        // On restore, the child fragment manager brings back the earlier page itself, so only a
        // fresh start commits one.
        if (contentFragment != null && savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(getView().getId(), contentFragment).commit();
        }
    }
}
