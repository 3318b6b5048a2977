/*
 * Keeps push messages as a JSON array in the default shared preferences under push_messages,
 * stored oldest first. onCreate reads the array backwards into messages so the list shows newest
 * first, and save writes messages backwards again so the stored order is kept. Read marks are a
 * boolean "read" field set on each JSON object in place, so the adapter and the saved array share
 * the same objects. Besides onPause, an ACTION_SAVE broadcast received by saveReceiver also
 * triggers save; the receiver is unregistered in onDestroy.
 */
package hk.com.lanberel.ui.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.receiver.ReceiverRegistry;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppActivityHolder;
import hk.com.lanberel.ui.ExtendedActivity;

import java.util.ArrayList;

/**
 * Received push messages, newest first; unread ones in bold. Tapping a message shows it whole and
 * marks it read. The read marks are stored when the screen is left (the action bar's back sends
 * "savePushMessageMapping") or paused.
 */
public class PushMessageActivity extends ExtendedActivity {

    public static final String KEY_MESSAGES = "push_messages";
    public static final String ACTION_SAVE = "savePushMessageMapping";

    /**
     * Newest first; list position i is messages.get(i), so item clicks index straight into it.
     */
    public final ArrayList<JSONObject> messages = new ArrayList<JSONObject>();
    public ArrayAdapter<JSONObject> adapter;

    public final BroadcastReceiver saveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            save();
        }
    };

    public static SharedPreferences prefs() {
        return AppActivityHolder.instance.getDefaultSharedPreferences();
    }

    /**
     * A missing key gives "[]", an empty list; stored text that does not parse also yields an
     * empty array instead of an error.
     */
    public static JSONArray stored() {
        try {
            return new JSONArray(prefs().getString(KEY_MESSAGES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.view_push_message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONArray list = stored();
        // Reversed walk: stored [a, b, c] becomes messages [c, b, a]. Entries that are not JSON
        // objects come back null from optJSONObject and are dropped.
        for (int i = list.length() - 1; i >= 0; i--) {
            JSONObject m = list.optJSONObject(i);
            if (m != null) {
                messages.add(m);
            }
        }
        // The base adapter first fills text1 with the object's toString, and getView then
        // overwrites it with the title.
        adapter = new ArrayAdapter<JSONObject>(this, android.R.layout.simple_list_item_2, android.R.id.text1, messages) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                JSONObject m = getItem(position);
                TextView title = (TextView) row.findViewById(android.R.id.text1);
                title.setText(m.optString("title"));
                // A message without a read field counts as unread, because optBoolean defaults to
                // false.
                title.setTypeface(null, m.optBoolean("read") ? Typeface.NORMAL : Typeface.BOLD);
                ((TextView) row.findViewById(android.R.id.text2)).setText(m.optString("body"));
                return row;
            }
        };
        ListView listView = (ListView) findViewById(R.id.pushMessageListView);
        listView.setEmptyView(findViewById(R.id.pushMessageEmptyText));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject m = messages.get(position);
                try {
                    // The mark changes the shared object, so the next save stores it, and
                    // notifyDataSetChanged redraws the title in normal weight.
                    m.put("read", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                adapter.notifyDataSetChanged();
                new AlertDialog.Builder(PushMessageActivity.this).setTitle(m.optString("title"))
                        .setMessage(m.optString("body")).setPositiveButton(R.string.alert_ok_title, null).show();
            }
        });
        ReceiverRegistry.register(this, saveReceiver, new IntentFilter(ACTION_SAVE));
    }

    /** Writes the messages back (oldest first) with their read marks. */
    public void save() {
        JSONArray list = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--) {
            list.put(messages.get(i));
        }
        // commit writes synchronously, so the read marks are stored before onPause returns.
        prefs().edit().putString(KEY_MESSAGES, list.toString()).commit();
    }

    @Override
    public void onPause() {
        save();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregister errors are caught and logged so onDestroy still reaches the super call.
        try {
            ReceiverRegistry.unregister(saveReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
