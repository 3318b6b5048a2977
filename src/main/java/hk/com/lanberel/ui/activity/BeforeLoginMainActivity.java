/*
 * Wraps whatever layout a subclass supplies into a drawer host and drives page switching. onCreate
 * lets the base class set the layout, then buildStructure rearranges the view tree into a
 * DrawerLayout with a vertical main column, adds bar fragments the layout lacks, and finds or
 * creates the drawer ListView. The subclass's adapter then decides whether drawer taps navigate or
 * only report rows. onPostCreate picks the first page from EXTRA_PAGE. selectPage then swaps the
 * page fragment into a container created on first use, records currentPage and currentFragment,
 * and hands the page to updateFooterForPage. buildStructure must have set mainColumn and the
 * drawer fields before selectPage or pageContainer run.
 */
package hk.com.lanberel.ui.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;

import base.BaseFragment;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.CNActionBarFragment;
import hk.com.lanberel.ui.fragment.FooterBarFragment;

import ui.adapter.DrawerListAdapter;

/**
 * Drawer host: an action bar, one page fragment and a footer bar, with a drawer list beside
 * them. A drawer of icon rows picks pages (createPageFragment, then updateFooterForPage); a
 * drawer of text rows is a settings list on the right whose rows only reach updateFooterForPage.
 * Pieces the layout lacks (the DrawerLayout R.id.mainDrawerLayout, the bars, the page container
 * R.id.fragmentContainerLayout) are added here.
 */
public class BeforeLoginMainActivity extends ExtendedActivity {

    /**
     * The host DrawerLayout: either the layout's own R.id.mainDrawerLayout or one that
     * buildStructure builds around the layout.
     */
    public DrawerLayout drawerLayout;
    /**
     * The drawer list, found among the DrawerLayout's children or created by buildStructure;
     * onCreate removes it again when the subclass gives no adapter.
     */
    public ListView drawerListView;
    public DrawerListAdapter leftDrawerAdapter;
    /**
     * Stays -1 until selectPage first runs; after that it holds the last page passed to
     * selectPage, even a page whose factory returned no fragment.
     */
    public int currentPage = -1;
    /**
     * The page fragment last placed in the container; it keeps the previous page when
     * createPageFragment returns null.
     */
    public Fragment currentFragment;
    /**
     * The vertical column that holds the action bar, the layout content, the page container and
     * the footer bar, top to bottom.
     */
    private LinearLayout mainColumn;
    /**
     * Taken from R.id.fragmentContainerLayout when the layout has one; otherwise it stays null
     * until pageContainer() creates it.
     */
    private ViewGroup pageContainer;

    /** The drawer rows; null for a host without a drawer. */
    public DrawerListAdapter getLeftDrawerListViewAdapter() {
        // Returning null makes onCreate remove the drawer list and lock the drawer closed.
        return null;
    }

    /** The fragment of a page; null leaves the content as it is. */
    public Fragment createPageFragment(int position) {
        // Returning null makes selectPage keep currentFragment and only update currentPage, the
        // checked row and the bars.
        return null;
    }

