/*
 * A full-screen dialog that lists client accounts from a "managed_client_acc_enq_response" reply
 * and copies the picked account into PressedClientAccEffectButton.selectedClientAcc.
 * onCreateDialog inflates the view, reads the exchange argument, hooks a text watcher to the
 * search box, shows an empty list and registers the dialog as AuthManager's second callback so
 * replies reach onResponse. onResponse stores the reply items in tableData, sets statusId, then
 * refreshes the status line and rebuilds the list. onItemClick reads the clicked row back from
 * tableData by position, so the list rows and tableData must stay in the same order.
 */
package app.callback;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.FieldTextWatcher;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.view.PressedClientAccEffectButton;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.id_value_response;
import hk.com.lanberel.xml.model.id_value_response_item;

import java.util.ArrayList;
import java.util.Timer;

import app.listener.ActionClickListener;
import api.ApiRequest;
import api.AuthManager;
import api.ResponseCallback;
import app.util.AppContext;

public final class ClientAccSearchDialog extends DialogFragment implements AdapterView.OnItemClickListener, ResponseCallback{

    public View dialogView;
    public EditText searchBox;
    public Timer searchTimer = null;

    public int statusId; // 0: NO result, 1: loading, 2: result avaialble
    /**
     * Raw reply items, cast to id_value_response_item wherever they are read; null before any
     * reply and after an empty one.
     */
    public ArrayList tableData;
    public String selectedExchange;
    public ClientAccSelectCallback callback;

    public ClientAccSelectCallback getCallback() {
        return callback;
    }

    public void setCallback(ClientAccSelectCallback callback) {
        this.callback = callback;
    }

    public void setStatusId(final int statusId) {
        this.statusId = statusId;
    }

    public void setTableDataResult(final ArrayList tableData) {
        this.tableData = tableData;
    }

    public ArrayList getTableDataResult()
    {
        return this.tableData;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The translucent, title-less theme plus a white background at alpha 130 of 255 and
        // FLAG_DIM_BEHIND gives a half-see-through full-screen overlay, pinned to the top by the
        // gravity set below.
        android.app.Dialog dialog = new android.app.Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = getActivity().getLayoutInflater();

        dialogView = inflater.inflate(R.layout.search_dialog_fragment, null);

        Bundle args = getArguments();
        // The dialog must be created with an arguments Bundle; if the key is missing the exchange
        // is an empty string.
        selectedExchange = args.getString("selectedExchangeString", "");

        ColorDrawable cd = new ColorDrawable(0xFFFFFFFF);
        cd.setAlpha(130);
        dialog.getWindow().setBackgroundDrawable(cd);
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;

        dialog.setCanceledOnTouchOutside(false);

        // This local shadows the field; the field is only assigned inside setTableView, which is
        // why setTableView("") runs before this.searchBox is used below.
        EditText searchBox = (EditText) dialogView.findViewById(R.id.serachBox);
        searchBox.addTextChangedListener(new FieldTextWatcher(this, 9));
        // An empty function code matches no reply type, so this shows an empty list and sets the
        // searchBox field.
        setTableView("");

        AuthManager authManager = AuthManager.instance;
        // Replies reach this dialog only after this registration; the hosting activity must be an
        // ExtendedActivity or the cast on the next line throws.
        authManager.setSecondCallback(this);
        authManager.setUIContext((ExtendedActivity) getActivity());

        this.searchBox.setFocusableInTouchMode(true);

        updateStatusView();
        Button backButton = (Button)dialogView.findViewById(R.id.backButton);
        backButton.setOnClickListener(new ActionClickListener(this, 12));

        return dialog;
    }


