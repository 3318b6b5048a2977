/*
 * Shows a sector spinner above a MarketStockQuoteFragment child placed in a frame with a generated
 * id. Picking a sector hands its code to that table. refreshMarketInfo fetches IndustriesRequest
 * through the spice manager, with the loading flag allowing one fetch at a time. A non-null reply
 * replaces industries in place, and reloadData rebuilds the spinner's adapter over that list.
 * refreshIfEmpty, reached through onVisible, fetches only while no sectors are held, so after the
 * first success a fetch needs onRefresh.
 */
package app.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import app.market.quotes.MarketStockQuoteFragment;
import hk.lanberel.ketradepro.marketinfo.models.Industries;
import hk.lanberel.ketradepro.marketinfo.models.Industry;
import hk.lanberel.ketradepro.marketinfo.network.IndustriesRequest;

/**
 * Stocks by industry: a spinner of the industry sectors (from the market-info server) above a
 * quote table that lists the chosen sector 20 rows a page.
 */
public final class IndustryFragment extends BaseListFragment {
    public Spinner industrySpinner;
    public MarketStockQuoteFragment quoteFragment;
    /**
     * Final and shared by the spinner adapter and the selection listener; a reply refills it in
     * place rather than replacing it.
     */
    public final Industries industries = new Industries();
    /**
     * True while an IndustriesRequest is pending; both the success and the failure callbacks clear
     * it, so a failed fetch can be tried again.
     */
    public boolean loading;

    public IndustryFragment() {
        super(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        industrySpinner = new Spinner(getActivity());
        root.addView(industrySpinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout table = new FrameLayout(getActivity());
        // A generated id lets the child fragment manager place the quote table into this frame by
        // id.
        table.setId(View.generateViewId());
        root.addView(table, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        quoteFragment = MarketStockQuoteFragment.newInstance();
        ViewGroup root = (ViewGroup) view;
        // Relies on the frame being the root's second child (index 1), after the spinner;
        // commitAllowingStateLoss does not throw if the activity has already saved its state.
        getChildFragmentManager().beginTransaction().add(root.getChildAt(1).getId(), quoteFragment).commitAllowingStateLoss();
        industrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selected, int position, long id) {
                // A position past the end of industries is ignored, so nothing reaches the table
                // while the list is empty.
                if (position < industries.size()) {
                    quoteFragment.setIndustryCode(industries.get(position).code);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Fills the spinner from sectors already held, e.g. when the view is rebuilt while the
        // fragment keeps its list.
        reloadData();
    }

    @Override
    public void refreshIfEmpty() {
        // Once sectors exist, showing the page again does not refetch.
        if (industries.isEmpty()) {
            refreshMarketInfo();
        }
    }

    @Override
    public void refreshMarketInfo() {
        // A refresh that arrives while a request is pending is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        getSpiceManager().execute(new IndustriesRequest(), new RequestListener<Industries>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                loading = false;
            }

            @Override
            public void onRequestSuccess(Industries result) {
                loading = false;
                // A null reply leaves the old sectors and the spinner as they were.
                if (result != null) {
                    industries.clear();
                    industries.addAll(result);
                    reloadData();
                }
            }
        });
    }

    @Override
    public void reloadData() {
        // A reply can arrive after the view is gone or the fragment is detached; in that case only
        // the data is updated.
        if (industrySpinner == null || getActivity() == null) {
            return;
        }
        // The adapter wraps industries itself, so each sector is shown by its toString text.
        ArrayAdapter<Industry> adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, industries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        industrySpinner.setAdapter(adapter);
    }
}
