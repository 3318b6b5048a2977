/*
 * Feeds a list of CNTradeTableModel rows into cell_cn_trade_table views for a table whose mode
 * string, fixed at construction, is compared against "market" and "trade". setDataObject swaps the
 * backing list, and getCount and getView treat a null list as empty. getView sizes each new row as
 * a fraction of the parent's height and colours the price by order type. In market mode it also
 * gives positions 4 and 5 their own backgrounds. Text and styling are applied only when a row is
 * first inflated; a recycled convertView is returned as it was.
 */
package ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.xml.model.CNTradeTableModel;

import java.util.ArrayList;

public final class CnTradeTableAdapter extends BaseAdapter
{
	/**
	 * Raw list of CNTradeTableModel items, null until setDataObject is called; getCount reports 0
	 * while it is null.
	 */
	public ArrayList cells = null;
	/**
	 * Rows per parent height, recomputed from tableMode on each inflation: 10 for "market" and 5
	 * for any other mode.
	 */
	public int cellDivisor = 0;
	public final String tableMode;
	
	public CnTradeTableAdapter(String _tableMode)
	{
		cells = null;
		tableMode = _tableMode;
	}
	
	public void setDataObject(ArrayList<CNTradeTableModel> datas)
	{
		this.cells = datas;
	}
	
	public ArrayList<CNTradeTableModel> getDataObject()
	{
		return this.cells;
	}

	@Override
	public int getCount()
	{
		if (cells == null)
		{
			return 0;
		}
		
		return cells.size();
	}

	@Override
	public final Object getItem(int position)
	{	
		return cells.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		if(cells == null)
			return null;
		
		if(position >= cells.size())
			return null;
		
		CNTradeTableModel cellModel =  (CNTradeTableModel)cells.get(position);

		
		
		if (convertView == null) {
	
        	LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        	convertView = inflater.inflate(R.layout.cell_cn_trade_table, parent, false);
        	
        	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

			if(tableMode.equals("market"))
			{
				cellDivisor = 10;
			}else{
				cellDivisor = 5;
			}
			
			// Uses integer division before subtracting 3 pixels, e.g. a parent 800 high gives
			// 800/10-3 = 77 in market mode and 800/5-3 = 157 otherwise; the parent's height is
			// read when the row is inflated.
			params.height = parent.getHeight()  / cellDivisor - 3;

			convertView.setLayoutParams(params);
        			
			TradeCellHolder holder = new TradeCellHolder();
			convertView.setTag(holder);
			holder.titleView = (TextView)convertView.findViewById(R.id.tableTitle);
			holder.stockPrice = (TextView)convertView.findViewById(R.id.stockNumber);
			holder.stockQty = (TextView)convertView.findViewById(R.id.stockTotal);
			holder.stockRatio = (TextView)convertView.findViewById(R.id.stockRatio);
		
			// Order type "B" gets the buy price colour and "S" the sell colour, and in "trade"
			// mode they also get bid or ask borders; any other order type keeps the layout's
			// defaults.
			if(cellModel.getOrderType().equals("B"))
			{


				holder.stockPrice.setTextColor(AppUtil.getThemeColor(ExtendedApplication.topActivity,R.attr.cn_cell_trade_table_stock_price_buy_color));
				if(tableMode.equals("trade"))
				{
					convertView.setBackgroundResource(R.drawable.border_cn_bid);
				}

			}
			else if(cellModel.getOrderType().equals("S"))
			{

				holder.stockPrice.setTextColor(AppUtil.getThemeColor(ExtendedApplication.topActivity,R.attr.cn_cell_trade_table_stock_price_sell_color));
				if(tableMode.equals("trade"))
				{
					convertView.setBackgroundResource(R.drawable.border_cn_ask);
				}

			}
		
			//if the table is market mode, update the best bid/ask structure
			if(tableMode.equals("market"))
			{
				// Runs after the order-type styling, so at positions 4 and 5 the highlight price
				// colour replaces the buy or sell colour.
				if(position == 4)
				{
					convertView.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity,R.attr.cn_market_sell_bg_color));
					holder.stockPrice.setTextColor(AppUtil.getThemeColor(ExtendedApplication.topActivity,R.attr.cn_cell_trade_table_stock_price_highlight_color));
					
				}
				else if (position == 5)
				{
					convertView.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.topActivity,R.attr.cn_market_buy_bg_color));
					holder.stockPrice.setTextColor(AppUtil.getThemeColor(ExtendedApplication.topActivity,R.attr.cn_cell_trade_table_stock_price_highlight_color));
				}

			}
		
			holder.titleView.setText(cellModel.getTitle());
			holder.stockPrice.setText(cellModel.getStockPrice());
			holder.stockQty.setText(cellModel.getStockQty());
			// Volumes are wrapped in parentheses, so "1200" shows as "(1200)".
			holder.stockRatio.setText("(" + cellModel.getStockVolumes() + ")");
		}
		
		return convertView;
	}

}
