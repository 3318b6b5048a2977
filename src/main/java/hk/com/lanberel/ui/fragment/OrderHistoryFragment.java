/*
 * Shows an order history list for one of three sources chosen by filterType. The full list is kept
 * in orders, and a sorted, filtered copy in filteredOrders is what the adapter displays.
 * onActivityCreated finds the buttons, wires their listeners and creates the adapter. onShow
 * registers the fragment as the auth manager's second callback and requests data, and onHide
 * clears that registration. onResponse either replaces the list from a full order_response or
 * merges one trade notification into it, then calls refreshOrders, which reads the sort and filter
 * fields each time it rebuilds filteredOrders.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import adapters.OrderAdapter;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.ThemeManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.order_history;
import hk.com.lanberel.xml.model.order_response;
import hk.com.lanberel.xml.model.order_response_order;
import hk.com.lanberel.xml.model.order_trade_notification_response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;

public class OrderHistoryFragment extends base.BaseFragment implements api.ResponseCallback, api.EventCallback {

    /**
     * Intent extra read in onActivityCreated. When it is false the header text view is hidden, and
     * when it is absent it counts as true.
     */
    public static final String headerVisibleExtraKey = ExtendedApplication.appContext.getPackageName() + ".HEADER_VISIBLE";
    public static final boolean defaultHeaderVisible = true;

    /**
     * Filter codes run consecutively from 10000: os order 10000, client order 10001, client other
     * order 10002. The code picks which order_response type is accepted and which request
     * onShow sends.
     */
    public static final int FILTER_OS_ORDER = 10000;
    public static final int FILTER_CLIENT_ORDER = FILTER_OS_ORDER + 1;
    public static final int FILTER_CLIENT_OTHER_ORDER = FILTER_OS_ORDER + 2;

    public static final int DEFAULT_FILTER = FILTER_OS_ORDER;

    public FooterBarFragment footerBarFragment;

    public Button orderStatusFilterButton = null;
    public Button sortByTimeButton = null;
    public Button sortByOrderStatusButton = null;
    public Button sortByBuySellButton = null;

    /**
     * Current filter and sort state. refreshOrders copies these into orders before every rebuild,
     * so a change shows only after the next refresh.
     */
    public int filterType = DEFAULT_FILTER;
    public int timeSorting = order_history.OrderTimeSorting.None;
    public int orderStatusSorting = order_history.OrderStatusSorting.None;
    public int buySellSorting = order_history.OrderBuySellSorting.None;

    public String orderStatusFilter = order_history.OrderFilterType.ALL;
    /**
     * Final and fixed to ALL, so product filtering, when enabled, always passes ALL as the product
     * code.
     */
    public final String productFilterCode = order_history.OrderFilterType.ALL;

    public String headerText = "";

    /**
     * When true, refreshOrders takes the product-filtering path and updateFilterButtonText forces
     * the status filter to ALL without refreshing.
     */
    public boolean productFilterEnabled = false;

    /**
     * Rebuilt from orders on each refresh and handed to the adapter; orders stays the unfiltered
     * source that notifications are merged into.
     */
    public order_history filteredOrders = null;
    public order_history orders = null;

    public OrderAdapter adapter = null;
    public ListView listView = null;

    /**
     * Must be set before onActivityCreated to hide the whole header layout rather than just the
     * header text.
     */
    public boolean headerLayoutHidden = false;

    public String getOrderStatusFilter() {
        return orderStatusFilter;
    }

    public OrderHistoryFragment() {
        super();

    }

    /**
     * 0 gives the unselected tab colours with a down arrow, 1 the selected colours with a down
     * arrow, and any other value the selected colours with an up arrow. sortByTimeButton must
     * already have been found in onActivityCreated. The list is re-sorted only through
     * updateFilterButtonText, which refreshes only when product filtering is off and the status
     * filter button exists.
     */
    public static void setTimeSorting(OrderHistoryFragment me, int orderTimeSorting) {
        me.timeSorting = orderTimeSorting;

        if (orderTimeSorting == 0) {
            me.sortByTimeButton.setBackgroundColor(me.getResources().getColor(R.color.theme1_general_table_tab_background_colour));
            me.sortByTimeButton.setTextColor(me.getResources().getColor(R.color.theme1_general_table_tab_text_colour));
            me.sortByTimeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

        } else if (orderTimeSorting == 1) {
            me.sortByTimeButton.setBackgroundColor(me.getResources().getColor(R.color.theme1_general_table_tab_select_background_color));
            me.sortByTimeButton.setTextColor(me.getResources().getColor(R.color.theme1_general_table_tab_select_text_color));
            me.sortByTimeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

        } else {
            me.sortByTimeButton.setBackgroundColor(me.getResources().getColor(R.color.theme1_general_table_tab_select_background_color));
            me.sortByTimeButton.setTextColor(me.getResources().getColor(R.color.theme1_general_table_tab_select_text_color));
            me.sortByTimeButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
        }

        me.updateFilterButtonText();
    }

    /**
     * Only zero and non-zero are told apart here, and both keep the down arrow; the exact value is
     * still stored for refreshOrders.
     */
    public static void setStatusSorting(OrderHistoryFragment me, int orderStatusSorting) {
        me.orderStatusSorting = orderStatusSorting;

        if (orderStatusSorting == 0) {
            me.sortByOrderStatusButton.setBackgroundColor(me.getResources().getColor(R.color.theme1_general_table_tab_background_colour));
            me.sortByOrderStatusButton.setTextColor(me.getResources().getColor(R.color.theme1_general_table_tab_text_colour));
            me.sortByOrderStatusButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        } else {
            me.sortByOrderStatusButton.setBackgroundColor(me.getResources().getColor(R.color.theme1_general_table_tab_select_background_color));
            me.sortByOrderStatusButton.setTextColor(me.getResources().getColor(R.color.theme1_general_table_tab_select_text_color));
            me.sortByOrderStatusButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        }

        me.updateFilterButtonText();
    }

    /**
     * Same three-way styling as setTimeSorting: 0 is unselected, 1 is selected with a down arrow,
     * and anything else is selected with an up arrow.
     */
    public static void setBuySellSorting(OrderHistoryFragment me, int orderBuySellSorting) {
        me.buySellSorting = orderBuySellSorting;

        if (orderBuySellSorting == 0) {
            me.sortByBuySellButton.setBackgroundColor(me.getResources().getColor(R.color.theme1_general_table_tab_background_colour));
            me.sortByBuySellButton.setTextColor(me.getResources().getColor(R.color.theme1_general_table_tab_text_colour));
            me.sortByBuySellButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        } else if (orderBuySellSorting == 1) {
            me.sortByBuySellButton.setBackgroundColor(me.getResources().getColor(R.color.theme1_general_table_tab_select_background_color));
            me.sortByBuySellButton.setTextColor(me.getResources().getColor(R.color.theme1_general_table_tab_select_text_color));
            me.sortByBuySellButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);
        } else {
            me.sortByBuySellButton.setBackgroundColor(me.getResources().getColor(R.color.theme1_general_table_tab_select_background_color));
            me.sortByBuySellButton.setTextColor(me.getResources().getColor(R.color.theme1_general_table_tab_select_text_color));
            me.sortByBuySellButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
        }

        me.updateFilterButtonText();
    }

    /**
     * Quote updates and data clearing leave this list untouched.
     */
    @Override
    public final void onQuoteUpdate(HashMap params) {
    }

    @Override
    public final void onDataCleared() {
    }

    @Override
    public final void onResponse(api.ApiRequest request, XMLApiResponseMessage response,
                                    int responseCode) {
        Objects.toString(response);

        // A trade notification updates the list in place. An empty list is created first, so a
        // notification that arrives before the first full response is still kept.
        if (response != null && response instanceof order_trade_notification_response) {

            //Handle updated orders
            if (orders == null) {
                orders = new order_history();
            }

            (response).toString();

            if (orders != null) {
                (response).toString();

                boolean handled = false;
                // The first order that is removed or accepts the merge ends the scan, so one
                // notification changes at most one entry. Removing at index i is harmless only
                // because the loop breaks right after.
                for (int i = 0; i < orders.size(); i++) {
                    if (filterType == FILTER_OS_ORDER && orders.get(i).order_no.equals(((order_trade_notification_response) response).order_no) && "CAN".equals(((order_trade_notification_response) response).order_status)) {
                        //server order cancelled, remove from history list
                        orders.remove(i);
                        handled = true;
                        break;
                    }
                    if (orders.get(i).merge((order_trade_notification_response) response)) {
                        handled = true;
                        break;
                    }
                }

                // An unmatched notification is inserted at the top, except for a CAN under the OS
                // filter. For example, a cancel for an order missing from the OS list adds
                // nothing, while under a client filter it adds a new row.
                if (!handled && (filterType != FILTER_OS_ORDER || !"CAN".equals(((order_trade_notification_response) response).order_status))) {
                    //Add a new orderbook item
                    orders.add(0, order_response_order.initWithNotificationData((order_trade_notification_response) response));
                }

                //refresh user interface onscreen====================================

                refreshOrders();

                if (response.getLastUpdated() != null) {
                    ((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(response.getLastUpdated());
                }
            }

        } else if (response != null && response instanceof order_response) {

            // only accept the response type matching the current filter
            if (this.filterType == FILTER_OS_ORDER) {
                if (!((order_response) response).type.equals("os_order_response")) return;
            } else if (this.filterType == FILTER_CLIENT_ORDER) {
                if (!((order_response) response).type.equals("client_order_response")) return;
            } else if (this.filterType == FILTER_CLIENT_OTHER_ORDER) {
                if (!((order_response) response).type.equals("client_order_other_response")) return;
            }

            // Reaching this point means the type matched the filter, or filterType is none of the
            // three codes, in which case any order_response is accepted.
            order_response orderResponse = (order_response) response;
            ArrayList<order_response_order> orderResponseData = orderResponse.order;

            if (orderResponseData != null) {
                orderResponseData.size();
            }

            // The whole list is replaced, so any notifications merged earlier give way to the
            // server's snapshot.
            orders = order_history.orderHistoryFrom_order_response_order(orderResponse.order);

            //refresh user interface onscreen====================================
            refreshOrders();

            if (response.getLastUpdated() != null) {
                ((ExtendedActivity) getActivity()).getFooterBarFragment().setLastUpdated(response.getLastUpdated());
            }
        }
    }


    @Override
    public void applyTheme() {
        // The header is looked up in the activity rather than this fragment's view. Nothing
        // happens when it is absent or its background is not a plain ColorDrawable.
        TextView headerText = (TextView) (getActivity().findViewById(R.id.orderHistoryHeaderTextView));
        if (headerText == null) return;
        Drawable originalDrawable = headerText.getBackground();
        if (originalDrawable instanceof ColorDrawable) {
            ColorDrawable holo = (ColorDrawable) originalDrawable;
            int originalColor = holo.getColor();
            int alpha = Color.alpha(originalColor),
                    r = Color.red(originalColor),
                    g = Color.green(originalColor),
                    b = Color.blue(originalColor);

            // The background becomes a corner drawable filled with the theme's main colour, with
            // the first two of its four corner flags set.
            base.CornerBackgroundDrawable lefbox = new base.CornerBackgroundDrawable();
            lefbox.setFillColor(ThemeManager.instance.getMainColor());
            lefbox.setCorners(true, true, false, false);
            headerText.setBackgroundDrawable(lefbox);
        }
    }

    @Override
    public final void onShow() {

        // Footer and menu bar changes happen only when the application has the footer bar enabled.
        if (ExtendedApplication.instance.showFooterBar) {

            //Enable footer bar
            footerBarFragment = ((ExtendedActivity) getActivity()).getFooterBarFragment();
            footerBarFragment.setVisible(true);

            TextView disclaimerTextView = footerBarFragment.getRightFooterBarTimeTextView();

            //Display disclaimer text
            disclaimerTextView.setText(R.string.disclaimer_providedby_lanberel);

            //hide the menu bar
            if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null)
                ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
        }

        api.AuthManager authManager = api.AuthManager.instance;
        // This routes onResponse to this fragment. onHide undoes it, and the two
        // calls must stay paired.
        authManager.setSecondCallback(this);
        authManager.setUIContext((ExtendedActivity) getActivity());

        // No request is sent until onActivityCreated has found the list view. The adapter is
        // reattached first, so a returning fragment shows its existing rows at once.
        if (listView != null) {

            if (adapter != null) {
                this.listView.setAdapter(adapter);
                this.adapter.notifyDataSetChanged();
            }

            if (filterType == FILTER_OS_ORDER) {

                api.ApiRequest request = new api.ApiRequest();
                XMLRequestMessage message = request.getRequestMessage();
                message.a_type = "os_order";
                message.client_acc_code = authManager.getClientAccCode();

                // When the os_order request is not valid, the code registers for order and trade
                // pushes instead, and only for an authenticated user. Any failure there is
                // swallowed so the screen still opens.
                if (request.isValid()) {
                    authManager.sendRequest(request);
                } else {
                    String clientAccCode = authManager.getClientAccCode();
                    if (authManager.getClientAuthResponse() != null && authManager.getClientAuthResponse().isUserAuth()) {
                        try {

                            request = new api.ApiRequest();
                            message = request.getRequestMessage();
                            message.a_type = "register_order_trade";
                            message.client_acc_code = clientAccCode;
                            message.user_code = authManager.getUserCode();

                            if (request.isValid()) {
                                authManager.sendRequest(request);
                            }
                        } catch (Throwable e) {
                            //do nothing - don't register for push
                        }
                    }
                }
            } else if (this.filterType == FILTER_CLIENT_ORDER) {
                // Both client filters rely on the shared refresh helper rather than building a
                // request here.
                api.RefreshHelper.refresh();
            } else if (this.filterType == FILTER_CLIENT_OTHER_ORDER) {
                api.RefreshHelper.refresh();
            }
        }

    }

    /**
     * Clears what onShow set, so responses stop reaching a fragment that is no longer
     * shown.
     */
    @Override
    public final void onHide() {
        api.AuthManager authManager = api.AuthManager.instance;
        authManager.setSecondCallback(null);
        authManager.setUIContext(null);
    }

    /**
     * Refresh the orders in the current view, filter by product code if necessary
     */
    public final void refreshOrders() {

        // The whole rebuild sits inside a catch-all. When orders or adapter is still null, e.g.
        // before the first response or before onActivityCreated, the call quietly does nothing.
        try {
            Objects.toString(orders);
            Objects.toString(filteredOrders);
            // Filter and sort settings are pushed into orders first, because the apply methods
            // read them from orders.
            orders.setOrderStatusFilter(orderStatusFilter);

            orders.setOrderTimeSorting(timeSorting);
            orders.setOrderStatusSorting(orderStatusSorting);
            orders.setOrderBuySellSorting(buySellSorting);
            orders.size();

            if (productFilterEnabled) {
                orders.setProductFilterCode(productFilterCode);
                filteredOrders = orders.applySortingAndFilteringProduct();
            } else {
                filteredOrders = orders.applySortingAndFiltering();
            }
            orders.size();
            filteredOrders.size();
            // The adapter gets the newly built filtered list and is told to redraw.
            adapter.setDataObject(filteredOrders);
            adapter.notifyDataSetChanged();

            orders.size();

        } catch (Throwable e) {
        }

    }

    /**
     * Set order filter type (OS order, client order, client other order)
     *
     * @param filterType the type of filter
     */
    public void setFilter(int filterType) {
        // onActivityCreated reads this once to configure the buttons, so set it before then;
        // onShow and onResponse read it on every call.
        this.filterType = filterType;
    }

    /**
     * Set the text shown in the header.
     *
     * @param headerText header text
     */
    public void setHeaderText(String headerText) {
        // An empty header text makes onActivityCreated hide the header view and the footer bar.
        this.headerText = headerText;
    }

    /**
     * Set initial order status filter and reset all sortings.
     *
     * @param orderStatusFilter status filter to be saved
     */
    public void setOrderStatusFilter(String orderStatusFilter) {
        // Does not refresh; the new filter and cleared sortings take effect on the next
        // refreshOrders.
        this.timeSorting = order_history.OrderTimeSorting.None;
        this.orderStatusSorting = order_history.OrderStatusSorting.None;
        this.buySellSorting = order_history.OrderBuySellSorting.None;

        this.orderStatusFilter = orderStatusFilter;
    }

    /**
     * Subclass should customize its own {@link OrderAdapter}
     *
     * @return Custom adapter
     */
    public OrderAdapter createAdapter() {
        // Called once, in onActivityCreated, and the result is used for the whole life of the
        // view.
        return new OrderAdapter();
    }

    /**
     * Builds the product choices: an ALL entry first, then the distinct values gathered from
     * orders in natural sorted order. With no orders, only ALL is returned.
     */
    public OrderFilterList getProductDefault() {
        OrderFilterList filterlist = new OrderFilterList();

        // Add all to the start
        filterlist.add(new FilterItem(ExtendedApplication.appContext.getString(R.string.orderhistory_filter_product), order_history.OrderFilterType.ALL));

        if (orders != null) {

            // collect the distinct entries from the orders
            HashSet unsortedList = new HashSet<>();
            // The HashSet drops duplicates, and the sort that follows needs the collected values
            // to be mutually comparable.
            orders.forEach(new ObjectCollector(unsortedList, 0));

            // add them sorted to the filter list
            unsortedList.stream().sorted().forEach(new ObjectCollector(filterlist, 1));
        }

        return filterlist;
    }

    public final void updateFilterButtonText() {
        if (productFilterEnabled) {
            if (orderStatusFilterButton != null) {
                // In product mode the status filter is forced back to ALL, and the list is not
                // refreshed here.
                this.orderStatusFilter = order_history.OrderFilterType.ALL;

                OrderFilterList filterlist = OrderFilterList.getDefault();
                String title = OrderFilterList.findFilterLabel(filterlist, orderStatusFilter);
                orderStatusFilterButton.setText(getResources().getString(R.string.orderhistory_arrow_down) + title);
            }
        } else {
            if (orderStatusFilterButton != null) {
                OrderFilterList filterlist = OrderFilterList.getDefault();
                // The button label is the arrow string followed by the label that the default
                // filter list gives for the current status code.
                String title = OrderFilterList.findFilterLabel(filterlist, orderStatusFilter);

                orderStatusFilterButton.setText(getResources().getString(R.string.orderhistory_arrow_down) + title);

                // This refresh is what makes the sort setters take effect on screen.
                refreshOrders();
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity parentActivity = getActivity();
        if (((ExtendedActivity) getActivity()).getMenuBarFragment() != null)
            ((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);

        boolean isHeaderVisible = parentActivity.getIntent().getBooleanExtra(headerVisibleExtraKey, defaultHeaderVisible);
        TextView headerText = (TextView) (getView().findViewById(R.id.orderHistoryHeaderTextView));

        // headerLayoutHidden takes priority over the intent extra. If the layout has no header
        // layout, the lookup throws and the error is ignored.
        if (headerLayoutHidden) {
            try {
                headerLayoutHidden = true;
                getView().findViewById(R.id.headerLayout).setVisibility(View.GONE);
            } catch (Throwable e) {
                // do nothing as there is no header layout
            }
        } else if (headerText != null && !isHeaderVisible)
            headerText.setVisibility(View.GONE);

        ImageButton cancelAllImageButton = ((ImageButton) getView().findViewById(R.id.cancelAllOrderImageButton));
        Button cancelAllButton = ((Button) getView().findViewById(R.id.cancelAllOrderButton));

        // Under this hard-coded package name, a text cancel-all button replaces the image button;
        // otherwise the image button is used if the layout has one.
        if (getActivity().getPackageName().equals("com.example.brokerage.trade")) {
            cancelAllImageButton.setVisibility(View.GONE);
            cancelAllButton.setVisibility(View.VISIBLE);

            if (filterType == FILTER_OS_ORDER) {
                // Cancel-all is wired only for OS orders, with code 0 on the text button here and
                // code 1 on the image button below.
                cancelAllButton.setOnClickListener(new OrderSortClickListener(this, 0));
            } else if (filterType == FILTER_CLIENT_ORDER) { // don't show cancel all button for client order history
                cancelAllImageButton.setVisibility(View.GONE);
                cancelAllButton.setVisibility(View.GONE);
            }

        } else if (cancelAllImageButton != null) {
            if (filterType == FILTER_OS_ORDER) {
                cancelAllImageButton.setOnClickListener(new OrderSortClickListener(this, 1));
            } else if (filterType == FILTER_CLIENT_ORDER) { // don't show cancel all button for client order history
                cancelAllImageButton.setVisibility(View.GONE);
                if (cancelAllButton != null) cancelAllButton.setVisibility(View.GONE);
            } else if (filterType == FILTER_CLIENT_OTHER_ORDER) {
                cancelAllImageButton.setVisibility(View.GONE);
                if (cancelAllButton != null) cancelAllButton.setVisibility(View.GONE);
            }
        }

        // Each sort button gets its own OrderSortClickListener code: 4 for time, 2 for status and
        // 3 for buy/sell. A button missing from the layout stays null, and the sort setters do not
        // check for that.
        sortByTimeButton = (Button) getView().findViewById(R.id.sortByTimeButton);
        if (sortByTimeButton != null)
            sortByTimeButton.setOnClickListener(new OrderSortClickListener(this, 4));

        sortByOrderStatusButton = (Button) getView().findViewById(R.id.sortByOrderStatusButton);
        if (sortByOrderStatusButton != null)
            sortByOrderStatusButton.setOnClickListener(new OrderSortClickListener(this, 2));

        sortByBuySellButton = (Button) getView().findViewById(R.id.sortByBSButton);
        if (sortByBuySellButton != null)
            sortByBuySellButton.setOnClickListener(new OrderSortClickListener(this, 3));

        orderStatusFilterButton = (Button) getView().findViewById(R.id.orderStatusFilterButton);
        if (orderStatusFilterButton != null) {

            // The status filter button is shown, with code 5, only for the two client filters and
            // hidden for OS orders. Setting its label now also refreshes the list when product
            // filtering is off.
            if (filterType == FILTER_CLIENT_ORDER || filterType == FILTER_CLIENT_OTHER_ORDER) {
                orderStatusFilterButton.setVisibility(View.VISIBLE);
                orderStatusFilterButton.setOnClickListener(new OrderSortClickListener(this, 5));
                updateFilterButtonText();
            } else if (filterType == FILTER_OS_ORDER)
                orderStatusFilterButton.setVisibility(View.GONE);

        }

        ExtendedActivity hostActivity = (ExtendedActivity) getActivity();

        // Looked up again so the header text can be set from headerText. An empty headerText hides
        // the header along with the footer bar.
        headerText = (TextView) getView().findViewById(R.id.orderHistoryHeaderTextView);
        if (headerText != null && !"".equals(this.headerText))
            headerText.setText(this.headerText);
        else {
            if (headerText != null)
                headerText.setVisibility(View.GONE);
            if (hostActivity.getFooterBarFragment() != null)
                hostActivity.getFooterBarFragment().setVisible(false);
        }

        // Created even when the layout has no list view, so refreshOrders and onShow always
        // find an adapter after this point.
        adapter = createAdapter();

        // The list view is optional. When found, it shows the adapter and routes item clicks to
        // OrderItemClickListener with code 0.
        listView = (ListView) getView().findViewById(R.id.orderHistoryListView);
        if (listView != null) {
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new OrderItemClickListener(0));
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, since the fragment manager adds the
        // returned view itself.
        return inflater.inflate(R.layout.view_order_history, container, false);
    }


    @Override
    public final void onStart() {
        super.onStart();

        getArguments();
    }
}
