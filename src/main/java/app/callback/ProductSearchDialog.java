package app.callback;

import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.product_master_response_product;

import api.ApiRequest;
import api.AuthManager;
import api.ResponseCallback;
import product.ProductListAdapter;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Full-screen product search (search_dialog_fragment). Typing restarts a short timer whose task
 * (BalanceResponseListener 4 then TaskRunner 4) sends product_enq for the box's keyword within
 * selectedExchange (all exchanges when empty). Tapping a product hands it to onProductPicked,
 * which subclasses decide on; the plain dialog opens the product's quote.
 */
public class ProductSearchDialog extends DialogFragment implements ResponseCallback, AdapterView.OnItemClickListener {

    public static final String ARG_EXCHANGE = "selectedExchangeString";
    public static final long SEARCH_DELAY_MS = 500L;

    public View dialogView;
    public String selectedExchange = "";
    public Timer searchTimer;
    public final ArrayList results = new ArrayList();
    public ProductListAdapter adapter;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.search_dialog_fragment, null);
        Bundle args = getArguments();
        if (args != null) {
            selectedExchange = args.getString(ARG_EXCHANGE, "");
        }
        ColorDrawable background = new ColorDrawable(0xFFFFFF);
        background.setAlpha(130);
        dialog.getWindow().setBackgroundDrawable(background);
        dialog.getWindow().setContentView(dialogView);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;

        adapter = new ProductListAdapter(results, results, getActivity().getLayoutInflater());
        ListView list = (ListView) dialogView.findViewById(R.id.listView);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        EditText box = (EditText) dialogView.findViewById(R.id.serachBox);
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                scheduleSearch();
            }
        });
        ((Button) dialogView.findViewById(R.id.backButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        AuthManager.instance.setSecondCallback(this);
        if (getActivity() instanceof ExtendedActivity) {
            AuthManager.instance.setUIContext((ExtendedActivity) getActivity());
        }
        setStatus(0);
        return dialog;
    }

    public void scheduleSearch() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        setStatus(1);
        searchTimer = new Timer();
        searchTimer.schedule(new BalanceResponseListener(this, 4), SEARCH_DELAY_MS);
    }

    /** 0 nothing found, 1 searching, 2 results shown. */
    public void setStatus(int status) {
        ProgressBar progress = (ProgressBar) dialogView.findViewById(R.id.progressSearchBar);
        TextView text = (TextView) dialogView.findViewById(R.id.statusTextView);
        progress.setVisibility(status == 1 ? View.VISIBLE : View.GONE);
        text.setText(status == 1 ? R.string.searchdialogfragment_loading
                : status == 2 ? R.string.searchdialogfragment_hv_result : R.string.searchdialogfragment_no_result);
    }

    @Override
    public void onResponse(ApiRequest request, XMLApiResponseMessage message, int code) {
        if (!(message instanceof product_master_response)) {
            return;
        }
        results.clear();
        results.addAll(((product_master_response) message).products);
        adapter.notifyDataSetChanged();
        setStatus(results.isEmpty() ? 0 : 2);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onProductPicked((product_master_response_product) results.get(position));
        dismiss();
    }

    /** The plain search opens the picked product's quote. */
    public void onProductPicked(product_master_response_product product) {
        new hk.com.lanberel.ui.fragment.QuoteBroadcastRunnable(0, product.product_code, product.exchange_code).run();
    }

    @Override
    public void onDestroy() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        AuthManager.instance.setSecondCallback(null);
        super.onDestroy();
    }
}
