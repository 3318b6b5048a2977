/*
 * Landing screen shown before login: a grid of five titled images plus login and setting buttons.
 * onCreateView inflates the layout once and keeps it in rootView. Later calls detach that view
 * from its old parent and return it again. onActivityCreated fills the grid and wires the click
 * listeners every time it runs. It looks up the two buttons in the activity's hierarchy rather
 * than in the fragment's own view.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;

import app.listener.ButtonClickListener;
import ui.adapter.GridItem;
import ui.adapter.HomeGridAdapter;
import base.BaseFragment;
import hk.com.lanberel.IGBSCApplication;
import hk.com.lanberel.igbsc.trade.R;

import java.util.ArrayList;

public final class HomeBeforeLoginFragment extends BaseFragment {

    /**
     * Inflated once and reused each time the fragment's view is created again, so the same widgets
     * come back.
     */
    public View rootView;

    public HomeBeforeLoginFragment() {
    }

    @Override
    public void onShown() {
    }

    @Override
    public void onHidden() {

    }

    @Override
    public void checkActivity() {
        getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Activity activity = getActivity();
        ArrayList<GridItem> items = new ArrayList<GridItem>();
        GridView gridview = (GridView) getView().findViewById(R.id.kimengHomeGridView);
        HomeGridAdapter adapter = new HomeGridAdapter(activity, R.layout.cell_kimeng_custom_grid, items);

        // Titles come from string resources and images from static bitmaps held by
        // IGBSCApplication, in the order 1, 3, 4, 5, 6.
        items.add(new GridItem(getString(R.string.kehomebeforelogin_title_1), IGBSCApplication.landingBitmap1));
        items.add(new GridItem(getString(R.string.kehomebeforelogin_title_3), IGBSCApplication.landingBitmap3));
        items.add(new GridItem(getString(R.string.kehomebeforelogin_title_4), IGBSCApplication.landingBitmap4));
        items.add(new GridItem(getString(R.string.kehomebeforelogin_title_5), IGBSCApplication.landingBitmap5));
        items.add(new GridItem(getString(R.string.kehomebeforelogin_title_6), IGBSCApplication.landingBitmap6));

        gridview.setAdapter(adapter);

        // Grid taps go to ListItemClickListener with tag 10. The buttons use ButtonClickListener
        // with 0 for login and 1 for setting, and those tags select the action there.
        gridview.setOnItemClickListener(new androidx.appcompat.widget.ListItemClickListener(this, 10));

        // Searched in the activity, not the fragment view, because the buttons belong to the
        // activity's layout.
        Button loginButton = activity.findViewById(R.id.loginButton);
        Button settingButton = activity.findViewById(R.id.settingButton);

        // A layout without these buttons returns null, so each listener is attached only when its
        // button is found.
        if (loginButton != null) {
            loginButton.setOnClickListener(new ButtonClickListener(this, 0));
        }

        if (settingButton != null) {
            settingButton.setOnClickListener(new ButtonClickListener(this, 1));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view still attached to the previous container must be removed first; Android throws
        // IllegalStateException when a child that already has a parent is added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.view_kimeng_home_before_login, container, false);
        }

        return rootView;
    }

    /**
     * The argument is ignored; this behaves like the no-argument constructor.
     */
    public HomeBeforeLoginFragment(int i) {
    }
}
