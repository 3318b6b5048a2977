/*
 * Builds the grid page in code: onCreateView stacks a bold title, a header row with two
 * right-aligned period titles and a list that fills the rest of the height. onViewCreated binds a
 * BalanceGridAdapter to gridItems, the one row list the page keeps. setGridData refills that list
 * in place and, once the views exist, shows the titles and passes the rows to the adapter. If it
 * is called before the views exist, only the rows are kept, and onViewCreated later builds the
 * adapter from them.
 */
package app.callback;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import grid.BalanceGridAdapter;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;

/**
 * A company-info page showing a two-period grid: a title, a header with the two period titles
 * and one row per figure. market is the exchange of the stock shown (HKEX, SHA, SZA).
 */
public class CoInfoBaseFragment extends BaseListFragment {
    /**
     * Default exchange; CompanyInfoTabFragment replaces it through setMarket each time it hands
     * this page a stock code.
     */
    public String market = "HKEX";
    public TextView titleView;
    public TextView col1TitleView;
    public TextView col2TitleView;
    public ListView listView;
    public BalanceGridAdapter gridAdapter;
    /**
     * Final, so the adapter and setGridData always work on the same list object; setGridData
     * clears and refills it rather than replacing it.
     */
    public final ArrayList<CoInfoGridSheetItem> gridItems = new ArrayList<>();

    public CoInfoBaseFragment() {
        super(0);
    }

    public void setMarket(String market) {
        this.market = market;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        // 8 dp converted to pixels for the screen's density, e.g. 16 px at density 2.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        titleView = new TextView(getActivity());
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setPadding(pad, pad, pad, pad);
        root.addView(titleView);
        LinearLayout header = new LinearLayout(getActivity());
        header.setPadding(pad, 0, pad, 0);
        // A blank first cell of weight 2 sits over the label column, so the header splits its
        // width 2:1:1, e.g. 200, 100 and 100 px across 400 px.
        header.addView(new TextView(getActivity()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f));
        col1TitleView = new TextView(getActivity());
        col2TitleView = new TextView(getActivity());
        col1TitleView.setGravity(Gravity.END);
        col2TitleView.setGravity(Gravity.END);
        header.addView(col1TitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(col2TitleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(header);
        listView = new ListView(getActivity());
        // A height of 0 with weight 1 gives the list whatever height the title and header leave.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter exists only from here on, so any rows setGridData stored earlier are shown
        // from this point.
        gridAdapter = new BalanceGridAdapter(1, gridItems);
        listView.setAdapter(gridAdapter);
    }

    public void setTitle(String title) {
        // titleView is null until onCreateView runs, and a title set before then is dropped.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** Shows the period titles and replaces the rows. */
    public void setGridData(String col1Title, String col2Title, ArrayList<CoInfoGridSheetItem> items) {
        gridItems.clear();
        gridItems.addAll(items);
        // Before the views exist the period titles are not kept anywhere; only the rows survive,
        // for the adapter that onViewCreated creates.
        if (col1TitleView == null) {
            return;
        }
        col1TitleView.setText(col1Title);
        col2TitleView.setText(col2Title);
        gridAdapter.setItems(gridItems);
    }
}
