/*
 * Holds one cash row's title and value views with the cash model it shows.
 */
package ui.adapter;

import android.widget.TextView;

import hk.com.lanberel.xml.model.portfolio_response_cash;

public final class CashCellHolder  
{
	public TextView titleView;
	public TextView valueView;
	
	public portfolio_response_cash cashModel;
	
	public CashCellHolder()
	{}

}
