/*
 * Supplies the account summary list rows from entries, one row per entry, with the row index as
 * the id. getView() reuses a recycled cell when one is given and fills its two text views. label()
 * turns an entry's key into display text, falling back to the key itself.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.receiver.AmountFormatter;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.LanguageManager;

import model.AccountSummaryEntry;

import java.util.ArrayList;

/**
 * Rows of the account summary: the figure's name (the "accountsummary_&lt;key&gt;" text, or the key
 * itself), then currency and amount.
 */
public final class AccountSummaryAdapter extends BaseAdapter {

    /**
     * Filled by the caller; the list should change only with a matching notifyDataSetChanged().
     */
    public final ArrayList<AccountSummaryEntry> entries = new ArrayList<AccountSummaryEntry>();

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Looks up "accountsummary_" plus the key; for example, key "cash" looks up
     * "accountsummary_cash". A failed lookup, null or empty text returns the key.
     */
    public static String label(AccountSummaryEntry entry) {
        String text = null;
        try {
            text = LanguageManager.getStringByKey("accountsummary_" + entry.key);
        } catch (Throwable t) {
            text = null;
        }
        return text == null || text.length() == 0 ? entry.key : text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; both text views are overwritten below, so nothing stale
        // shows.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_account_summary, parent, false);
        AccountSummaryEntry entry = entries.get(position);
        ((TextView) cell.findViewById(R.id.summaryLabelTextView)).setText(label(entry));
        // A null currency shows the bare amount; otherwise the code and a space come first, for
        // example "USD " followed by the amount.
        String ccy = entry.ccy == null ? "" : entry.ccy + " ";
        ((TextView) cell.findViewById(R.id.summaryValueTextView)).setText(ccy + AmountFormatter.formatAmount(entry.value));
        return cell;
    }
}
