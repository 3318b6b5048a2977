/*
 * Opens the company-info tabs in a Robolectric activity, selects tab 1 and sets a stock code. It
 * then waits until the balance page holds its balances before checking the row count, column title
 * and row cells. A bank stock is expected to give eleven rows, with loans at row 7. Switching to a
 * code with no record must empty both the list and the column title.
 */
package app.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import hk.com.lanberel.Start;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.Session;

/** The balance-sheet page of the company-info tabs, filled from the market-data stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CoInfoBalanceFragmentTest {

    /**
     * Tab 1 is selected before the code is set, and the selected fragment is cast to
     * CoInfoBalanceFragment, so the tab index and page type must stay matched. Session.await waits
     * until balances is set.
     */
    static CoInfoBalanceFragment openBalance(String code) throws Exception {
        Start.standIns();
        ExtendedActivity activity = Robolectric.buildActivity(ExtendedActivity.class).setup().get();
        CompanyInfoTabFragment tabs = new CompanyInfoTabFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        tabs.selectTab(1);
        tabs.setStockCode(code);
        CoInfoBalanceFragment page = (CoInfoBalanceFragment) tabs.getSelectedFragment();
        Session.await(() -> page.balances != null);
        return page;
    }

    /**
     * Treats a row as a ViewGroup whose column-th child is a TextView. A row of another shape
     * fails the cast.
     */
    static String cell(View row, int column) {
        return ((TextView) ((ViewGroup) row).getChildAt(column)).getText().toString();
    }

    @Test
    public void bankSheetShowsLoansAndDepositsOfTwoPeriods() throws Exception {
        CoInfoBalanceFragment page = openBalance("00005");

        assertTrue(page.balances.isBank());
        assertEquals(11, page.listView.getAdapter().getCount());
        String year = page.balances.getList().get(0).getDate().substring(0, 4);
        // The first column title must begin with the first four characters of the first period's
        // date, followed by "/".
        assertTrue(page.col1TitleView.getText().toString().startsWith(year + "/"));
        // Builds row 7 straight from the adapter, with no convert view, to read its label and both
        // period values.
        View loans = page.listView.getAdapter().getView(7, null, page.listView);
        assertEquals(page.getString(R.string.coinfo_balance_loans), cell(loans, 0));
        assertTrue(cell(loans, 1).length() > 0 && cell(loans, 2).length() > 0);
    }

    @Test
    public void unknownCodeIsRefusedAndTheOldSheetCleared() throws Exception {
        CoInfoBalanceFragment page = openBalance("00700");
        assertEquals(10, page.gridItems.size());

        // 09998 is expected to have no record, so after the change balances goes back to null.
        page.setStockCode("09998");
        Session.await(() -> page.balances == null);

        assertNull(page.balances);
        assertEquals(0, page.listView.getAdapter().getCount());
        assertEquals("", page.col1TitleView.getText().toString());
    }
}
