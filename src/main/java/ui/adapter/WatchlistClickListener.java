/*
 * Forwards clicks on watchlist views to the WatchlistAdapter's actionCallback, and does nothing
 * when that callback is null.
 */
package ui.adapter;

import android.view.View;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.WatchlistEntryModel;

public final class WatchlistClickListener implements View.OnClickListener{

	public final WatchlistAdapter adapter;
	public final int mode;
	
	public WatchlistClickListener(WatchlistAdapter _adapter,int _mode){
		mode = _mode;
		adapter = _adapter;
	}
	 
	@Override
	public final void onClick(View view) {
		// Mode 0 reads the model and index from keyed view tags, where the index tag must hold an
		// Integer, and reports action 2. Any other mode reads a WatchlistRowHolder tag and reports
		// action 1.
		switch(mode){
		
		case 0:
		
			WatchlistEntryModel model =  (WatchlistEntryModel)(view.getTag(R.id.tag_cell_model));
			int index = ((Integer)(view.getTag(R.id.tag_cell_index))).intValue();
			if (adapter.actionCallback != null) {
         
				adapter.actionCallback.onAction(2,index,model);
			}
			break;
		default:
			
			WatchlistRowHolder row = (WatchlistRowHolder)(view.getTag());
			int idx = row.position;
			if (adapter.actionCallback != null) {
	         
				adapter.actionCallback.onAction(1,idx,row.model);
			}
		}
	}

}
