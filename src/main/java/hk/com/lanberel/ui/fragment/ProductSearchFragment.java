/*
 * Runs a product search screen with an exchange spinner, a filter input and a search button. Both
 * the button and the keyboard search action call the static search, which checks the filter text,
 * clears the result list and sends a product_master_search request through the AuthManager
 * singleton with this fragment as callback. onResponse accepts only product_master_response and
 * posts its handling 200 ms later. onShow and onHide register and clear the AuthManager callback
 * and UI context, so requests should be sent only while the page is shown.
 */
package hk.com.lanberel.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import ui.adapter.AccountSummaryAdapter;
import api.AccountSummaryStore;
import api.ApiRequest;
import api.AuthManager;
import api.ClientStore;
import api.EventCallback;
import api.ResponseCallback;
import api.SummaryItem;
import base.BaseFragment;
import base.CornerBackgroundDrawable;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.product_master_response;
import hk.com.lanberel.xml.model.product_master_response_product;
import product.ProductListAdapter;
import app.task.MultiRunnable;
import app.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ProductSearchFragment extends BaseFragment implements AdapterView.OnItemSelectedListener, ResponseCallback, EventCallback {
    public EditText filterInput;
    public String exchangeCode;
    public FooterBarFragment footerBar;
    /**
     * rebuildAdapter replaces both lists on every call and hands the new instances to
     * ProductListAdapter. Anything filled into these fields later appears in the list, but only
     * until the next rebuild.
     */
    public ArrayList resultList, displayList;
    public ArrayList<product_master_response_product> cellDataSource;
    /**
     * Holds the exchange list from the AuthManager exchange master. onItemSelected indexes it with
     * the spinner position, so it must stay in the same order as the spinner adapter.
     */
    public ArrayList<CharSequence> choiceList;

    public ProductSearchFragment() {
    }

    public ProductSearchFragment(int variant) {
    }

    public ArrayList<CharSequence> getChoiceList() {
        return choiceList;
    }

    public ArrayList<product_master_response_product> getUiCellDataSourceArray() {
        return cellDataSource;
    }

    public void setChoiceList(ArrayList<CharSequence> choiceList) {
        this.choiceList = choiceList;
    }

    public void setUiCellDataSourceArray(ArrayList<product_master_response_product> cellDataSource) {
        this.cellDataSource = cellDataSource;
    }

    /**
     * Reads the input by looking up its view id instead of using the filterInput field. It returns
     * "" when the lookup or the read throws, for example when getView() is null because the view
     * is gone.
     */
    public String getFilterString() {
        String filterString = "";
        try {
            EditText filterEditText = (EditText) getView().findViewById(R.id.filterEditText);
            filterString = filterEditText.getText().toString();
        } catch (Exception e) {
        }
        return filterString;
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void onQuoteUpdate(HashMap hashMap) {
        ListView accountSummaryListView = (ListView) getView().findViewById(R.id.accountSummaryListView);
        AccountSummaryAdapter accountSummaryAdapter = new AccountSummaryAdapter();
        Map valueMap = AccountSummaryStore.infoMap;
        String orStatus = (String) hashMap.get(10000);
        String orType = (String) hashMap.get(10001);
        String str = (String) hashMap.get(2);
        String colorPrice = (String) hashMap.get(10003);
        String orSta = (String) hashMap.get(1);
        String currency = (String) hashMap.get(3);
        String quantity = (String) hashMap.get(4);
        String tradable = (String) hashMap.get(7);
        String trdCapacity = (String) hashMap.get(5);
        String eODCap = (String) hashMap.get(6);
        String iNV_DISP = (String) hashMap.get(18);
        String iNV_REDRC = (String) hashMap.get(19);
        // The text under key 18 goes through AccountSummaryStore.parseItems, and a null result is
        // skipped. Key 19 is handled the same way just below.
        if (iNV_DISP != null) {
            String itemsText = (String) hashMap.get(18);
            SummaryItem[] items = AccountSummaryStore.parseItems(itemsText);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                }
            }
        }

        if (iNV_REDRC != null) {
            String itemsText = (String) hashMap.get(19);
            SummaryItem[] items = AccountSummaryStore.parseItems(itemsText);
            if (items != null) {
                for (int i = 0; i < items.length; i++) {
                }
            }
        }

        // Each quote update sets a freshly built adapter, so the list never keeps an adapter from
        // an earlier update.
        accountSummaryListView.setAdapter(accountSummaryAdapter);
    }

    @Override
    public final void applyTheme() {
        hk.com.lanberel.manager.ThemeManager themeManager = hk.com.lanberel.manager.ThemeManager.instance;
        new CornerBackgroundDrawable();
        Spinner spinner = (Spinner) getView().findViewById(R.id.exchangeSelectSpinner);
        try {
            CornerBackgroundDrawable backgroundDrawable = new CornerBackgroundDrawable();
            backgroundDrawable.setFillColor(themeManager.getControlColor());
            backgroundDrawable.setCorners(false, true, false, false);
            spinner.setBackgroundDrawable(backgroundDrawable);

        } catch (Exception e) {
            e.printStackTrace();
        }
        CornerBackgroundDrawable backgroundDrawable;
        EditText filterInput = (EditText) getView().findViewById(R.id.filterEditText);
        backgroundDrawable = new CornerBackgroundDrawable();
        backgroundDrawable.setFillColor(themeManager.getControlColor());
        backgroundDrawable.setCorners(false, true, true, false);
        filterInput.setBackgroundDrawable(backgroundDrawable);
    }

    @Override
    public final void onShow() {
        if (ExtendedApplication.settings.showFooterBar) {
            this.footerBar = ((ExtendedActivity) getActivity()).getFooterBarFragment();
            (this.footerBar).setVisible(true);
            footerBar.getRightFooterBarTimeTextView().setText(R.string.disclaimer_providedby_lanberel);
            if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null) {
                ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
            }
        }

        AuthManager authManager = AuthManager.instance;
        authManager.setCallback(this);
        authManager.setUIContext((ExtendedActivity) getActivity());
        AccountSummaryStore.getInstance().setCallback(null);
        ClientStore clientStore = ClientStore.instance;
        clientStore.setCallback(null);
        EditText filterEditText = (EditText) getView().findViewById(R.id.filterEditText);
        filterEditText.requestFocus();
        // "input_method" is Context.INPUT_METHOD_SERVICE. The keyboard opens on the already
        // focused filter input.
        InputMethodManager imm = (InputMethodManager) AppContext.getGlobalContext().getSystemService("input_method");
        imm.showSoftInput(filterEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public final void onHide() {
        // Mirrors onShow, so responses that arrive after the page is hidden are not delivered
        // to this fragment.
        AppContext.hideKeyboard((EditText) getView().findViewById(R.id.filterEditText));
        AuthManager tacManager = AuthManager.instance;
        tacManager.setCallback(null);
        tacManager.setUIContext(null);
        AccountSummaryStore.getInstance().setCallback(null);
        ClientStore clientStore = ClientStore.instance;
        clientStore.setCallback(null);
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        ListView productSelectListView = (ListView) getView().findViewById(R.id.productSelectListView);
        if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null) {
            ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
        }

        this.filterInput = (EditText) getView().findViewById(R.id.filterEditText);
        this.filterInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Only the IME search action is consumed by returning true. Other editor actions
                // return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ProductSearchFragment.search(ProductSearchFragment.this);
                    return true;
                }
                return false;
            }
        });
        Button filterSearchBtn = (Button) getView().findViewById(R.id.filterSearchBtn);
        // Touch listeners are attached across the whole layout before any interaction, see
        // setupUI.
        setupUI(getView().findViewById(R.id.view_derivative_select_1_id));
        filterSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProductSearchFragment.search(ProductSearchFragment.this);
            }
        });
        Spinner exchangeSelectSpinner = (Spinner) getView().findViewById(R.id.exchangeSelectSpinner);
        AuthManager authManager = AuthManager.instance;
        // When there is no exchange master, the spinner gets no adapter and exchangeCode stays
        // null, so a search then sends a null exchange_code.
        if (authManager.getExchangeMaster() != null) {
            ArrayList arr = (ArrayList) authManager.getExchangeMaster().getExchange();
            setChoiceList(arr);
            ArrayAdapter arrayAdapter = new ArrayAdapter(getActivity(), R.layout.spinner_exchange_select, arr);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            exchangeSelectSpinner.setAdapter(arrayAdapter);
            exchangeSelectSpinner.setOnItemSelectedListener(this);
            // Selecting index 0 lets the spinner report the first exchange through onItemSelected,
            // which sets exchangeCode. An empty list leaves it unset.
            if (arr.size() > 0) {
                exchangeSelectSpinner.setSelection(0);
            }
        }

        boolean isDebugFlag = ExtendedApplication.isDebugFlag;
        rebuildAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containerView, Bundle paramBundle) {
        return inflater.inflate(R.layout.view_derivative_select_2, containerView, false);
    }

    @Override
    public final void onItemSelected(AdapterView parent, View v, int position, long l) {
        try {
            this.exchangeCode = getChoiceList().get(position).toString();
            rebuildAdapter();
            ((TextView) parent.getChildAt(0)).setBackgroundColor(Color.TRANSPARENT);
            ((TextView) parent.getChildAt(0)).setTextColor(ExtendedApplication.instance.getResources().getColor(R.color.theme1_button_text_colour));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onNothingSelected(AdapterView paramAdapterView) {
    }

    @Override
    public final void onStart() {
        super.onStart();
        Bundle bundle = getArguments();
    }

    @Override
    public final void onResponse(ApiRequest request, XMLApiResponseMessage response, int txId) {
        Objects.toString(response);
        if (response != null && (response instanceof product_master_response)) {
            product_master_response productMasterResponse = (product_master_response) response;
            productMasterResponse.validate();
            int delay = 200;
            AppContext.postDelayed(new MultiRunnable(this, productMasterResponse, 9, false), delay);
        }
    }


    /**
     * Starts a fresh empty result set. New lists are created, so the previous results are dropped,
     * and the adapter is bound to these exact instances. The item click listener is built around
     * the same adapter with mode 2.
     */
    public void rebuildAdapter() {
        this.resultList = new ArrayList();
        this.displayList = new ArrayList();
        ListView productSelectListView = (ListView) getView().findViewById(R.id.productSelectListView);
        // "layout_inflater" is Context.LAYOUT_INFLATER_SERVICE. getActivity() must be non-null.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService("layout_inflater");
        ProductListAdapter productListAdapter = new ProductListAdapter(this.resultList, this.displayList, inflater);
        androidx.appcompat.widget.ListItemClickListener checkWatchItem = new androidx.appcompat.widget.ListItemClickListener(productListAdapter, 2);
        productSelectListView.setAdapter(productListAdapter);
        productSelectListView.setOnItemClickListener(checkWatchItem);
    }

    /**
     * Walks the view tree depth first. Every view that is not an EditText, including ViewGroups,
     * gets an InputTouchListener built with this fragment and mode 3. Text inputs are left out so
     * touching them keeps their normal behaviour.
     */
    public void setupUI(View view) {
        if (view instanceof EditText == false) {
            view.setOnTouchListener(new androidx.appcompat.widget.InputTouchListener(this, 3));
        }
        if ((view instanceof ViewGroup)) {
            int i = 0;
            while (i < ((ViewGroup) view).getChildCount()) {
                View childView = ((ViewGroup) view).getChildAt(i);
                setupUI(childView);
                i++;
            }
        }
    }

    /**
     * Static so that both the button and the editor-action listener can call it with the fragment.
     * The callback and UI context are set first so the response reaches this fragment even if
     * onShow has not registered it. Input is trimmed, so "  " becomes "" and shows the
     * please_enter_product alert without sending a request.
     */
    public static void search(ProductSearchFragment fragment) {
        AuthManager authManager = AuthManager.instance;
        authManager.setCallback(fragment);
        ExtendedActivity extendedActivity = (ExtendedActivity) fragment.getActivity();
        authManager.setUIContext(extendedActivity);
        String filterString = fragment.filterInput.getText().toString().trim();
        boolean isDebugFlag = ExtendedApplication.isDebugFlag;
        if (!filterString.equals("")) {
            // The old results are cleared and progress is shown before the request goes out, so
            // stale rows are not shown next to new ones.
            fragment.rebuildAdapter();
            ((ExtendedActivity) fragment.getActivity()).showProgress(false);
            // Uses the code of the spinner's current selection, which is null if none was ever
            // made.
            String token = fragment.exchangeCode;
            ApiRequest apiRequest = new ApiRequest();
            XMLRequestMessage xMLRequestMessage = apiRequest.getRequestMessage();
            xMLRequestMessage.a_type = "product_master_search";
            xMLRequestMessage.type = "1";
            xMLRequestMessage.exchange_code = token;
            xMLRequestMessage.keyword = filterString;
            // The request is sent only if ApiRequest.isValid() passes. Otherwise nothing is sent,
            // although the list has already been cleared and progress shown.
            if (apiRequest.isValid())
                authManager.sendRequest(apiRequest);
        } else {
            AppUtil.showAlert(fragment.getActivity(), fragment.getString(R.string.please_enter_product));
        }

    }

}