    /**
     * Each call builds a new adapter and replaces the list's adapter, so rows from an earlier call
     * are dropped. Only the "managed_client_acc_enq_response" code copies rows: for each item its
     * title and value go into a SearchResultItem, and the id is not copied. For example, three
     * stored items give three rows; any other code, or a null tableData, gives an empty list.
     */
    public void setTableView(String functionCode) {

        ArrayList<SearchResultItem> results = new ArrayList<SearchResultItem>();
        androidx.appcompat.app.TextRowAdapter tableAdapter = new androidx.appcompat.app.TextRowAdapter(getActivity(), 0, results, 5);
        searchBox = (EditText) dialogView.findViewById(R.id.serachBox);
        AppContext.setEditTextFilterDigitAndLetter(searchBox);

        ListView listView = (ListView) dialogView.findViewById(R.id.listView);
        listView.setAdapter(tableAdapter);
        listView.setOnItemClickListener(this);

        if (functionCode.equals("managed_client_acc_enq_response"))
        {
            for (int i=0; tableData!=null && i<tableData.size(); i++)
            {
                id_value_response_item item = (id_value_response_item) this.tableData.get(i);

                String id = item.id;
                String title = item.title;
                String value = item.value;
                SearchResultItem tableItem = new SearchResultItem();
                tableItem.title = title;
                tableItem.value = value;
                tableAdapter.add(tableItem);
            }
        }
        tableAdapter.notifyDataSetChanged();
    }

    public final void updateStatusView()
    {
        // Starts from the no-result text with the progress bar hidden, then overrides it: 1 shows
        // the bar and the loading text, 2 shows the result text. Any other value, 0 included,
        // keeps the defaults.
        ProgressBar progressBar = (ProgressBar) dialogView.findViewById(R.id.progressSearchBar);
        TextView statusTextView = (TextView) dialogView.findViewById(R.id.statusTextView);
        statusTextView.setText(R.string.searchdialogfragment_no_result);
        progressBar.setVisibility(View.GONE);
        if (statusId == 1) {
            progressBar.setVisibility(View.VISIBLE);
            statusTextView.setText(R.string.searchdialogfragment_loading);
        } else if (statusId == 2) {
            statusTextView.setText(R.string.searchdialogfragment_hv_result);
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

        // The callback must be a PressedClientAccEffectButton, because it is cast to one. A row
        // with a null id changes nothing, and errors while copying are printed and ignored. The
        // dialog is dismissed in every case, even when no callback is set.
        if (this.callback != null)
        {
            // position indexes tableData directly; this holds because setTableView adds one row
            // per item in the same order.
            id_value_response_item item = (id_value_response_item) this.tableData.get(position);
            PressedClientAccEffectButton button = (PressedClientAccEffectButton) this.callback;
            try {
                String id = item.id;
                String title = item.title;
                String value = item.value;
                if (id != null) {
                    PressedClientAccEffectButton.selectedClientAcc.setClient_acc_id(id);
                    PressedClientAccEffectButton.selectedClientAcc.setClient_acc_title(title);
                    PressedClientAccEffectButton.selectedClientAcc.setClient_acc_value(value);
                    button.setText(PressedClientAccEffectButton.selectedClientAcc.getClient_acc_title());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dismiss();
    }

    @Override
    public final void onResponse(ApiRequest apiRequest, XMLApiResponseMessage responseMessage, int responseCode) {

        // Only id_value_response replies of the managed-account type are handled; anything else is
        // ignored. tableData is cleared first so an empty reply also clears the old rows. The
        // status is set to 2 or 0 and shown before the list is rebuilt from the new tableData.
        if (responseMessage instanceof id_value_response)
        {
            id_value_response reponse = (id_value_response) responseMessage;
            if (reponse.type.equals("managed_client_acc_enq_response"))
            {
                this.tableData = null;
                if (reponse.items != null && reponse.items.size() > 0) {
                    this.tableData = reponse.items;
                    statusId = 2;
                    updateStatusView();
                    setTableView(reponse.type);
                } else {
                    statusId = 0;
                    updateStatusView();
                    setTableView(reponse.type);
                }
            }
        }

    }

    /**
     * Nothing happens when a request finishes; the list changes only through onResponse.
     */
    @Override
    public final void onRequestFinished() {
    }
}
