/*
 * Builds cell_account_portfolio rows for position records, and getView casts each item to
 * portfolio_response_product before filling the row. For each row it derives the change from price
 * and previous close and colours price and change by the sign through ThemeManager. It truncates
 * average cost to a whole number and marks profit or loss with an up or down arrow and background.
 * Views are cached in a PortfolioCellHolder tag, so recycled rows are rebound rather than
 * reinflated.
 */
package ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppActivityHolder;
import hk.com.lanberel.manager.ThemeManager;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import hk.com.lanberel.xml.model.portfolio_phillip_response_product_pos;
import hk.com.lanberel.xml.model.portfolio_response_product;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;

import app.receiver.AmountFormatter;

/**
 * Rows come from portfolioData when it has entries, otherwise from phillipData, in the same cell.
 */
public class PortfolioAdapter extends BaseAdapter
{
	public ArrayList portfolioData = null;
	public ArrayList phillipData = null;
	
	/**
	 * Both lists start empty rather than null; the setters replace them with the caller's lists,
	 * which may be null.
	 */
	public PortfolioAdapter()
	{
		portfolioData = new ArrayList();
		phillipData = new ArrayList();
	}

    public void setActivityContext(Activity activity) {
    }

	/**
	 * Returns null when the first list is null or empty. Because the whole lookup sits in the try,
	 * it also returns null when position is out of range or the element is not a
	 * portfolio_response_product.
	 */
	public final portfolio_response_product getPortfolioProduct(int position)
	{	
		try
		{
			if (portfolioData != null && portfolioData.size() > 0)
			{
				return (portfolio_response_product) portfolioData.get(position);
			}
		}
		catch (Throwable ex)
		{
		}

		return null;
	}
	
	public void setDataObject(ArrayList<portfolio_response_product> datas)
	{
		portfolioData = datas;
	}
	
	public void setDataObject_philllip(ArrayList<portfolio_phillip_response_product_pos> datas)
	{
		phillipData = datas;
	}
	
	@Override
	public int getCount() 
	{
		// Returns 0 only when both lists are null; otherwise the first list's size wins when
		// positive, else the second list's size, e.g. sizes 0 and 7 give 7.
		if(portfolioData == null && phillipData == null )
			return 0;
		else{
			portfolioData.size();
			phillipData.size();
			
			return (portfolioData.size()>0 ? portfolioData.size() : phillipData.size() );
		}
	}

	@Override
	public final Object getItem(int position) 
	{
		// Any throwable, such as an out-of-range position or a null second list when the first is
		// empty, makes this return null instead of propagating.
		try
		{
			if (portfolioData != null && portfolioData.size() > 0)
			{
				return portfolioData.get(position);
			}

			return phillipData.get(position);
		}
		catch (Throwable ex)
		{
			return null;
		}
	}

	@Override
	public final long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A position past getCount gets no view.
		if(portfolioData == null)
			return null;
		
		if(position >= getCount())
			return null;
		
		View item = null;
		PortfolioCellHolder holder = null;

		// A fresh row is inflated from the top activity's inflater and its nine views are looked
		// up once into the holder; a recycled row supplies the holder from its tag.
		if (convertView == null) {
			
        	LayoutInflater inflater = ExtendedApplication.topActivity.getLayoutInflater();
        	item = inflater.inflate(R.layout.cell_account_portfolio, parent, false);
        	
			holder = new PortfolioCellHolder();
			item.setTag(holder);
			
			holder.productInfoView = (TextView)item.findViewById(R.id.cellTextView1_1);	
			holder.qtyView = (TextView)item.findViewById(R.id.cellTextView1_2);
			holder.priceView = (TextView)item.findViewById(R.id.cellTextView1_3);
			holder.changeView = (TextView)item.findViewById(R.id.cellTextView1_4);
			holder.avgCostView = (TextView)item.findViewById(R.id.cellTextView2_1);
			holder.plView  = (TextView)item.findViewById(R.id.cellTextView2_2);
			holder.coveredQtyView = (TextView)item.findViewById(R.id.cellTextView_covered_qty);
			holder.upDownImageView = (ImageView)item.findViewById(R.id.upDownImageView);
			holder.bottomRightLayout = (LinearLayout)item.findViewById(R.id.cellBottomRightLayout);
		}
		else{
			holder = (PortfolioCellHolder) convertView.getTag();
			item = convertView;
		}
		
		holder.product =  (portfolio_response_product)getItem(position);
		
		holder.productInfoView.setText("");
		holder.avgCostView.setText("");
		holder.plView.setText("");
		holder.qtyView.setText("");
		holder.priceView.setText("");
		holder.changeView.setText("");
		holder.coveredQtyView.setText("");
		
		
        String productInfo = CurrencyTextBinder.concat(
        		holder.product.exchange_code, " - ", 
        		holder.product.product_code, " - ", 
        		holder.product.product_name);
        
        String productQtyLine = CurrencyTextBinder.concat(
        		ExtendedApplication.topActivity.getString(R.string.accountportfolio_qty_cell_text), " ", 
        		AmountFormatter.formatAmount(holder.product.qty));
        	        
        String productPriceLine = "";
		productPriceLine += AmountFormatter.formatAmount(holder.product.price);
		
		String productChangeLine = "";
		
		double currentPrice = 0;
		double prevPrice = 0;
		double diff = 0;
		double diffRatio = 0;
		
