/*
 * Watchlist editing screen for one market, whose code comes from the "marketNow" extra. onCreate
 * binds the drag-sort list, buttons and select-all box to an edit adapter. onResume rebuilds that
 * market's entries from WatchlistManager, subscribes to quotes for them and hands the rows to the
 * adapter. onQuoteUpdate refreshes product names in both otherEntries and the adapter rows. Store
 * callbacks are set in onResume and cleared in onPause, and the reload receiver is registered in
 * onStart and unregistered in onStop.
 */
package hk.com.lanberel.ui.activity;

import app.event.CheckedChangeListener;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.appcompat.app.ScreenReceiver;

import com.mobeta.android.dslv.DragSortListView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.fragment.ActionBarFragment;
import hk.com.lanberel.ui.fragment.DropListener;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.product_lite_response_product;

import api.ProductSubscription;
import api.AccountSummaryStore;
import api.EventCallback;
import api.ClientStore;
import api.RefreshHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import app.listener.WatchlistClickListener;

import app.receiver.ReceiverRegistry;

import ui.adapter.WatchlistEditAdapter;

import app.callback.ProductLiteListener;

import app.util.AppContext;

import settings.ConditionSettings;

public class CNeditWatchlistActivity extends ExtendedActivity implements EventCallback, ProductLiteListener{

	public ListView watchlistListView = null;
		
	/**
	 * Position of marketCode in exchangeList, or -1 when the code is absent.
	 */
	public int currentIndex = 0;
	
	/**
	 * Rows given to the adapter; onResume rebuilds them and quote updates replace them in place.
	 */
	public ArrayList<CNEditWatchlistEntryModel> watchlistEntries = null;
	/**
	 * The whole watchlist with the current market's entries removed.
	 */
	public ArrayList<WatchlistEntryModel> marketEntries = null;
	/**
	 * Entries of the current market as returned by WatchlistManager; for SHA the SZA entries are
	 * appended.
	 */
	public ArrayList<WatchlistEntryModel> otherEntries = null;
	public ArrayList<WatchlistEntryModel> szEntries = null;
	
	
	public WatchlistEditAdapter adapter = null;
	
	public ArrayList<String> exchangeList = null;
	
	public ImageButton backButton;
	public Button addStockButton;
	public Button deleteButton;
	
	public CheckBox selectAllCheckBox;
	
	/**
	 * Market code from the "marketNow" extra; onResume compares it with "SHA" and "other".
	 */
	public String marketCode;
	
	private final WatchlistClickListener addButtonClickListener = new WatchlistClickListener(this, 2);
	private final WatchlistClickListener deleteButtonclickListener = new WatchlistClickListener(this, 0);
	private final WatchlistClickListener backButtonClickListener = new WatchlistClickListener(this, 1);
	
	private final CheckedChangeListener selectAllStateListener = new CheckedChangeListener(this, 2);
	
	
	
	/**
	 * Opens the market detail screen with the back and search buttons shown and the menu hidden.
	 * The product travels through the shared ConditionSettings singleton, and the only
	 * product-related extra is fromSearch.
	 */
	@Override
	public final void onProductLite(product_lite_response_product product) {
		Intent intent = new Intent(ExtendedApplication.topActivity, CNMarketDetailActivity.class);
		intent.putExtra(ActionBarFragment.EXTRA_SHOW_BACK_BUTTON, true);
		intent.putExtra(ActionBarFragment.EXTRA_SHOW_SEARCH_BUTTON, true);
		intent.putExtra(ActionBarFragment.EXTRA_SHOW_MENU, false);
		
		// the settings object is shared, so clear it before setting the new product
		ConditionSettings.getInstance().reset();
		intent.putExtra("fromSearch", true);
		ConditionSettings.getInstance().setProduct_code(product.product_code);
		ConditionSettings.getInstance().setExchange_code(product.exchange_code);
		
		
		this.startActivity(intent);
	}
	
	

	@Override
	public final boolean handleEvent(int event_id, int event_code, Object event_data) {

		return false;
	}

