package hk.com.lanberel.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.event.ClickDispatcher;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;

import api.ApiRequest;
import api.AuthManager;
import api.ResponseCallback;
import base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared body of the CN query pages (deals, cash flow, positions): four column titles, a list of
 * four-column rows, the last-updated time and the footer disclaimer button (ClickDispatcher with
 * the page's kind). Replies reach onResponse while the page is resumed; rows() turns a reply into
 * rows, or returns null when the reply is not for this page.
 */
public abstract class CNQueryListFragment extends BaseFragment implements ResponseCallback {

    public ListView listView;
    public TextView updateTimeTextView;
    public final ArrayList<String[]> rows = new ArrayList<String[]>();
    public ArrayAdapter<String[]> adapter;
    public String currentMarket = "";

    /** String ids of the four column titles. */
    public abstract int[] titles();

    /** ClickDispatcher kind of the footer disclaimer button. */
    public abstract int disclaimerKind();

    /** Asks the server for this page's data. */
    public abstract void loadData();

    /** The rows of a reply, or null when the reply is not this page's. */
    public abstract List<String[]> rows(XMLApiResponseMessage message);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_cn_trade_query_entrust, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            currentMarket = args.getString("currentMarket", "");
        }
        View view = getView();
        updateTimeTextView = (TextView) view.findViewById(R.id.timeUpdateTextView);
        listView = (ListView) view.findViewById(R.id.infoListView);
        int[] ids = {R.id.infoTextView1, R.id.infoTextView2, R.id.infoTextView3, R.id.infoTextView4};
        int[] titles = titles();
        for (int i = 0; i < ids.length; i++) {
            ((TextView) view.findViewById(ids[i])).setText(titles[i]);
        }
        adapter = new QueryRowAdapter(getActivity(), rows);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        AuthManager.instance.setCallback(this);
        View footer = getView().findViewById(R.id.footbarFragment);
        if (footer != null) {
            TextView text = (TextView) footer.findViewById(R.id.rightFooterBarTimeTextView);
            if (text != null) {
                text.setText(R.string.disclaimer_providedby_lanberel);
            }
            Button disclaimer = (Button) footer.findViewById(R.id.leftFooterBarDisclaimerButton);
            if (disclaimer != null) {
                disclaimer.setOnClickListener(new ClickDispatcher(this, disclaimerKind()));
            }
        }
        loadData();
    }

    @Override
    public void onPause() {
        AuthManager.instance.setCallback(null);
        super.onPause();
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int tag) {
        if (message == null) {
            return;
        }
        List<String[]> list = rows(message);
        if (list == null) {
            return;
        }
        rows.clear();
        rows.addAll(list);
        adapter.notifyDataSetChanged();
        if (updateTimeTextView != null && message.__lastUpdated != null) {
            updateTimeTextView.setText(ExtendedApplication.instance.getString(R.string.footer_lastupdated_text)
                    + " " + message.__lastUpdated);
        }
    }

    @Override
    public void onAuthCancelled() {
    }

    /** True when an exchange code belongs to currentMarket (SHA also takes SZA). */
    public boolean inMarket(String exchange) {
        if (currentMarket == null || currentMarket.length() == 0 || exchange == null) {
            return true;
        }
        if (exchange.equals(currentMarket)) {
            return true;
        }
        if (currentMarket.equals("SHA")) {
            return exchange.equals("SZA");
        }
        if (currentMarket.equals("OTHER")) {
            return AuthManager.instance.isMarketMatch(currentMarket, exchange);
        }
        return false;
    }

    public static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /** Four-column rows in cell_cn_query_row. */
    public static final class QueryRowAdapter extends ArrayAdapter<String[]> {
        public QueryRowAdapter(Context context, List<String[]> rows) {
            super(context, R.layout.cell_cn_query_row, rows);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.cell_cn_query_row, parent, false);
            String[] row = getItem(position);
            int[] ids = {R.id.queryRowText1, R.id.queryRowText2, R.id.queryRowText3, R.id.queryRowText4};
            for (int i = 0; i < ids.length; i++) {
                ((TextView) view.findViewById(ids[i])).setText(i < row.length ? row[i] : "");
            }
            return view;
        }
    }
}
