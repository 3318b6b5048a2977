package hk.com.lanberel.ui.fragment;

import android.text.TextUtils;
import android.view.View;

/**
 * The top bar in CN mode: the action bar whose title is the screen's header text.
 */
public class CNActionBarFragment extends ActionBarFragment {

    /** Shows text as the bar's header; empty text falls back to the screen title. */
    public void setheaderLogoTextViewStr(String text) {
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(TextUtils.isEmpty(text) ? getActivity().getTitle() : text);
        titleTextView.setVisibility(View.VISIBLE);
    }
}
