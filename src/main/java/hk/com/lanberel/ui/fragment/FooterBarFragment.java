/*
 * Bottom bar fragment: it inflates the footer layout, keeps its two text views for the host to
 * fill, and routes taps on the left text through ClickDispatcher kind 16. The host sets the
 * disclaimer URL, the left text and the time; the view setters do nothing while the views are not
 * yet created.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.event.ClickDispatcher;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;

/**
 * The screen's bottom bar: a disclaimer text on the left that opens the disclaimer page, and the
 * time of the last update on the right.
 */
public class FooterBarFragment extends Fragment {

    public TextView leftTextView;
    public TextView rightTimeTextView;
    public String disclaimerUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_footer_bar, container, false);
        if (view.getLayoutParams() != null) {
            // A bar takes only the height it needs.
            view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        leftTextView = view.findViewById(R.id.leftFooterBarDisclaimerButton);
        rightTimeTextView = view.findViewById(R.id.rightFooterBarTimeTextView);
        leftTextView.setOnClickListener(new ClickDispatcher(this, 16));
        // The bar is shown unless the activity was started with the show-footer extra set to
        // false; without the extra it stays visible.
        if (!getActivity().getIntent().getBooleanExtra(ActionBarFragment.EXTRA_SHOW_FOOTER, true)) {
            view.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Before onCreateView has run there is no view, and the call is dropped.
     */
    public void setVisible(boolean visible) {
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setText(int textId) {
        if (leftTextView != null) {
            leftTextView.setText(textId);
        }
    }

    public void setDisclaimerURL(String url) {
        disclaimerUrl = url;
    }

    public void setLastUpdated(String lastUpdated) {
        if (rightTimeTextView != null) {
            rightTimeTextView.setText(lastUpdated);
        }
    }

    public TextView getRightFooterBarTimeTextView() {
        return rightTimeTextView;
    }

    /** Opens the disclaimer page, when one is set. */
    public void handleFooterClick() {
        // A null or empty URL makes the tap do nothing, as does a detached fragment.
        if (!TextUtils.isEmpty(disclaimerUrl) && getActivity() != null) {
            AppUtil.openWebView(getActivity(), disclaimerUrl);
        }
    }
}