	@Override
	public final void updateViews() {
		 
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		watchlistListView = (ListView)findViewById(R.id.watchlistListView);
		
		marketCode = getIntent().getStringExtra("marketNow");

		

		// The drop listener applies only when the view is a DragSortListView; for any other
		// ListView the cast throws, and the exception is printed and ignored.
		if(watchlistListView != null)
		{
			try {
				((DragSortListView) watchlistListView).setDropListener(dropListener);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A new adapter starts with no entries, nothing checked and an empty selection map.
			if(adapter == null)
			{
				WatchlistEditAdapter newAdapter = new WatchlistEditAdapter();
				newAdapter.entries = null;
				newAdapter.allChecked = false;
				newAdapter.selectedIds = new SparseBooleanArray();
				adapter = newAdapter;
			}
				adapter.setCallback(this);
		}
		backButton = (ImageButton) findViewById(R.id.backActionButton);
		addStockButton = (Button) findViewById(R.id.addStockButton);
		selectAllCheckBox = (CheckBox) findViewById(R.id.checkBoxButton);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		
		if (SettingManager.instance.getThemeSetting() == 100) {
			selectAllCheckBox.setButtonDrawable(R.drawable.check_box_style);
			backButton.setImageResource(R.drawable.back);
		}else {
			selectAllCheckBox.setButtonDrawable(R.drawable.check_box_black_style);
			backButton.setImageResource(R.drawable.back_button);
		}
		
		// This second check creates the adapter when watchlistListView was not found and the first
		// block was skipped.
		if(adapter == null)
		{
			WatchlistEditAdapter newAdapter = new WatchlistEditAdapter();
			newAdapter.entries = null;
			newAdapter.allChecked = false;
			newAdapter.selectedIds = new SparseBooleanArray();
			adapter = newAdapter;
		}
		
		watchlistListView.setAdapter(adapter);
		// Starts the adapter on an empty list so it holds data before onResume fills it.
		watchlistEntries = new ArrayList<CNEditWatchlistEntryModel>();
		adapter.setDataObject(watchlistEntries);
		
		selectAllCheckBox.setOnCheckedChangeListener(selectAllStateListener);
		deleteButton.setOnClickListener(deleteButtonclickListener );
		
		backButton.setOnClickListener(backButtonClickListener);
		addStockButton.setOnClickListener(addButtonClickListener);
		
	}
	




	@Override
	public final void onPause() {
		
		super.onPause();
		
		// Clears the callbacks set in onResume so the stores stop calling this activity while it
		// is paused, and stops the quote refresh.
		AccountSummaryStore.getInstance().setCallback(null);
		
		ClientStore.instance.setCallback(null);
		RefreshHelper.stopRefresh();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		
		
		
		
		AccountSummaryStore.getInstance().setCallback(this);
		ClientStore.instance.setCallback(this);
		
		
		exchangeList = WatchlistManager.instance.getExchangeInWatchlist();
		
		// With exchangeList [SHA, SZA] and marketCode SHA, currentIndex is 0 and the entries are
		// loaded. An absent code gives -1, which also passes the size check below.
		currentIndex = exchangeList.indexOf(marketCode);
		
        try {
        	// An empty exchange list leaves otherEntries null, so no rows or subscriptions are
        	// built.
        	if(exchangeList.size()==0){
        		otherEntries = null;
        		}else{
        			if(currentIndex >= exchangeList.size())
        			{
        				otherEntries = null;
        				
        			}else
        			{
        				otherEntries = WatchlistManager.instance.getMarketEntries(marketCode).item;
        				
        				szEntries = WatchlistManager.instance.getMarketEntries("SZA").item;
        				
        				marketEntries = WatchlistManager.instance.getWatchList().item;
        				
        				// removeAll compares by the entries' equals, so marketEntries keeps only
        				// the entries outside the current market.
        				marketEntries.removeAll(otherEntries);
        				
        				// For SHA the SZA entries are appended, so both markets are edited in one
        				// list.
        				if(marketCode.equals("SHA"))otherEntries.addAll(szEntries);
        			}
        		}

        	
        	// equalsIgnoreCase lets both "other" and "OTHER" select this branch. Entries are
        	// compared by product code and exchange code together.
        	if(marketCode.equalsIgnoreCase("other")){

        		// drop entries that already belong to one of the named markets
        		LinkedList<String> markets = new LinkedList<String>(Arrays.asList(ExtendedApplication.pendingArrayY));
        		// OTHER itself is left out so that its entries are compared only against the named
        		// markets.
        		markets.remove("OTHER");

        		ArrayList<WatchlistEntryModel> matchingEntries = new ArrayList<WatchlistEntryModel>();
        		for(String market: markets){
        			matchingEntries.addAll(WatchlistManager.instance.getMarketEntries(market).item);
        		}

        		for(int i =0;i < matchingEntries.size(); i++){
        			WatchlistEntryModel matchingEntry = matchingEntries.get(i);

        			for(int j = 0; j < otherEntries.size(); j++){
        				WatchlistEntryModel otherEntry = otherEntries.get(j);
        				if(otherEntry.getProductCode().equals(matchingEntry.getProductCode()) 
        						&& otherEntry.getExchangeCode().equals(matchingEntry.getExchangeCode())){
        					otherEntries.remove(j);
        				}
        			}
        		}
        	}
        	
        	
			// Each remaining entry produces one quote subscription and one editable row, in the
			// same order as otherEntries.
			watchlistEntries = new ArrayList<CNEditWatchlistEntryModel>();
			ArrayList<ProductSubscription> productSubscriptions = new ArrayList<ProductSubscription>();
			
			if(otherEntries != null)
			{
				for(int i = 0; i < otherEntries.size(); i++)
				{
					WatchlistEntryModel x = otherEntries.get(i);
					String product_code = x.product_code;
					
                    ProductSubscription p = new ProductSubscription(x.exchange_code, product_code);
                    productSubscriptions.add(p);
                    
                    CNEditWatchlistEntryModel newModel = new CNEditWatchlistEntryModel(x.product_name, x.product_code, x.exchange_code);
                    watchlistEntries.add(newModel);
				}
				
				// With isFlagH1 set, the subscription is made with explicit flags; otherwise the
				// plain subscribe call is used, and both calls pass true as the second argument.
				if(ExtendedApplication.isFlagH1){
					RefreshHelper.instance.subscribeWithFlags(productSubscriptions, true, true, false);
				}else{
					RefreshHelper.instance.subscribe(productSubscriptions, true);
				}
			}
			adapter.setDataObject(watchlistEntries);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
     
	}
	
	
	/**
	 * Handles drag-sort drops; onCreate attaches it when the list is a DragSortListView.
	 */
	public final DropListener dropListener = new DropListener(this, 1);


	@Override
	public final void onStop() {
		super.onStop();
		try {
			AppContext.getGlobalContext().unregisterReceiver(reloadReceiver);
		} catch (Exception e) {
			// ignore in case the receiver is not registered
		}
	}
	
	@Override
	public final void onStart() {
		super.onStart();
		// Listens for the CNReloadWatchList and reloadFromSearch broadcasts on the application
		// context.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("CNReloadWatchList");
		intentFilter.addAction("reloadFromSearch");
		ReceiverRegistry.register(AppContext.getGlobalContext(),reloadReceiver,intentFilter);
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.activity_cn_edit_watchlist;
	}
	
	
	/**
	 * Receiver for the reload broadcasts, registered in onStart and unregistered in onStop.
	 */
	public final ScreenReceiver reloadReceiver = new ScreenReceiver(this, 16);

	@Override
	public final void onQuoteUpdate(HashMap<Integer, String> data) {
		// The values read into exchangeCode, productCode and productType identify which watchlist
		// entry this quote belongs to.
		final String exchangeCode = data.get(10000);
        final String productCode = data.get(10001);
        final String productType = data.get(20001);
        
		if(otherEntries != null){
			for(int i = 0; i < otherEntries.size(); i++)
			{
				final WatchlistEntryModel x = otherEntries.get(i);
				if(x.isSameProduct(exchangeCode, productCode, productType)){
					// If it is same product.
					if(ExtendedApplication.isFlagH1){
						if(LanguageManager.instance.getCurrentAppLangauge() != 1)
						{
							x.product_name = AccountSummaryStore.getInstance().getValue(data, 25);
						}
						// fall back to the plain name when none was found
						if(x.product_name == null) x.product_name = data.get(2);
					}else{
						x.product_name = data.get(2);
					}
					
					x.calcuate();
					// The adapter row is found by product code alone and the first match wins;
					// when no row matches, nothing is replaced.
					int index = -1;
					String code = x.product_code;
					for(int j = 0; j < watchlistEntries.size(); j++)
					{
						CNEditWatchlistEntryModel wp = watchlistEntries.get(j);
						if(wp.product_code.equals(code))
						{
							index = j;
							break;
						}
					}
					CNEditWatchlistEntryModel temp = new CNEditWatchlistEntryModel(x.product_name, x.product_code, x.exchange_code);
					if (index >= 0) watchlistEntries.set(index, temp);
				}
			}
			// The adapter is notified once after the loop, even when no entry matched.
			adapter.notifyDataSetChanged();
        }
	}
	
	
	
}
