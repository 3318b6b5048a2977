/*
 * Handles the result of a DividendsRequest for a DividendListFragment. Mode 0 treats the response
 * as a first load and replaces the fragment's items. Any other mode treats it as a further page
 * and appends only dividends whose stock codes are not listed yet. Both paths update hasMorePages
 * and redraw the list, and both reset the loading flag, which failure also resets.
 */
package app.callback;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import hk.lanberel.ketradepro.marketinfo.models.Dividend;
import hk.lanberel.ketradepro.marketinfo.models.Dividends;
import hk.lanberel.ketradepro.marketinfo.network.DividendsRequest;

import java.util.ArrayList;
import java.util.Iterator;

public final class DividendsRequestListener implements RequestListener {
	
	public final int mode;

	public final DividendListFragment fragment;
	
	public final DividendsRequest request;
	
	public DividendsRequestListener(DividendListFragment fragment, DividendsRequest request, int mode) {
		this.mode = mode;
		this.fragment = fragment;
		this.request = request;
	}
	
    public void onRequestFailure(SpiceException e)
    {
    	switch(mode) {
    	case 0:
    		fragment.loading = false;
    		break;
    	default:
    		fragment.loading = false;
    		break;
    	}
    }

    public void onRequestSuccess(Object result)
    {
    	switch(mode)
        {
        case 0:
        	Dividends dividends = (Dividends)result;
        	// A null response or null list leaves items and paging as they were, but loading is
        	// still reset below.
        	if (dividends != null && dividends.getList() != null) {
                ArrayList items = fragment.items;
                items.clear();
                items.addAll(dividends.getList());
                // A full page means more may follow. With a page size of 20, getting 20 or more
                // results sets hasMorePages to true, and getting 19 sets it to false.
                fragment.hasMorePages = dividends.getList().size() >= request.getPageSize();
                fragment.reloadData();
            }
        	fragment.loading = false;
        	break;
        default:
        	Dividends dividends_1 = (Dividends)result;
        	if (dividends_1 != null && dividends_1.getList() != null) {
	            // currentPage is taken from the request rather than counted here, so it matches
	            // whichever page was asked for.
	            fragment.currentPage = request.getPageNumber();
	            // This is computed before duplicates are removed, so dropped duplicates still
	            // count toward a full page.
	            fragment.hasMorePages = dividends_1.getList().size() >= request.getPageSize();
	            Iterator<Dividend> itr = dividends_1.getList().iterator();
	            // Removes from the new list each dividend whose stock code already appears in
	            // items, using the iterator so removal during the loop is allowed. The inner break
	            // stops at the first match.
	            while (itr.hasNext()) {
	                Dividend newDiv = itr.next();
	                Iterator iterator = fragment.items.iterator();
	                while (iterator.hasNext()) {
	                    Dividend oldDiv = (Dividend) iterator.next();
	                    if (newDiv.getStockCode().equals(oldDiv.getStockCode())) {
	                        itr.remove();
	                        break;
	                    }
	                }
	            }
	            fragment.items.addAll(dividends_1.getList());
	            fragment.reloadData();
            }
        	fragment.loading = false;
            break;
        }
    }
}
