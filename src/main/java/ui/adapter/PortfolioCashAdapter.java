/*
 * Lists cash balances as one cell_account_summary_cash_pos row per portfolio_response_cash entry,
 * with the currency as the title and the amount passed through AmountFormatter.formatDecimal with
 * 2. setDataObject replaces the list, and getCount treats null as empty. getItem always returns
 * null, so the list is read only inside getView.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.xml.model.portfolio_response_cash;

import java.util.ArrayList;

import app.receiver.AmountFormatter;

public final class PortfolioCashAdapter extends BaseAdapter{
	
	public ArrayList cashData = null;
	
	@Override
	public int getCount() {
		if(cashData == null)
			return 0;
		
		return cashData.size();
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if(cashData == null)
			return null;
		
		if (convertView == null) {
			
        	LayoutInflater inflater = ExtendedApplication.topActivity.getLayoutInflater();
        	convertView = inflater.inflate(R.layout.cell_account_summary_cash_pos, parent, false);
        	
			CashCellHolder holder = new CashCellHolder();
			convertView.setTag(holder);
			
			holder.titleView = (TextView)convertView.findViewById(R.id.cellBottomLayoutTitleView);
			holder.valueView= (TextView)convertView.findViewById(R.id.cellBottomLayoutValueView);
		}
		
		// New rows store a fresh holder in their tag just above, so this single read serves both
		// new and recycled rows, and every row is rebound from cashData on each call.
		CashCellHolder holder = (CashCellHolder) convertView.getTag();
		
		holder.cashModel = (portfolio_response_cash)cashData.get(position);
		
		holder.titleView.setText("");
		holder.valueView.setText("");
		
		String currency = holder.cashModel.ccy;
		String amount = holder.cashModel.amt;

		String cashLine = currency;
		
		holder.titleView.setText(cashLine);
		holder.valueView.setText(AmountFormatter.formatDecimal(2, amount));	
		
		return convertView;
	}
	
	public void setDataObject(ArrayList<portfolio_response_cash> datas)
	{
		cashData = datas;
	}
}
