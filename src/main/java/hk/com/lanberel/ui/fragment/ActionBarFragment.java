/*
 * Builds the shared top bar of a screen and wires its buttons. Which buttons show is read once
 * from the host activity's intent extras when the view is created; the drawer button is chosen on
 * start and the client account on each resume. Search and share clicks go to the host through
 * FragmentCallback.handleEvent, the refresh button calls the host's onRefresh, and the other
 * buttons use ActionBarClickListener with their own type numbers. Hosts can later change
 * visibility through the setters, which do nothing before the view exists.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import api.AuthManager;
import app.callback.ClientSelectDialog;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;

/**
 * The screen's top bar: drawer, back and close buttons, the title, the client account switch,
 * the portfolio refresh button and the search, share and right drawer (menu) buttons. Which of
 * them show is read from the screen's intent extras (EXTRA_SHOW_*); the host is the callback.
 */
public class ActionBarFragment extends Fragment {

    /**
     * Read in onCreateView: the bar and the title default to shown, every button flag defaults to
     * hidden.
     */
    public static final String EXTRA_SHOW_ACTION_BAR = "hk.com.lanberel.EXTRA_SHOW_ACTION_BAR";
    public static final String EXTRA_SHOW_BACK_BUTTON = "hk.com.lanberel.EXTRA_SHOW_BACK_BUTTON";
    public static final String EXTRA_SHOW_TITLE = "hk.com.lanberel.EXTRA_SHOW_TITLE";
    /** The right drawer (menu / settings) button. */
    public static final String EXTRA_SHOW_MENU = "hk.com.lanberel.EXTRA_SHOW_MENU";
    public static final String EXTRA_SHOW_CLOSE_BUTTON = "hk.com.lanberel.EXTRA_SHOW_CLOSE_BUTTON";
    public static final String EXTRA_SHOW_SHARE_BUTTON = "hk.com.lanberel.EXTRA_SHOW_SHARE_BUTTON";
    public static final String EXTRA_SHOW_SEARCH_BUTTON = "hk.com.lanberel.EXTRA_SHOW_SEARCH_BUTTON";
    /** Read by the footer bar. */
    public static final String EXTRA_SHOW_FOOTER = "hk.com.lanberel.EXTRA_SHOW_FOOTER";
    // Extras of the screens opened with a bar, kept with the bar keys.
    public static final String EXTRA_LOCK_SCREEN = "hk.com.lanberel.EXTRA_LOCK_SCREEN";
    public static final String EXTRA_CONFIRM_PIN = "hk.com.lanberel.EXTRA_CONFIRM_PIN";
    public static final String EXTRA_FROM_SUSPEND = "hk.com.lanberel.EXTRA_FROM_SUSPEND";
    public static final String EXTRA_PRIMARY_OPTION = "hk.com.lanberel.EXTRA_PRIMARY_OPTION";
    public static final String EXTRA_SECONDARY_OPTION = "hk.com.lanberel.EXTRA_SECONDARY_OPTION";
    public static final String EXTRA_TERTIARY_OPTION = "hk.com.lanberel.EXTRA_TERTIARY_OPTION";
    public static final String KEY_FROM_SETTINGS = "hk.com.lanberel.KEY_FROM_SETTINGS";
    public static final String KEY_IS_FIRST_LOGIN = "hk.com.lanberel.KEY_IS_FIRST_LOGIN";

    /** Event ids reported to the callback. */
    public static final int EVENT_SEARCH = 1001;
    /**
     * Search and share clicks arrive as handleEvent(EVENT_SEARCH or EVENT_SHARE, 0, null); the
     * host tells them apart by this id.
     */
    public static final int EVENT_SHARE = 1002;

    /**
     * Set only when the host implements FragmentCallback, cleared on detach; report drops events
     * while it is null.
     */
    public FragmentCallback callback;
    public ClientSelectDialog clientSelectDialog;

