/*
 * A product search screen that reuses ProductSearchFragment's lists but inflates its own layout
 * and sends the picked product to a SelectionCallback. rebuildAdapter swaps in new empty result
 * and display lists and wraps them in a ProductListAdapter. It attaches that adapter, plus a click
 * listener built from the adapter and the callback, to the list view. Call setCallback before
 * rebuildAdapter, since the listener takes the callback value when it is built.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import hk.com.lanberel.igbsc.trade.R;
import product.ProductItemClickListener;
import product.ProductListAdapter;
import product.SelectionCallback;

import java.util.ArrayList;

public final class DerivativeSelectFragment extends ProductSearchFragment{
	public SelectionCallback callback;

	public DerivativeSelectFragment() {
		super(0);
	}

	public DerivativeSelectFragment(int type) {
		super(0);
	}
	
	public void setCallback(SelectionCallback callback){
		this.callback = callback;
	}
	

	@Override
	public final void rebuildAdapter(){
		this.resultList = new ArrayList<>();
		this.displayList = new ArrayList<>();
		
		
		Activity activity = getActivity();
		
		// Found through the activity, not this fragment's view, so the activity's current layout
		// must contain productSelectListView.
		ListView searchResultListView = (ListView)activity.findViewById(R.id.productSelectListView);
		
		LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ProductListAdapter searchResultListener = new ProductListAdapter(this.resultList,this.displayList,layoutInflater);
		

		ProductItemClickListener itemClickListener = new ProductItemClickListener(searchResultListener,this.callback);
		searchResultListView.setAdapter(searchResultListener);
		searchResultListView.setOnItemClickListener(itemClickListener);
		
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View mv = null;
		mv = inflater.inflate(R.layout.view_derivative_select_2_with_callback, container, false);
		return mv;
	}

	

}
