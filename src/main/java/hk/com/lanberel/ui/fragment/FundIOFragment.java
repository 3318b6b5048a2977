/*
 * Abstract list screen for fund deposit and withdrawal records, with concrete adapters and loading
 * left to subclasses. onCreateView inflates the CN or standard layout, and onActivityCreated reads
 * the record type from the launching intent, sets the header, wires the day button and adds an
 * empty-list view and an adapter. Each onResume runs bindData, which binds any loaded rows, makes
 * this fragment the AuthManager callback and UI context, and then calls updateDayButton, which
 * calls loadData. onPause undoes the registration, and onDataLoaded pushes dataList into the
 * adapter and updates the footer's last-updated time.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.cash_io_enq_response;

import java.util.ArrayList;

import app.event.ClickDispatcher;
import util.StringUtils;
import api.AuthManager;
import api.ResponseCallback;
import base.BaseFragment;
import ui.adapter.FundIOAdapter;

public abstract class FundIOFragment extends BaseFragment implements ResponseCallback {

    /**
     * Extras key under which the launching activity passes the record type; the static block
     * builds it once from the application package name and the ".FUNDIO_TYPE" suffix.
     */
    public static final String fundIoTypeKey;

    /**
     * Day range shown on the day button and current when loadData runs; starts at 30, the middle
     * entry of dayOptions.
     */
    public int selectedDays = 30;

    static {
        final StringBuilder builder = new StringBuilder();
        fundIoTypeKey = StringUtils.concat(ExtendedApplication.packageName, builder, ".FUNDIO_TYPE");
    }

    /**
     * Day choices for the history range: 15, 30 or 90.
     */
    public final int[] dayOptions;
    public cash_io_enq_response.FundIOType fundIoType;

    public FundIOFragment() {
        super();
        this.dayOptions = new int[]{15, 30, 90};
        // Type used when the intent carries no value under fundIoTypeKey.
        this.fundIoType = cash_io_enq_response.FundIOType.DEPOSITWITHDRAWAL;
        this.dataList = null;
        this.adapter = null;
        this.listView = null;
    }

    @Override
    public boolean isItemEnabled(final int n, final int n2, final Object o) {
        return true;
    }

    /**
     * Called from onActivityCreated only while adapter is still null, so one instance is reused
     * for the fragment's life.
     */
    public abstract FundIOAdapter createAdapter();

    /**
     * Runs on every updateDayButton call, and so on every resume.
     */
    public abstract void loadData();

    @Override
    public void onHide() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void bindData() {
        this.getActivity();
        // Before the first load dataList is null, so only the callback registration below happens.
        if (this.listView != null && this.adapter != null && this.dataList != null) {
            this.adapter.setDataObject(this.dataList);
            this.listView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
        final AuthManager instance = AuthManager.instance;
        // Replies reach this fragment only between bindData and unbindData, because unbindData
        // clears both values set here.
        instance.setCallback(this);
        instance.setUIContext((ExtendedActivity) this.getActivity());
        this.updateDayButton();
    }

    /**
     * Labels the button as the day count followed by the day text and arrow, e.g. "30 " plus both
     * strings for the default. It then hides the progress indicator and reloads, so each call
     * fetches data again.
     */
    public void updateDayButton() {
        ((Button) this.getView().findViewById(R.id.cashIODaySelectButton)).setText(String.format("%d %s", this.selectedDays, this.getString(R.string.fundio_day_str) + this.getString(R.string.cashinout_arrow_down)));
        ((ExtendedActivity) this.getActivity()).showProgress(false);
        this.loadData();
    }

    @Override
    public void unbindData() {
        final AuthManager instance = AuthManager.instance;
        instance.setCallback(null);
        instance.setUIContext(null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final int screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        final Activity activity = this.getActivity();

        ((ExtendedActivity) activity).getFooterBarFragment().setVisible(true);
        // A missing value keeps the current fundIoType, which is DEPOSITWITHDRAWAL unless set
        // before.
        final Object value = activity.getIntent().getExtras().get(FundIOFragment.fundIoTypeKey);
        if (value != null) {
            this.fundIoType = (cash_io_enq_response.FundIOType) value;
        }
        final TextView textView = (TextView) this.getView().findViewById(R.id.headerTextView);
        final cash_io_enq_response.FundIOType fundIoType = this.fundIoType;
        // The default branch and DEPOSITWITHDRAWAL show the same generic header; only
        // EDDA_DEPOSIT, DEPOSIT and WITHDRAWAL get their own text.
        switch (fundIoType) {
            default: {
                textView.setText((CharSequence) this.getString(R.string.fundio_header_text));
                break;
            }
            case EDDA_DEPOSIT: {
                textView.setText(this.getString(R.string.edda_transaction_history));
                break;
            }
            case DEPOSIT: {
                textView.setText(this.getString(R.string.fundio_deposit_header_text));
                break;
            }
            case WITHDRAWAL: {
                textView.setText(this.getString(R.string.fundio_withdrawal_header_text));
                break;
            }
            case DEPOSITWITHDRAWAL: {
                textView.setText(this.getString(R.string.fundio_header_text));
                break;
            }
        }
        textView.setVisibility(View.VISIBLE);
        // Day-button taps go through a ClickDispatcher back to this fragment, tagged with code 10.
        this.getView().findViewById(R.id.cashIODaySelectButton).setOnClickListener(new ClickDispatcher(this, 10));
        if ((this.listView = (ListView) this.getView().findViewById(R.id.fundioListView)) != null) {
            final View inflate;
            // The empty view matches the layout flavour chosen in onCreateView. It is added to the
            // list's parent because a ListView shows its empty view only if that view is in the
            // hierarchy.
            if (ExtendedApplication.useCnLayout) {
                inflate = activity.getLayoutInflater().inflate(R.layout.view_cn_empty_list, (ViewGroup) null);
            } else {
                inflate = activity.getLayoutInflater().inflate(R.layout.view_empty_list, (ViewGroup) null);
            }
            ((ViewGroup) this.listView.getParent()).addView(inflate);
            this.listView.setEmptyView(inflate);
            if (this.adapter == null) {
                this.adapter = this.createAdapter();
            }
            // The adapter reports back to this fragment.
            this.adapter.setCallback(this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        if (ExtendedApplication.useCnLayout) {
            return layoutInflater.inflate(R.layout.view_cn_sec_fundio, viewGroup, false);
        } else {
            return layoutInflater.inflate(R.layout.view_sec_fundio, viewGroup, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with bindData in onResume, so registration lasts only while the fragment is
        // resumed.
        this.unbindData();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.bindData();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getArguments();
    }

    public void onDataLoaded(final XMLApiResponseMessage xmlApiResponseMessage) {
        // Same binding as bindData, run once a response arrives.
        if (this.listView != null && this.adapter != null && this.dataList != null) {
            this.dataList.size();
            this.adapter.setDataObject(this.dataList);
            this.listView.setAdapter(this.adapter);
            this.adapter.notifyDataSetChanged();
        }
        this.dataList.size();
        // The footer time changes only when the response carries a timestamp.
        if (xmlApiResponseMessage.getLastUpdated() != null) {
            ((ExtendedActivity) this.getActivity()).getFooterBarFragment().setLastUpdated(xmlApiResponseMessage.getLastUpdated());
        }
    }

    public ArrayList dataList;
    public FundIOAdapter adapter;
    public ListView listView;

}