    /** Called after a page is shown or a drawer row is tapped; subclasses set the bars. */
    public void updateFooterForPage(int page) {
        // Overrides that still call this keep the action bar shown.
        ActionBarFragment actionBar = getActionBarFragment();
        if (actionBar != null) {
            actionBar.setVisible(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets the layout first, so buildStructure sees the inflated views under
        // android.R.id.content.
        super.onCreate(savedInstanceState);
        buildStructure();
        leftDrawerAdapter = getLeftDrawerListViewAdapter();
        // A navigation adapter puts the drawer on the start side, and its taps switch pages.
        // Otherwise the drawer sits at the end, and a tap only closes it and reports the row index
        // to updateFooterForPage, leaving currentPage unchanged.
        boolean navigation = leftDrawerAdapter != null && leftDrawerAdapter.isNavigation();
        if (leftDrawerAdapter != null) {
            // At this point the list is always a DrawerLayout child, so its layout params are
            // DrawerLayout params and the gravity can be changed in place.
            DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) drawerListView.getLayoutParams();
            lp.gravity = navigation ? Gravity.START : Gravity.END;
            drawerListView.setLayoutParams(lp);
            drawerListView.setAdapter(leftDrawerAdapter);
            drawerListView.setOnItemClickListener((parent, view, position, id) -> {
                if (navigation) {
                    selectPage(position);
                } else {
                    drawerLayout.closeDrawers();
                    updateFooterForPage(position);
                }
            });
        } else {
            // Without an adapter the list is removed and the drawer locked closed, so no edge
            // swipe opens an empty panel.
            drawerLayout.removeView(drawerListView);
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * The first page is shown once the bars have their views (fragments added in onCreate get
     * them when the activity's creation completes), and before onResume.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        boolean navigation = leftDrawerAdapter != null && leftDrawerAdapter.isNavigation();
        // The default page is 0 for a navigation drawer and -1 otherwise. A page of -1 still goes
        // through selectPage, so the factory and updateFooterForPage see it, but no drawer row
        // gets checked.
        selectPage(getIntent().getIntExtra(EXTRA_PAGE, navigation ? 0 : -1));
    }

    /** Shows page: its fragment (when the factory gives one) and the page's bars. */
    public void selectPage(int page) {
        Fragment fragment = createPageFragment(page);
        if (fragment != null) {
            if (fragment instanceof BaseFragment) {
                // Pages learn of being shown and hidden through the live cycle hooks.
                ((BaseFragment) fragment).setFragmentLiveCycle(true);
            }
            FragmentManager fm = getFragmentManager();
            // The page goes into the layout's container or into the one pageContainer() adds;
            // replace drops the previous page fragment.
            fm.beginTransaction().replace(pageContainer().getId(), fragment).commit();
            // Running the transaction now attaches the page before currentFragment is set and
            // updateFooterForPage runs, so both can reach the new fragment straight away.
            fm.executePendingTransactions();
            currentFragment = fragment;
        }
        currentPage = page;
        // A row is checked only for an index inside the adapter, so -1, or a page with no drawer
        // row, leaves the current check as it is.
        if (drawerListView != null && page >= 0 && leftDrawerAdapter != null && page < leftDrawerAdapter.getCount()) {
            drawerListView.setItemChecked(page, true);
        }
        if (drawerLayout != null) {
            // Closes the drawer after a row tap; when no drawer is open this does nothing.
            drawerLayout.closeDrawers();
        }
        updateFooterForPage(page);
    }

    public void setFooterVisible(boolean visible) {
        FooterBarFragment footer = getFooterBarFragment();
        if (footer != null) {
            footer.setVisible(visible);
        }
    }

    public CNActionBarFragment getCNActionBarFragment() {
        ActionBarFragment bar = getActionBarFragment();
        return bar instanceof CNActionBarFragment ? (CNActionBarFragment) bar : null;
    }

    /**
     * Created on first use with a generated id, height 0 and weight 1, so it takes the column's
     * spare height. It is inserted before the last child, the footer bar: a column of action bar,
     * layout root and footer (3 children) gets the container at index 2.
     */
    private ViewGroup pageContainer() {
        if (pageContainer == null) {
            FrameLayout frame = new FrameLayout(this);
            frame.setId(View.generateViewId());
            mainColumn.addView(frame, mainColumn.getChildCount() - 1,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            pageContainer = frame;
        }
        return pageContainer;
    }

    /** Puts the layout into a DrawerLayout column with the bars, adding what the layout lacks. */
    private void buildStructure() {
        ViewGroup content = findViewById(android.R.id.content);
        drawerLayout = findViewById(R.id.mainDrawerLayout);
        // When the layout has no DrawerLayout, its inflated root is moved into a new vertical
        // column inside a new DrawerLayout, which takes the root's place under content.
        if (drawerLayout == null) {
            View root = content.getChildAt(0);
            content.removeAllViews();
            drawerLayout = new DrawerLayout(this);
            drawerLayout.setId(R.id.mainDrawerLayout);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            if (root != null) {
                // The original root keeps weight 0 and wraps its content, leaving the remaining
                // height to the page container.
                column.addView(root, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
            }
            drawerLayout.addView(column, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            content.addView(drawerLayout);
        }
        // The DrawerLayout's first child becomes the main column when it is already a vertical
        // LinearLayout. If it is the page container itself or any other view, it is wrapped in a
        // new column with weight 1, so the bars go above and below it rather than inside it.
        View first = drawerLayout.getChildAt(0);
        if (first instanceof LinearLayout && ((LinearLayout) first).getOrientation() == LinearLayout.VERTICAL
                && ((LinearLayout) first).getId() != R.id.fragmentContainerLayout) {
            mainColumn = (LinearLayout) first;
        } else {
            drawerLayout.removeView(first);
            mainColumn = new LinearLayout(this);
            mainColumn.setOrientation(LinearLayout.VERTICAL);
            mainColumn.addView(first, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            // Index 0 keeps the column ahead of any drawer list already in the DrawerLayout.
            drawerLayout.addView(mainColumn, 0, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        FragmentManager fm = getFragmentManager();
        // A bar is added only when the layout holds no fragment at its id: the action bar at the
        // top of the column, the footer at its end.
        if (fm.findFragmentById(R.id.actionbarFragment) == null) {
            addBar(R.id.actionbarFragment, 0, new CNActionBarFragment());
        }
        if (fm.findFragmentById(R.id.footbarFragment) == null) {
            addBar(R.id.footbarFragment, mainColumn.getChildCount(), new FooterBarFragment());
        }
        // The commits in addBar are only queued; running them here lets getActionBarFragment and
        // getFooterBarFragment find the bars for the rest of onCreate and onPostCreate.
        fm.executePendingTransactions();
        View container = findViewById(R.id.fragmentContainerLayout);
        if (container instanceof ViewGroup) {
            pageContainer = (ViewGroup) container;
        }
        // When several ListView children exist, the last one is kept.
        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            if (drawerLayout.getChildAt(i) instanceof ListView) {
                drawerListView = (ListView) drawerLayout.getChildAt(i);
            }
        }
        if (drawerListView == null) {
            drawerListView = new ListView(this);
            drawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            drawerListView.setBackgroundColor(0xFFFFFFFF);
            // Converts 280 dp to pixels with the screen density, e.g. 560 px at density 2.0.
            int width = (int) (280 * getResources().getDisplayMetrics().density);
            // Added on the start side; onCreate later moves it to the end for an adapter that does
            // not navigate.
            drawerLayout.addView(drawerListView, new DrawerLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));
        }
    }

    private void addBar(int id, int index, Fragment bar) {
        // A ViewGroup that already carries the id receives the fragment directly. Any other view
        // with that id is taken out of its parent, and a FrameLayout with the same id is put into
        // the column at index.
        View holder = findViewById(id);
        if (!(holder instanceof ViewGroup)) {
            FrameLayout frame = new FrameLayout(this);
            frame.setId(id);
            if (holder != null) {
                ((ViewGroup) holder.getParent()).removeView(holder);
            }
            mainColumn.addView(frame, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Committed asynchronously; buildStructure runs the pending transactions after both bars
        // are queued.
        getFragmentManager().beginTransaction().add(id, bar).commit();
    }
}
