package app.callback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Company-info page of related call and put codes. Its HTTP reply goes to MultiHandler kind 3,
 * which reads field "204" (mode 3) or "205" (mode 4), fills items and redraws the page
 * (ActivityRunnable 25 calls reloadData). isLoading is true while a request is out.
 */
public class RegistrationPresenter extends BaseListFragment {
    public boolean isLoading;
    public int mode = 3;
    public final ArrayList<CoInfoRelatedItem> items = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /** The value of field key anywhere in the reply (first match, depth first), or null. */
    public static String findValue(RegistrationPresenter presenter, Object json, String key) {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            if (object.has(key) && !(object.opt(key) instanceof JSONObject) && !(object.opt(key) instanceof JSONArray)) {
                return object.optString(key);
            }
            for (Iterator<String> names = object.keys(); names.hasNext(); ) {
                String found = findValue(presenter, object.opt(names.next()), key);
                if (found != null) {
                    return found;
                }
            }
        } else if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                String found = findValue(presenter, array.opt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        reloadData();
        return listView;
    }

    /** One row per item: the call codes, then the put codes. */
    @Override
    public void reloadData() {
        if (adapter == null) {
            return;
        }
        adapter.clear();
        for (CoInfoRelatedItem item : items) {
            adapter.add((item.call1 + " " + item.call2 + " " + item.call3).trim() + " | " + (item.put1 + " " + item.put2 + " " + item.put3).trim());
        }
        adapter.notifyDataSetChanged();
    }
}
