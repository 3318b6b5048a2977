/*
 * Shows a paged dividend list. onCreateView inflates the layout, and onViewCreated binds the
 * ListView to a DividendListAdapter over the shared items list and attaches item-click, focus and
 * editor-action handlers. refreshMarketInfo requests the first page through the spice manager and
 * passes the result to a DividendsRequestListener, while the loading flag blocks overlapping
 * requests. reloadData pushes items and the includeAll flag into the adapter.
 */
package app.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.EditorActionListener;
import androidx.appcompat.widget.ListItemClickListener;

import hk.lanberel.ketradepro.marketinfo.network.DividendsRequest;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.FocusChangeHandler;

import java.util.ArrayList;

import app.adapter.DividendListAdapter;

public final class DividendListFragment extends BaseListFragment
{
    /**
     * Ten rows are requested per page; page counts from 1.
     */
    public final int pageSize = 10;
    public int page = 1;

    public ListView listView;
    public DividendListAdapter adapter;
    public boolean loading;
    /**
     * The same list instance is handed to the adapter and to reloadData, so it is refilled in
     * place rather than replaced.
     */
    public final ArrayList items = new ArrayList();

    public EditText searchBox;
    public boolean includeAll;

    public DividendListFragment()
    {
        super(0);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_dividend, container, false);
    }

    @Override
    public final void onViewCreated(final View view, final Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(R.id.listview);
        adapter = new DividendListAdapter(this.items, this.includeAll, true);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ListItemClickListener(this, 14));

        searchBox = (EditText) view.findViewById(R.id.search_edittext);
        searchBox.setOnFocusChangeListener(new FocusChangeHandler(2));
        searchBox.setOnEditorActionListener(new EditorActionListener(this, 5));
    }

    @Override
    public final void refreshMarketInfo()
    {
        // loading is set before the request and stays true until something clears it, so calls
        // made meanwhile return at once. Each refresh restarts at page 1.
        if (loading)
            return;
        page = 1;
        loading = true;
        DividendsRequest request = new DividendsRequest(1, pageSize);
        getSpiceManager().execute(request, new DividendsRequestListener(this, request, 0));
    }

    @Override
    public final void refreshIfEmpty()
    {
        // The request runs only when no rows are held yet, so a filled list is not fetched again.
        if (this.items.size() == 0)
            this.refreshMarketInfo();
    }

    @Override
    public final void reloadData()
    {
        // includeAll is copied before setData so the adapter uses the current flag when it takes
        // the rows.
        adapter.includeAll = this.includeAll;
        adapter.setData(this.items);
    }
}
