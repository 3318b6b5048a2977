/*
 * Handles the quote page's buttons, with the action code given at construction deciding what a
 * click does. The codes open the options menu or jump to news, send a request through the trade
 * wrapper, show the broker popup, show the primary or secondary action, or toggle the row height.
 * Any other code passes the click to QuoteFragment.onViewClicked.
 */
package app.callback;

import android.app.AlertDialog;
import android.view.View;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.ui.fragment.DialogChoiceListener;

import config.AppConfig;
import app.config.CenterTabItem;
import app.wrapper.ConnectionWrapper;
import app.wrapper.TradeWrapper;
import app.util.AppContext;
import task.StockTabTask;
import app.receiver.StockCodeUtils;

public final class QuoteMenuClickListener implements View.OnClickListener
{
	public final int action;
	
	public final QuoteFragment fragment;
	
	public QuoteMenuClickListener(QuoteFragment fragment, int action)
	{
		this.action = action;
		this.fragment = fragment;
	}
	
	public final void onClick(View view)
	{
		switch(action)
		{
		case 0:
		{
			fragment.getActivity().getResources().getStringArray(R.array.quote_options);
			String[] quote_options;
			// In the full version the option list depends on noIndustry and appears in a dialog.
			// Otherwise no dialog is shown. The click instead switches the centre tab to News and,
			// 100 ms later, runs a StockTabTask for the quote's code. Nothing happens when there
			// is no quote or its code is empty.
			if(AppConfig.getInstance().fullVersion)
	        {
	        	if(AppConfig.getInstance().noIndustry)
	        		quote_options = fragment.getActivity().getResources().getStringArray(R.array.quote_options_full_version_no_industry);
	        	else
	        		quote_options = fragment.getActivity().getResources().getStringArray(R.array.quote_options_full_version);
	        }
	        else
	        {
	        	quote_options = fragment.getActivity().getResources().getStringArray(R.array.quote_options);
	        }
		
			if(AppConfig.getInstance().fullVersion)
	        {
	            new AlertDialog.Builder(fragment.getActivity())
	            .setTitle(R.string.quote_options_title)
	            .setItems(quote_options, new DialogChoiceListener(this, 20))
	            .create()
	            .show();
	        } else {
	        	Quote quote = fragment.quote;
	        	if(quote != null && !StockCodeUtils.isEmpty(quote.getStock().getCode())) {
	        		String code = fragment.quote.getStock().getCode();
	        		AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("CenterTabAction", "TabItemKey", CenterTabItem.News));
	        		AppContext.postDelayed(new StockTabTask(code, 12), 100L);
                }
	        }
			break;
		}
		case 1:
		{
			TradeWrapper wrapperInstance = ConnectionWrapper.getWrapperInstance();
			// fragment.quote must be set before this button is clicked. Its exchange code, code,
			// PMP topic and counter ID are passed in that order.
			wrapperInstance.sendRequest(
				fragment.quote.getExchangeCode(), fragment.quote.getCode(), fragment.quote.getPmpTopic(), fragment.quote.getCounterId()
			);
			break;
		}
		case 2:
		{
			BrokerPopupFragment b = fragment.brokerPopup;
			// The existing brokerPopup is shown in a new transaction rather than added, so it only
			// appears if it is already attached to the fragment manager.
			fragment.getFragmentManager().beginTransaction().show(b).commit();
			break;
		}
		case 3:
		{
			// Primary and secondary actions are suppressed when running as the
			// hk.com.lanberel.run.trade package.
			if (!fragment.getActivity().getPackageName().toString().equals("hk.com.lanberel.run.trade"))
				fragment.showPrimaryAction();
			break;
		}
		case 4:
		{
			if (!fragment.getActivity().getPackageName().toString().equals("hk.com.lanberel.run.trade"))
				fragment.showSecondaryAction();
			break;
		}
		case 5:
		{
			// The assignment flips expandedRows and the if tests the new value. Rows at 28 become
			// 56 high, and a second click returns them to 28. reloadList then redraws the list at
			// the new height.
			if(fragment.expandedRows = !fragment.expandedRows)
				fragment.setListItemHeight(56);
			else
				fragment.setListItemHeight(28);
			
			fragment.reloadList();
			break;
		}
		default: this.fragment.onViewClicked(view); break;
		}
	}
}
