/*
 * Shows a two-column balance-sheet grid for one stock, where each column is one entry of the
 * fetched balance list headed by its year and month, and each row is one figure. setStockCode
 * starts a refresh only when the code changes. refreshMarketInfo either sends a request through
 * the spice manager with a listener built around this fragment, or, for an invalid code, clears
 * balances and redraws. reloadData turns balances into grid rows, using a bank or a non-bank row
 * set depending on balances.isBank().
 */
package app.callback;

import android.os.Bundle;
import android.view.View;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalance;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalances;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoBalancesRequest;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.FragmentRequestListener;

import java.util.ArrayList;
import java.util.List;

import app.receiver.StockCodeUtils;
import util.DateUtils2;

public final class CoInfoBalanceFragment extends CoInfoBaseFragment implements StockCodeReceiver {
    /**
     * Last code passed to setStockCode, null until the first call; setStockCode compares against
     * it to skip repeat requests for the same stock.
     */
    public String        stockCode;
    /**
     * Data that reloadData draws; null gives an empty grid with blank column headers.
     */
    public CoInfoBalances balances;


    public CoInfoBalanceFragment() {}


    /**
     * The int argument is ignored, so this behaves exactly like the no-argument constructor.
     */
    public CoInfoBalanceFragment(int i) {}


    @Override
    public void onRefresh() {
        refreshMarketInfo();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.setTitle(getActivity().getString(R.string.coinfo_balance));
    }


    @Override
    public void refreshMarketInfo() {
        // Only a code passing StockCodeUtils.isValid leads to a request; otherwise the old figures
        // are dropped so the grid cannot keep showing a previous stock.
        if (StockCodeUtils.isValid(stockCode)) {
            // market is inherited, so the request is scoped to both the code and the base
            // fragment's market.
            CoInfoBalancesRequest request = new CoInfoBalancesRequest(stockCode, market);
            getSpiceManager().execute(request, new FragmentRequestListener(this, 7));
        }
        else {
            balances = null;
            reloadData();
        }
    }


    @Override
    public void reloadData() {
        // Nothing loaded or cleared: headers are blank and no rows are shown.
        if (balances == null) {
            setGridData("", "", new ArrayList<CoInfoGridSheetItem>());
        }
        else {
            ArrayList<CoInfoGridSheetItem> items = new ArrayList<CoInfoGridSheetItem>();

            String col1_Title = "";
            String col2_Title = "";
            // Both columns read indices 0 and 1, so at least two entries are required; any entries
            // after index 1 are never shown.
            if (balances.getList() != null && balances.getList().size() >= 2) {
                List<CoInfoBalance> list = balances.getList();
                // The raw date is parsed and reformatted so the header shows only year and month,
                // as in yyyy/MM.
                col1_Title = DateUtils2.format(DateUtils2.parse(list.get(0).getDate()), "yyyy/MM");
                col2_Title = DateUtils2.format(DateUtils2.parse(list.get(1).getDate()), "yyyy/MM");

                // Bank statements get 11 rows, including liquid funds, loans and deposits; other
                // companies get 10 rows with long-term debt and cash on hand in their place. Both
                // lists end with currency and unit.
                if (balances.isBank()) {
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_fixed_assets), list.get(0).fixedAssets, list.get(1).fixedAssets));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_current_assets), list.get(0).currentAssets, list.get(1).currentAssets));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_total_asssets), list.get(0).totalAssets, list.get(1).totalAssets));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_other_liabilities), list.get(0).otherLiabilities, list.get(1).otherLiabilities));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_current_liabilities), list.get(0).currentLiabilities, list.get(1).currentLiabilities));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_equity), list.get(0).equity, list.get(1).equity));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_liquid_funds), list.get(0).liquidFunds, list.get(1).liquidFunds));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_loans), list.get(0).loans, list.get(1).loans));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_deposits), list.get(0).deposits, list.get(1).deposits));
                    // Currency and unit are read per entry, so the two columns can differ if the
                    // periods were reported differently.
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_currency), list.get(0).getCurrency(), list.get(1).getCurrency()));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_unit), list.get(0).getUnit(), list.get(1).getUnit()));
                }
                else {
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_fixed_assets), list.get(0).fixedAssets, list.get(1).fixedAssets));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_current_assets), list.get(0).currentAssets, list.get(1).currentAssets));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_total_asssets), list.get(0).totalAssets, list.get(1).totalAssets));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_total_long_term_debt), list.get(0).longTermDebt, list.get(1).longTermDebt));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_other_liabilities), list.get(0).otherLiabilities, list.get(1).otherLiabilities));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_current_liabilities), list.get(0).currentLiabilities, list.get(1).currentLiabilities));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_equity), list.get(0).equity, list.get(1).equity));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_total_cash_on_hand), list.get(0).cashOnHand, list.get(1).cashOnHand));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_currency), list.get(0).getCurrency(), list.get(1).getCurrency()));
                    items.add(new CoInfoGridSheetItem(getActivity().getString(R.string.coinfo_balance_unit), list.get(0).getUnit(), list.get(1).getUnit()));
                }

                setGridData(col1_Title, col2_Title, items);
            }
            else {
                // Reached when the list is null or has fewer than two entries: blank titles and an
                // empty row list.
                setGridData(col1_Title, col2_Title, items);
            }
        }
    }


    @Override
    public void setStockCode(String stockCode) {
        // A refresh runs when either value is null or the two differ. For example, passing the
        // same non-null code twice sends one request, while passing null twice runs
        // refreshMarketInfo both times and clears the grid each time.
        if (this.stockCode == null || stockCode == null || !this.stockCode.equals(stockCode)) {
            this.stockCode = stockCode;
            refreshMarketInfo();
        }
    }
}
