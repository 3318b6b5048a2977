package tabbar;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import hk.com.lanberel.ui.view.PressedEffectImageButton;

/**
 * The market tab bar of the trade screen. The screen fills the pager itself (it finds it by
 * getViewPagerID()); the bar row also holds a refresh button, hidden until the screen shows it.
 */
public class TradeDetailTabbar extends TabbarFragment {

    public PressedEffectImageButton refreshButton;

    @Override
    protected void attachPages() {
        // Pages come from the hosting screen's adapter.
    }

    @Override
    protected void addExtraBarViews(LinearLayout row) {
        refreshButton = new PressedEffectImageButton(getActivity());
        refreshButton.setImageResource(android.R.drawable.ic_popup_sync);
        refreshButton.setBackgroundColor(Color.TRANSPARENT);
        refreshButton.setVisibility(View.GONE);
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        row.addView(refreshButton, new LinearLayout.LayoutParams(size, size));
    }

    public int getViewPagerID() {
        return viewPager.getId();
    }

    public PressedEffectImageButton getRefreshButton() {
        return refreshButton;
    }
}