		// If price or prev_close fails to parse, diff and diffRatio stay 0 and the row reads as
		// unchanged. For example, price 10.5 and prev_close 10 give diff 0.5 and ratio 5. A
		// prev_close of 0 leaves the ratio 0.
		try {
			
			currentPrice = Double.parseDouble(holder.product.price);
			prevPrice = Double.parseDouble(holder.product.prev_close);
			
			diff = currentPrice - prevPrice;
			
			diffRatio = prevPrice == 0 ? 0 : diff / prevPrice * 100;
		}
		catch(Exception e)
		{
			
		}
		
		// Positive changes get a "+" before both the amount and the percent, so diff 0.5 and ratio
		// 5 read as "+", the formatted 0.5, then "(+", the formatted 5 and "%)"; zero and negative
		// changes get no prefix.
		if (diff > 0) {
			
			productChangeLine += "+";
			productChangeLine += AmountFormatter.formatAmount(AmountFormatter.formatPrice(diff));
			productChangeLine += "(+";
			productChangeLine += "" + AmountFormatter.formatPercent(diffRatio+"") + "%)";
			
		} else {
			
			productChangeLine += "";
			productChangeLine += AmountFormatter.formatAmount(AmountFormatter.formatPrice(diff));
			productChangeLine += "(";
			productChangeLine += AmountFormatter.formatPercent(diffRatio+"") + "%)";
		}
		
		ThemeManager thmInstance = ThemeManager.instance;
		
		int priceTextColor;
		
		// Changes within 1e-12 of zero keep the product info's text colour, so a row whose prices
		// failed to parse shows in the default colour.
		if(diff > 1e-12){
			
			priceTextColor = thmInstance.getUpTextColour();
		}
		else if(diff < -1e-12){
			
			priceTextColor = thmInstance.getDownTextColour();
		}
		else{
			
			priceTextColor = holder.productInfoView.getCurrentTextColor();
		}
		
		holder.priceView.setTextColor(priceTextColor);
		holder.changeView.setTextColor(priceTextColor);
		
        String avgCostLabel = ExtendedApplication.topActivity.getString(R.string.accountportfolio_avgcost_cell_text);
        double avgCost = 0;
        try
        {
        	avgCost = Double.parseDouble(holder.product.avg_cost);
        }
        catch (Exception ex)
        {
        	
        }
        // Average cost is shown as a whole number, truncated rather than rounded
        if (AmountFormatter.wholeNumberFormat == null) {
        	// The format is created once on first use and kept in AmountFormatter's static field,
        	// so later rows reuse it; DOWN truncates toward zero, e.g. 12.98 shows as 12 and -3.7
        	// as -3.
        	AmountFormatter.wholeNumberFormat = new DecimalFormat("#");
        	AmountFormatter.wholeNumberFormat.setRoundingMode(RoundingMode.DOWN);
        }
        String avgCostLine =  CurrencyTextBinder.concat(
        		avgCostLabel, " ", 
        		AmountFormatter.formatAmount(AmountFormatter.wholeNumberFormat.format(avgCost)));	        
        
        // The P/L text is the raw pl string passed through AmountFormatter, followed by the
        // currency code.
        String plLine = CurrencyTextBinder.concat(
        		ExtendedApplication.topActivity.getString(R.string.accountportfolio_landl_cell_text), " ", 
				AmountFormatter.formatAmount(holder.product.pl),  " ", 
				holder.product.ccy);
        	
        // Get covered qty string.
        String coveredQty = CurrencyTextBinder.concat(
				ExtendedApplication.topActivity.getString(R.string.accountportfolio_covered_qty_cell_text), " ", 
				AmountFormatter.formatAmount(holder.product.cover_qty));
		
		holder.productInfoView.setText(productInfo);
		holder.qtyView.setText(productQtyLine);
		holder.avgCostView.setText(avgCostLine);
		holder.plView.setText(plLine); 
		holder.priceView.setText(productPriceLine);
		holder.changeView.setText(productChangeLine);
		holder.coveredQtyView.setText(coveredQty);
		
		double pl = 0;
		
		try
		{
			// An unparsable P/L string leaves pl at 0, which takes the neutral branch below.
			pl = Double.parseDouble(holder.product.pl);
		}
		catch (Exception ex)
		{
			
		}

		String diffToShow = holder.product.pl;
		
		// Positive P/L shows the up arrow on the up colour and negative P/L the down arrow on the
		// down colour. Zero hides the arrow with INVISIBLE, which keeps its space, and sets a
		// transparent background from app resources.
		if(pl > 0)
		{
			holder.upDownImageView.setVisibility(View.VISIBLE);
			holder.upDownImageView.setImageResource(R.drawable.up);
			holder.bottomRightLayout.setBackgroundColor(thmInstance.getUpTextColour());
		}
		else if(pl < 0)
		{
			holder.upDownImageView.setVisibility(View.VISIBLE);
			holder.upDownImageView.setImageResource(R.drawable.down);
			holder.bottomRightLayout.setBackgroundColor(thmInstance.getDownTextColour());
		}
		else{
			
			holder.upDownImageView.setVisibility(View.INVISIBLE);
			Context ctx = ExtendedApplication.appContext;
			Resources res = ctx.getResources();
			holder.bottomRightLayout.setBackgroundColor(res.getColor(R.color.transparent_colour));
		}
		
		return item;
	}
}
