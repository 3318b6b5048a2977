package base;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's page fragments (platform fragments). With the live cycle on
 * (setFragmentLiveCycle(true)) the page is told when it becomes visible or hidden: on resume and
 * pause, when it is shown or hidden in its container, and when it becomes or stops being its
 * pager's current page. On showing, callbacks are bound
 * (bindData), the views styled (applyTheme), the data reloaded (onDataRefresh) and onShow runs;
 * on hiding, onHide then unbindData. A page's own live panels (child fragments) are hidden and
 * shown with it.
 * A page that declares getLayoutResourceId() without its own onCreateView gets that layout.
 *
 * A few pages keep hooks of their own that other code also calls or that do a narrower job
 * (tab pages' onShown/onHidden, reloadData, refreshView, start/stopFetchingData, ...); the
 * canonical hooks call these too, so they run at the same points.
 */
public class BaseFragment extends Fragment {

    private boolean liveCycle;
    private boolean shown;

    public void setFragmentLiveCycle(boolean enabled) {
        liveCycle = enabled;
    }

    /** The page layout, or 0 when the page builds its view itself. */
    public int getLayoutResourceId() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutResourceId();
        return layout > 0 ? inflater.inflate(layout, container, false) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onFragmentCreated();
        initRequests();
    }

    @Override
    public void onResume() {
        super.onResume();
        Fragment parent = getParentFragment();
        // A panel inside a page shows only while that page is shown.
        if (liveCycle && !isHidden() && getUserVisibleHint()
                && (!(parent instanceof BaseFragment) || ((BaseFragment) parent).shown || !((BaseFragment) parent).liveCycle)) {
            dispatchShown();
        }
    }

    /** A pager's page: shown while it is the pager's current page. */
    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        if (liveCycle && isResumed() && !isHidden()) {
            if (visible) {
                dispatchShown();
            } else {
                dispatchHidden();
            }
        }
    }

    @Override
    public void onPause() {
        if (liveCycle) {
            dispatchHidden();
        }
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!liveCycle || !isResumed()) {
            return;
        }
        if (hidden) {
            dispatchHidden();
        } else if (getUserVisibleHint()) {
            dispatchShown();
        }
    }

    @Override
    public void onDestroy() {
        onFragmentDestroyed();
        super.onDestroy();
    }

    private void dispatchShown() {
        if (shown) {
            return;
        }
        shown = true;
        bindData();
        applyTheme();
        onDataRefresh();
        onShow();
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseFragment && ((BaseFragment) child).liveCycle && child.isResumed()
                    && !child.isHidden() && child.getUserVisibleHint()) {
                ((BaseFragment) child).dispatchShown();
            }
        }
    }

    private void dispatchHidden() {
        if (!shown) {
            return;
        }
        // The page is hidden with the panels it holds, before the page shown next binds: a panel
        // left to its own pause would unbind after that page.
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof BaseFragment) {
                ((BaseFragment) child).dispatchHidden();
            }
        }
        shown = false;
        onHide();
        unbindData();
    }

    // Canonical hooks.

    /** The page became visible. */
    public void onShow() {
        onShown();
        startFetchingData();
        enableRefresh();
    }

    /** The page was hidden. */
    public void onHide() {
        onHidden();
        stopFetchingData();
        onInputClear();
        clearData();
    }

    /** Register the page's callbacks (before onShow). */
    public void bindData() {
        onRequestStart();
    }

    /** Unregister the page's callbacks (after onHide). */
    public void unbindData() {
        onRequestEnd();
    }

    /** Style the views for the current theme. */
    public void applyTheme() {
        checkActivity();
        refreshView();
    }

    /** Reload the page's data. */
    public void onDataRefresh() {
        onLoading();
        reloadData();
    }

    /** Try again after a failed load. */
    public void onRetry() {
        onInputReset();
        onEmpty();
    }

    public void onFragmentCreated() {
    }

    public void onFragmentDestroyed() {
    }

    // The pages' own names of the hooks above.
    public void onShown() { }
    public void onHidden() { }
    public void reloadData() { }
    public void refreshView() { }
    public void clearData() { }
    public void startFetchingData() { }
    public void stopFetchingData() { }
    public void onRequestStart() { }
    public void onRequestEnd() { }
    public void checkActivity() { }
    public void onInputReset() { }
    public void onInputClear() { }
    public void onLoading() { }
    public void onEmpty() { }
    public void enableRefresh() { }
    public void initRequests() { }

    /** Events of the page's rows and dialogs; true when handled. */
    public boolean handleEvent(int eventId, int eventCode, Object data) {
        return false;
    }

    /** Whether a list row action is allowed (rows of list pages). */
    public boolean isItemEnabled(int action, int position, Object item) {
        return true;
    }
}
