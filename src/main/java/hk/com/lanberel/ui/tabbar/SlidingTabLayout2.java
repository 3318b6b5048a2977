package hk.com.lanberel.ui.tabbar;

import android.content.Context;
import android.util.AttributeSet;

import app.tabs.TabStrip;
import app.tabs.TabStripLayout;

/**
 * The market tab row: like SlidingTabLayout, but a tapped tab also makes its market (the same
 * index of ExtendedApplication.pendingArrayY) the selected one and asks the pages to reload.
 */
public class SlidingTabLayout2 extends SlidingTabLayout {

    public TabStripLayout tabStrip;

    public SlidingTabLayout2(Context context) {
        this(context, null);
    }

    public SlidingTabLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabStrip = (TabStripLayout) super.tabStrip;
    }

    @Override
    protected TabStrip createStrip(Context context) {
        return new TabStripLayout(context);
    }

    @Override
    protected int tabClickAction() {
        return 17;
    }

    @Override
    protected int receiverType() {
        return -1;
    }
}
