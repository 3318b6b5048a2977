package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The top bar in CN mode: the action bar whose title is the screen's header text, and whose
 * client account button lists the managed accounts by code (ActionBarAltClickListener).
 */
public class CNActionBarFragment extends ActionBarFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        clientAccButton.setOnClickListener(new ActionBarAltClickListener(this));
        return view;
    }

    /** Shows text as the bar's header; empty text falls back to the screen title. */
    public void setheaderLogoTextViewStr(String text) {
        if (titleTextView == null) {
            return;
        }
        titleTextView.setText(TextUtils.isEmpty(text) ? getActivity().getTitle() : text);
        titleTextView.setVisibility(View.VISIBLE);
    }
}
