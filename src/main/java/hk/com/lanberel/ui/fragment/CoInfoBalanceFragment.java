/*
 * Shows a company's balance-sheet figures for two periods side by side in a grid. setStockCode and
 * the refresh button lead to refreshMarketInfo. For a valid code it sends a CoInfoBalancesRequest
 * through the spice manager with a BalanceResponseListener; otherwise it clears balances and calls
 * reloadData. reloadData turns the first two entries of balances into column titles and rows, and
 * showBalanceGrid puts them into the shared list and the adapter. The adapter exists only after
 * onViewCreated, so showBalanceGrid must not run before it.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalance;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoBalances;
import hk.lanberel.ketradepro.marketinfo.models.CoInfoGridSheetItem;
import hk.lanberel.ketradepro.marketinfo.network.CoInfoBalancesRequest;
import hk.com.lanberel.igbsc.trade.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.callback.CoInfoBaseFragment;
import app.callback.StockCodeReceiver;
import util.DateUtils2;
import grid.BalanceGridAdapter;
import app.receiver.StockCodeUtils;

public final class CoInfoBalanceFragment extends CoInfoBaseFragment implements StockCodeReceiver {
	
	/**
	 * The last code accepted by setStockCode; null until one is set.
	 */
	public String stockCode;
    /**
     * The latest fetched balances; null makes reloadData show an empty grid with blank titles.
     */
    public CoInfoBalances balances;
	/**
	 * Created in onViewCreated; showBalanceGrid calls it without a null check.
	 */
	public BalanceGridAdapter adapter;

    public CoInfoBalanceFragment(){
	}
	
	@Override
	public void onRefreshClicked() {
		// Requests again even if the stock code is unchanged, unlike setStockCode.
		refreshMarketInfo();
	}
	
	@Override
	public void showBalanceGrid(String period1, String period2, ArrayList<CoInfoGridSheetItem> gridItems){		
		getCol1TitleTextView().setText(period1);
		getCol2TitleTextView().setText(period2);
		
		// The adapter was given this same list object in onViewCreated, so the list is cleared and
		// refilled in place rather than replaced.
		getListItems().clear();		
		getListItems().addAll(gridItems);
		
		adapter.setItems(getListItems());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_cn_co_info_grid, container, false);
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		Activity parent = getActivity();
		setHeaderTitle(parent.getString(R.string.coinfo_balance));
		
		adapter = new BalanceGridAdapter(1, getListItems());
		getListView().setAdapter(adapter);
	}
			
	@Override
	public void refreshMarketInfo() {
		// An invalid code drops the old balances, so the grid empties instead of keeping the
		// previous stock's figures.
		if (StockCodeUtils.isValid(stockCode)) {
			CoInfoBalancesRequest request = new CoInfoBalancesRequest(stockCode, language);
			// The request also carries the language field inherited from the base fragment.
			getSpiceManager().execute(request, new BalanceResponseListener(this, 0));
		} else {
			balances = null;
			reloadData();
		}
	}
	
	@Override
	public void reloadData() {
		if (balances == null) {
			showBalanceGrid("", "", new ArrayList<CoInfoGridSheetItem>());
			return;
		}
		
		String period1 = "";
		String period2 = "";
		ArrayList<CoInfoGridSheetItem> gridItems = new ArrayList<CoInfoGridSheetItem>();
		// At least two entries are needed; with fewer, the grid shows blank titles and no rows.
		// Entry 0 fills the first column and entry 1 the second, and any later entries are
		// ignored.
		if (balances.getList()!= null && this.balances.getList().size() >= 2){						
			
			List<CoInfoBalance> balances = this.balances.getList();
			
			// Each entry's date string is parsed, and its year and month, formatted as yyyy/MM,
			// become that column's title.
			Date tempDate1 = DateUtils2.parse(balances.get(0).getDate());
			Date tempDate2 = DateUtils2.parse(balances.get(1).getDate());
			
			period1 = DateUtils2.format(tempDate1, "yyyy/MM");
			period2 = DateUtils2.format(tempDate2, "yyyy/MM");
			
			// Bank balances get eleven rows, with liquid funds, loans and deposits in place of
			// long-term debt and cash on hand. The ten-row layout is used otherwise. Both layouts
			// end with currency and unit rows taken from getters rather than fields.
			if (this.balances.isBank()){				
				//fixed assets
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_fixed_assets), 
						balances.get(0).fixedAssets, 
						balances.get(1).fixedAssets));
				
				//current Assets
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_current_assets), 
						balances.get(0).currentAssets, 
						balances.get(1).currentAssets));
				
				//total assets
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_total_asssets), 
						balances.get(0).totalAssets, 
						balances.get(1).totalAssets));
			
				//other liabilities
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_other_liabilities), 
						balances.get(0).otherLiabilities, 
						balances.get(1).otherLiabilities));
				
				//current liabilities
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_current_liabilities), 
						balances.get(0).currentLiabilities, 
						balances.get(1).currentLiabilities));
				
				//equity
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_equity), 
						balances.get(0).equity, 
						balances.get(1).equity));
				
				//liquid funds
				gridItems.add(new CoInfoGridSheetItem(
								getActivity().getString(R.string.coinfo_balance_liquid_funds), 
								balances.get(0).liquidFunds, 
								balances.get(1).liquidFunds));
				
				//loans
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_loans), 
						balances.get(0).loans, 
						balances.get(1).loans));
				
				//deposits
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_deposits), 
						balances.get(0).deposits, 
						balances.get(1).deposits));
				
				//currency
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_currency), 
						balances.get(0).getCurrency(), 
						balances.get(1).getCurrency()));
				
				//unit
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_unit),
						balances.get(0).getUnit(),
						balances.get(1).getUnit()));
				
			}else{
				//fixed assets
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_fixed_assets), 
						balances.get(0).fixedAssets, 
						balances.get(1).fixedAssets));
				
				//current Assets
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_current_assets), 
						balances.get(0).currentAssets, 
						balances.get(1).currentAssets));
				
				//total assets
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_total_asssets), 
						balances.get(0).totalAssets, 
						balances.get(1).totalAssets));
				
				//long-term debt
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_total_long_term_debt),
						balances.get(0).longTermDebt, 
						balances.get(1).longTermDebt));
			
				//other liabilities
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_other_liabilities), 
						balances.get(0).otherLiabilities, 
						balances.get(1).otherLiabilities));
				
				//current liabilities
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_current_liabilities), 
						balances.get(0).currentLiabilities, 
						balances.get(1).currentLiabilities));
				
				//equity
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_equity), 
						balances.get(0).equity, 
						balances.get(1).equity));
				
				//total cash on hand
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_total_cash_on_hand),
						balances.get(0).cashOnHand, 
						balances.get(1).cashOnHand));
				
				//currency
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_currency), 
						balances.get(0).getCurrency(), 
						balances.get(1).getCurrency()));
				
				//unit
				gridItems.add(new CoInfoGridSheetItem(
						getActivity().getString(R.string.coinfo_balance_unit),
						balances.get(0).getUnit(),
						balances.get(1).getUnit()));
			}					
		}
		// Reached on every non-null path, so fewer than two entries still clears the previous
		// rows.
		showBalanceGrid(period1, period2, gridItems);
	}

	@Override
	public void setStockCode(String stockCode) {
		// Refreshes only when the code changes. A null on either side always counts as a change,
		// so repeated null codes refresh each time, while repeating the same code does nothing.
		if (this.stockCode == null || 
				stockCode == null ||
				!this.stockCode.equals(stockCode)) {
			this.stockCode = stockCode;
			refreshMarketInfo();
		}		
	}

	/**
	 * Ignores its argument and does the same as the no-argument constructor.
	 */
	public CoInfoBalanceFragment(int i) {
	}
}
