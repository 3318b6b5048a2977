package hk.com.lanberel.ui.tabbar;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.callback.ActionReceiver;
import app.listener.ActionClickListener;
import app.tabs.TabStrip;

/**
 * A scrolling row of page titles over a ViewPager. Tapping a title shows its page; other screens
 * steer it with broadcasts (menuBtnClick with a page id, menuCloseBtnClick, goToPageIndex,
 * tab bar show and hide), handled by ActionReceiver.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    static final String[] ACTIONS = { "menuBtnClick", "menuCloseBtnClick", "goToPageIndex",
            "goToPageIndexQueryDetail", "webViewOpened", "goBackToQuickOrderInput", "goBackToWatchList",
            "hideFragmentHeaderTextView" };

    public ViewPager viewPager;
    public TabStrip tabStrip;
    /** Page id of the page a menu button opened, to return to on close. */
    public int selectedPageId;
    private ActionReceiver receiver;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        tabStrip = createStrip(context);
        addView(tabStrip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    protected TabStrip createStrip(Context context) {
        return new TabStrip(context);
    }

    /** Click action of the tabs (see ActionClickListener). */
    protected int tabClickAction() {
        return 16;
    }

    /** Kind of the broadcast handler (see ActionReceiver). */
    protected int receiverType() {
        return 14;
    }

    /** Shows the pager's page titles as tabs and follows its page changes. */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        tabStrip.removeAllViews();
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(new ActionClickListener(this, tabClickAction()));
            tabStrip.addView(tab);
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                tabStrip.setSelectedPosition(position);
                View tab = tabStrip.getChildAt(position);
                if (tab != null) {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            }
        });
        tabStrip.setSelectedPosition(pager.getCurrentItem());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        receiver = new ActionReceiver(this, receiverType());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDetachedFromWindow();
    }
}
