package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.View;

import app.event.ClickDispatcher;
import hk.com.lanberel.igbsc.trade.R;

/**
 * Drawer panel for users managing several client accounts: the after-login drawer plus the
 * account switch button (ClickDispatcher 19 lists "code - name" of the managed accounts).
 */
public class SecLeftDrawerAfterLoginFragment extends IGBSCLeftDrawerAfterLoginFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View button = getView().findViewById(R.id.switchAccountButton);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new ClickDispatcher(this, 19));
    }
}