    public TextView titleTextView;
    public ImageButton leftDrawerButton;
    public ImageButton backButton;
    public ImageButton closeButton;
    public ImageButton rightDrawerButton;
    public ImageButton portfolioRefreshButton;
    public ImageButton searchButton;
    public ImageButton shareButton;
    public Button clientAccButton;
    /**
     * When false, the account button and the account search button stay hidden even when logged
     * in.
     */
    private boolean clientAccSelectionEnabled = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        callback = activity instanceof FragmentCallback ? (FragmentCallback) activity : null;
    }

    @Override
    public void onDetach() {
        callback = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_action_bar, container, false);
        if (view.getLayoutParams() != null) {
            // A bar takes only the height it needs.
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        titleTextView = view.findViewById(R.id.actionBarTitleTextView);
        leftDrawerButton = view.findViewById(R.id.actionBarLeftDrawerButton);
        backButton = view.findViewById(R.id.actionBarBackButton);
        closeButton = view.findViewById(R.id.actionBarCloseButton);
        rightDrawerButton = view.findViewById(R.id.actionBarRightDrawerButton);
        portfolioRefreshButton = view.findViewById(R.id.actionBarPortfolioRefreshButton);
        searchButton = view.findViewById(R.id.actionBarSearchButton);
        shareButton = view.findViewById(R.id.actionBarShareButton);
        clientAccButton = view.findViewById(R.id.actionBarClientAccButton);

        backButton.setOnClickListener(new ActionBarClickListener(this, 0));
        closeButton.setOnClickListener(new ActionBarClickListener(this, 1));
        leftDrawerButton.setOnClickListener(new ActionBarClickListener(this, 2));
        rightDrawerButton.setOnClickListener(new ActionBarClickListener(this, 3));
        clientAccButton.setOnClickListener(new ActionBarClickListener(this, 6));
        searchButton.setOnClickListener(v -> report(EVENT_SEARCH));
        shareButton.setOnClickListener(v -> report(EVENT_SHARE));
        // Only hosts that are an ExtendedActivity are refreshed; on any other host the click does
        // nothing.
        portfolioRefreshButton.setOnClickListener(v -> {
            if (getActivity() instanceof ExtendedActivity) {
                ((ExtendedActivity) getActivity()).onRefresh();
            }
        });
        // Hidden until a host calls setPortfolioRefreshButtonVisible(true).
        portfolioRefreshButton.setVisibility(View.GONE);

        Intent intent = getActivity().getIntent();
        // Hiding the whole bar hides every button in it, whatever their own flags.
        view.setVisibility(intent.getBooleanExtra(EXTRA_SHOW_ACTION_BAR, true) ? View.VISIBLE : View.GONE);
        show(backButton, intent.getBooleanExtra(EXTRA_SHOW_BACK_BUTTON, false));
        show(titleTextView, intent.getBooleanExtra(EXTRA_SHOW_TITLE, true));
        show(rightDrawerButton, intent.getBooleanExtra(EXTRA_SHOW_MENU, false));
        show(closeButton, intent.getBooleanExtra(EXTRA_SHOW_CLOSE_BUTTON, false));
        show(searchButton, intent.getBooleanExtra(EXTRA_SHOW_SEARCH_BUTTON, false));
        show(shareButton, intent.getBooleanExtra(EXTRA_SHOW_SHARE_BUTTON, false));
        // The title is copied once here; later changes to the activity title do not reach the bar.
        titleTextView.setText(getActivity().getTitle());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The drawer button leads to the page list of a drawer host, and gives way to Back.
        Activity activity = getActivity();
        // The back button's visibility is already set in onCreateView, which runs before onStart.
        // Example: a BeforeLoginMainActivity host with a navigation adapter shows the drawer
        // button, unless the back-button extra is true.
        boolean drawer = activity instanceof BeforeLoginMainActivity
                && ((BeforeLoginMainActivity) activity).leftDrawerAdapter != null
                && ((BeforeLoginMainActivity) activity).leftDrawerAdapter.isNavigation();
        show(leftDrawerButton, drawer && backButton.getVisibility() != View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecked on every resume, so an account switch or login made on another screen shows on
        // return.
        updateClientAcc();
    }

    private void report(int event) {
        if (callback != null) {
            callback.handleEvent(event, 0, null);
        }
    }

    private static void show(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void updateClientAcc() {
        String account = null;
        // Shown only when the switch is enabled and a user is logged in; a null or empty account
        // code hides the button.
        if (clientAccSelectionEnabled && AuthManager.instance.isLoggedIn()) {
            account = AuthManager.instance.getClientAccCode();
        }
        clientAccButton.setText(account);
        show(clientAccButton, account != null && !account.isEmpty());
        // Before the view exists there is no search button to update.
        if (getView() != null) {
            // the client account search (ClientAccSearchDialog) goes with the account switch
            show(getView().findViewById(R.id.actionBarClientAccSearchButton), account != null && !account.isEmpty());
        }
    }

    public void setVisible(boolean visible) {
        // Before the view is created this call does nothing and is not remembered.
        if (getView() != null) {
            show(getView(), visible);
        }
    }

    public void setRightDrawerVisible(boolean visible) {
        // Before onCreateView the buttons are null and the call is ignored; the refresh button is
        // also hidden again whenever the view is created.
        if (rightDrawerButton != null) {
            show(rightDrawerButton, visible);
        }
    }

    public void setPortfolioRefreshButtonVisible(boolean visible) {
        if (portfolioRefreshButton != null) {
            show(portfolioRefreshButton, visible);
        }
    }

    public ImageButton getPortfolioRefreshButton() {
        return portfolioRefreshButton;
    }

    /** Whether the bar offers switching the client account. */
    public void setClientAccSelectionEnabled(boolean enabled) {
        clientAccSelectionEnabled = enabled;
        // Before the view exists only the flag is stored; the next onResume applies it.
        if (clientAccButton != null) {
            updateClientAcc();
        }
    }
}
