package app.callback;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.joanzapata.pdfview.HttpConnectionManager;

import java.util.ArrayList;

import app.list.ResultListAdapter;
import app.receiver.ReceiverRegistry;
import app.util.AppContext;
import config.AppConfig;

/**
 * A list page fed by the quote server through HttpConnectionManager: refreshMarketInfo sends a
 * GET for the page's action while the page listens for the result, the manager parses the
 * reply into resultObj and broadcasts the page's result action, and ActionReceiver kind 3 puts the list into a new adapter here; the
 * list view takes it on the main thread (TaskRunner kind 0).
 */
public abstract class AdapterHost extends BaseListFragment {
    public ListView listView;
    public ResultListAdapter adapter;
    public ArrayList resultList = new ArrayList();
    public ActionReceiver receiver;

    public AdapterHost() {
        super(0);
    }

    /** The broadcast HttpConnectionManager sends when the reply is parsed. */
    public abstract String getResultAction();

    /** The action name HttpConnectionManager parses the reply by. */
    public abstract String getRequestAction(HttpConnectionManager manager);

    /** The request path below the market-info base URL. */
    public abstract String getRequestPath();

    public String getRequestUrl() {
        String base = AppConfig.getInstance().mktInfoBaseURL;
        if (base == null) {
            base = "";
        }
        return (base.endsWith("/") || base.isEmpty() ? base : base + "/") + getRequestPath();
    }

    /**
     * The result broadcast names no request, so only the page on screen listens: pages sharing
     * an action (the index regions) do not take each other's lists.
     */
    void listen() {
        if (receiver == null) {
            receiver = new ActionReceiver(this, 3);
            ReceiverRegistry.register(AppContext.getGlobalContext(), receiver, new IntentFilter(getResultAction()));
        }
    }

    void stopListening() {
        if (receiver != null) {
            try {
                AppContext.getGlobalContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // already gone
            }
            receiver = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ListView(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) view;
        adapter = new ResultListAdapter(resultList);
        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        stopListening();
        super.onDestroy();
    }

    @Override
    public void stopAutoRefresh() {
        stopListening();
    }

    /** Prices move: every visit asks again. */
    @Override
    public void onVisible() {
        refreshMarketInfo();
    }

    @Override
    public void refreshMarketInfo() {
        if (getActivity() == null) {
            return;
        }
        listen();
        HttpConnectionManager manager = HttpConnectionManager.getInstance();
        try {
            manager.sendHttpRequest_getMethod(getActivity(), getRequestUrl(), getRequestAction(manager));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reloadData() {
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
}
