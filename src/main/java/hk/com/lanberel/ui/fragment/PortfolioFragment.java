/*
 * Shows the account portfolio. Server replies reach onResponse, which fills the position list and
 * totals, restarts the auto-refresh countdown and may request the client balance; when
 * ExtendedApplication.isFlagH1 is set it also subscribes to live quotes for each position, and
 * onQuoteUpdate then reprices the matching row from each pushed quote. onShow makes this fragment
 * the AuthManager callback and starts refreshing, and onHide clears the callbacks, stops
 * refreshing and puts back the footer time text. onActivityCreated must run before replies arrive,
 * because it finds footerTimeText and refreshButton, which the countdown code uses.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ListItemClickListener;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.ThemeManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.xml.XMLRequestMessage;
import hk.com.lanberel.xml.model.CurrencyTextBinder;
import hk.com.lanberel.xml.model.XMLApiResponseMessage;
import hk.com.lanberel.xml.model.client_balance_response;
import hk.com.lanberel.xml.model.generate_bio_otp_response;
import hk.com.lanberel.xml.model.portfolio_phillip_response;
import hk.com.lanberel.xml.model.portfolio_phillip_response_product_pos;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_product;
import hk.com.lanberel.xml.model.verify_bio_otp_response;

import ui.adapter.PortfolioAdapter;
import base.BaseFragment;
import api.AccountSummaryStore;
import api.ApiRequest;
import api.AuthManager;
import api.ClientStore;
import api.EventCallback;
import api.ProductSubscription;
import api.RefreshHelper;
import api.ResponseCallback;
import app.event.ClickDispatcher;
import app.receiver.AmountFormatter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PortfolioFragment extends BaseFragment implements ResponseCallback, EventCallback {
	/**
	 * Kept so onShow can put it back on the list view and onQuoteUpdate can edit its rows by
	 * index.
	 */
	public PortfolioAdapter adapter = null;
	/**
	 * Holds one ProductSubscription per position, in the same order as productPositions. It is
	 * non-null only after a flagged portfolio reply, which gates onQuoteUpdate.
	 */
	public ArrayList productKeys=null;
	/**
	 * Positions from the last flagged portfolio reply; the adapter got a copy of the same list, so
	 * index i names the same position in both.
	 */
	public ArrayList productPositions=null;
	public String randomCode;
	public TextView footerTimeText;
	/**
	 * Footer time text saved before a countdown starts, so onHide can restore it.
	 */
	public String savedFooterTime;
	public ImageButton refreshButton;
	/**
	 * The countdown now running; it is cancelled before a new one starts.
	 */
	public CountDownTimer refreshTimer;


	@Override
	public final void onStart() {
		super.onStart();

		Bundle args = getArguments();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View mv;
		mv = inflater.inflate(R.layout.view_account_portfolio, container, false);
		return mv;
	}

	public PortfolioAdapter createAdapter() {
		return new PortfolioAdapter();
	}

	public void updateSummary(portfolio_response response) {
		// Totals are calculated on the response before any of its fields are read.
		response.calculate();

		String currencyCode = AuthManager.instance.getBaseCCY();
		String availablePurchasingPower = response.avail_pp;
		String prevAvlPurchasingPower = response.avail_prev_pp;
		String profitAndLoss = response.pl;
		TextView availablePurchasingPowerTextView = (TextView) getView().findViewById(R.id.nominalAvailablePurchasingPowerTextView);
		TextView prevAvlPurchasingPowerValueTextView = (TextView) getView().findViewById(R.id.prevAvailablePurchasingPowerTextView);
		TextView profitAndLossTextView = (TextView) getView().findViewById(R.id.pandlTextView);
		TextView totalEquityValueTextView = (TextView) getView().findViewById(R.id.totalEquityTextView);

		if (availablePurchasingPowerTextView != null) {
			// Purchasing power goes through AmountFormatter.formatAmount, while P/L and total
			// equity below use the shared truncating format.
			CurrencyTextBinder.setJoinedText(AmountFormatter.formatAmount(availablePurchasingPower), " ", currencyCode, availablePurchasingPowerTextView);
		}

		if (prevAvlPurchasingPowerValueTextView != null) {
			CurrencyTextBinder.setJoinedText(AmountFormatter.formatAmount(prevAvlPurchasingPower), " ", currencyCode, prevAvlPurchasingPowerValueTextView);
		}

		if (profitAndLossTextView != null) {
			double pl = Double.parseDouble(profitAndLoss);
			// shared two-decimal format, rounding towards zero
			if (AmountFormatter.truncatingFormat == null) {
				// Built once and cached on AmountFormatter, so later calls reuse it.
				AmountFormatter.truncatingFormat = new DecimalFormat("###,###,###,###,##0.00");
				AmountFormatter.truncatingFormat.setRoundingMode(RoundingMode.DOWN);
			}
			CurrencyTextBinder.setJoinedText(AmountFormatter.truncatingFormat.format(pl), " ", currencyCode, profitAndLossTextView);
		}

		if (totalEquityValueTextView != null) {
			// Rounding down truncates toward zero: 1234.567 shows as "1,234.56" and -1234.567 as
			// "-1,234.56".
			double totalEquity = Double.parseDouble(response.total_equity);
			if (AmountFormatter.truncatingFormat == null) {
				AmountFormatter.truncatingFormat = new DecimalFormat("###,###,###,###,##0.00");
				AmountFormatter.truncatingFormat.setRoundingMode(RoundingMode.DOWN);
			}
			CurrencyTextBinder.setJoinedText(AmountFormatter.truncatingFormat.format(totalEquity), " ", currencyCode, totalEquityValueTextView);
		}

		float pl = 0.0f;
		// Parsed again for the colour choice; an unparsable value leaves pl at 0, which keeps the
		// current colour.
		try {
			pl = Float.parseFloat(profitAndLoss);
		} catch (Exception ex) {

		}

		int textColour = profitAndLossTextView.getCurrentTextColor();

		// The 1e-12 margin treats zero as neither gain nor loss. Total equity takes the P/L
		// colour, not the colour of its own sign: pl "-5.2" paints both views with the down
		// colour.
		if (pl > 1e-12) {
			textColour = ThemeManager.instance.getUpTextColour();
		} else if (pl < -1e-12) {
			textColour = ThemeManager.instance.getDownTextColour();
		}

		profitAndLossTextView.setTextColor(textColour);
		totalEquityValueTextView.setTextColor(textColour);

	}
	
	@Override
	public final void onResponse(ApiRequest request, XMLApiResponseMessage response, int mode){
		
		// Each branch handles one response type; null and other types are ignored.
		if (response != null && response instanceof portfolio_response) {
			
			Activity activity = getActivity();

			portfolio_response model = (portfolio_response)response;
			model.validate();
			ListView portfolioListView = (ListView) getView().findViewById(R.id.accountPortfolioListView);
			// The adapter is made only when the list has none, and later replies reuse it.
			if (portfolioListView.getAdapter() == null) {
				adapter = createAdapter();
				portfolioListView.setAdapter(adapter);
			}

			if (model.product_pos != null) {
				ArrayList<portfolio_response_product>  dataObjects = new ArrayList<portfolio_response_product>(model.product_pos);
		
				// The copy is shallow, so clearing price here also clears it on the model's own
				// items; onQuoteUpdate sets prices again from pushed quotes.
				for (portfolio_response_product dataObject : dataObjects) {
					dataObject.price = null;
				}
				
				adapter.setDataObject(dataObjects);
		
				adapter.notifyDataSetChanged();
			}
			
			updateSummary(model);
			

			// Runs only when the server sends a last-updated time. The footer shows that time and
			// any running countdown is cancelled. The footer text is saved for onHide, and a new
			// countdown of the interval plus 100 starts if the interval is positive, e.g. 30000
			// gives 30100.
			if(response.getLastUpdated()!=null)
			{
				((ExtendedActivity)getActivity()).getFooterBarFragment().setLastUpdated(response.getLastUpdated());
				if(refreshTimer!=null)
				{
					refreshTimer.cancel();
				}
				savedFooterTime = footerTimeText.getText().toString();
				if(AuthManager.instance.getUserSetting().getPortfolioAutoRefreshTimeInterval() > 0)
				{
					refreshTimer = new ReloadCountDownTimer(this, AuthManager.instance.getUserSetting().getPortfolioAutoRefreshTimeInterval()+100,refreshButton,0).start();
				}
			}
			
			// Only for one fixed package name, a client_balance request for the logged-in account
			// is built and sent if it passes isValid; the client_balance_response branch below
			// shows the cash_withdraw value of such a reply.
			if(activity.getPackageName().toString().equals("hk.com.lanberel.casfh.trade"))
			{
				ApiRequest clientBalannceRequest = new ApiRequest();
				XMLRequestMessage requestMessage = clientBalannceRequest.getRequestMessage();
				
				requestMessage.a_type = "client_balance";
				requestMessage.client_acc_code = AuthManager.instance.getClientAccCode();
		
				if (clientBalannceRequest.isValid()) {
					
						AuthManager.instance.sendRequest(clientBalannceRequest);
					
						
				}
			}
			
			if (ExtendedApplication.isFlagH1)
			{
				// Builds one exchange/product key per position and makes this fragment the
				// callback of both stores. Any refresh is stopped before subscribing, and onShow
				// restarts it through RefreshHelper.start().
				productKeys=new ArrayList();
				ArrayList productSeletArryaList = new ArrayList();
		
				productPositions = model.product_pos;
				
				for (int i=0; i < productPositions.size(); i++)
				{
					portfolio_response_product productPosition = (portfolio_response_product)productPositions.get(i);
					productKeys.add(new ProductSubscription(productPosition.exchange_code,productPosition.product_code));
				}
				
				AccountSummaryStore.getInstance().setCallback(this);
				ClientStore.instance.setCallback(this);
				
				RefreshHelper refresher = RefreshHelper.instance;
				RefreshHelper.stopRefresh();
		
				if (ExtendedApplication.isFlagH1)
					refresher.subscribeWithFlags(productKeys, true, false,true);
				else	
					refresher.subscribe(productKeys, true);
			}
			
			
		} 
    	
		else if (response != null && response instanceof portfolio_phillip_response) {
			portfolio_phillip_response model = (portfolio_phillip_response)response;
	
			// Only the first limits entry is read, so the list must hold at least one.
			String ccy_string=model.limits.get(0).ccy;
			String buy_limit=model.limits.get(0).buy_limit;
			String buy_limit_balance=model.limits.get(0).buy_limit_balance;
			String sell_limit=model.limits.get(0).sell_limit;
			String sell_limit_balance=model.limits.get(0).sell_limit_balance;
			
			String buypass_flag=model.limits.get(0).buypass_flag;
			
	
	
			
			TextView hkdEqv_Textview = (TextView) getView().findViewById(R.id.hkdEqvTextView);
	
			TextView buyLimitValueTextView = (TextView) getView().findViewById(R.id.buyLimitValueTextView);
			TextView buyLimitBalanceValueTextView = (TextView) getView().findViewById(R.id.buyLimitBalanceValueTextView);
			TextView sellLimitValueTextView = (TextView) getView().findViewById(R.id.sellLimitValueTextView);
			TextView sellLimitBalanceValueTextView = (TextView) getView().findViewById(R.id.sellLimitBalanceValueTextView);
	
			if(hkdEqv_Textview!=null)
				hkdEqv_Textview.setText(""+ccy_string);
	
			int limit=-1;
	
			// Flags "0" to "3" map to 0 to 3; any other string gives -1, which leaves the four
			// limit texts unchanged.
			switch (buypass_flag)
			{
				case "0":
					limit=0;
					break;
				case "1":
					limit=1;
					break;
				case "2":
					limit=2;
					break;
				case "3":
					limit=3;
					break;
				default: limit=-1;
					break;
			}
	
			// 0 shows Bypass on all four, 1 shows all amounts, 2 bypasses buy and shows sell, and
			// 3 shows buy and bypasses sell.
			switch (limit)
			{
				case 0:
					buyLimitValueTextView.setText("Bypass");
					buyLimitBalanceValueTextView.setText("Bypass");
					sellLimitValueTextView.setText("Bypass");
					sellLimitBalanceValueTextView.setText("Bypass");
					break;
				case 1:
					buyLimitValueTextView.setText(""+AmountFormatter.formatAmount(buy_limit));
					buyLimitBalanceValueTextView.setText(""+AmountFormatter.formatAmount(buy_limit_balance));
					sellLimitValueTextView.setText(""+AmountFormatter.formatAmount(sell_limit));
					sellLimitBalanceValueTextView.setText(""+AmountFormatter.formatAmount(sell_limit_balance));
					break;
	
				case 2:
					buyLimitValueTextView.setText("Bypass");
					buyLimitBalanceValueTextView.setText("Bypass");
					sellLimitValueTextView.setText(""+AmountFormatter.formatAmount(sell_limit));
					sellLimitBalanceValueTextView.setText(""+AmountFormatter.formatAmount(sell_limit_balance));
					break;
	
				case 3:
					buyLimitValueTextView.setText(""+AmountFormatter.formatAmount(buy_limit));
					buyLimitBalanceValueTextView.setText(""+AmountFormatter.formatAmount(buy_limit_balance));
					sellLimitValueTextView.setText("Bypass");
					sellLimitBalanceValueTextView.setText("Bypass");
					break;
				default:
					break;
			}
	
	
	
			ListView portfolioListView = (ListView) getView().findViewById(R.id.accountPortfolioListView);
			// Unlike the other portfolio branch, each reply gets a new adapter, which replaces the
			// field only when the reply has positions.
			PortfolioAdapter adapter = createAdapter();
	
			ArrayList<portfolio_phillip_response_product_pos> dataObjects = model.product_pos;
	
			if (dataObjects != null) {
				adapter.setDataObject_philllip(dataObjects);
				this.adapter = adapter;
				portfolioListView.setAdapter(adapter);
	
				if (portfolioListView.getAdapter() != null) {
	
					adapter.notifyDataSetChanged();
				}
			}
	
		} else if (response != null && response instanceof generate_bio_otp_response) {
			generate_bio_otp_response model = (generate_bio_otp_response)response;
			// The OTP code is stored; a verify reply is cast but nothing more is done with it.
			this.setRandomCode(model.otp_random_code);
		} else if (response != null && response instanceof verify_bio_otp_response) {
			verify_bio_otp_response model = (verify_bio_otp_response)response;
		}else if (response != null && response instanceof client_balance_response) {

			try{
			client_balance_response model = (client_balance_response)response;

			TextView cash_withdraw = (TextView) getView().findViewById(R.id.availCashValueTextView);

			// The text is cleared first, so a reply without cash_withdraw shows empty rather than
			// an old value; any exception here is printed and swallowed.
			cash_withdraw.setText("");
			String cash_withdrawString=model.cash_withdraw;
			if(cash_withdrawString!=null){
				cash_withdraw.setText(AmountFormatter.formatAmount(cash_withdrawString));
			}
			}
			catch(Exception ex){ex.printStackTrace();}

		}
	}
	
	@Override
	public boolean handleEvent(int eventType,int eventCode,Object eventObj) {
		// Every event is reported as handled, with no action taken.
		return true;
	}
	
	@Override
	public final void onQuoteUpdate(HashMap updateItems)
	{
		Map summarys = AccountSummaryStore.infoMap;
		// Exchange and product codes arrive under keys 10000 and 10001, the price under 1 and a
		// status under 30.
		String exchange_code = (String) updateItems.get(10000);
		String product_code = (String) updateItems.get(10001);
		
		
		// Runs only after a flagged portfolio reply built productKeys; adapter is notified once
		// after the scan, even if no row matched.
		if (productKeys !=null)
		{
		    for (int i = 0; i < productPositions.size(); i++)
			{
		    	portfolio_response_product productPosition = (portfolio_response_product)productPositions.get(i);
				
		    	if (productPosition.exchange_code.equals(exchange_code))
				{		
					if (productPosition.product_code.equals(product_code))
					{
						if (ExtendedApplication.isFlagH1)
						{
								Map summary = AccountSummaryStore.infoMap;
								String price = (String) updateItems.get(1);
								
								try
								{
									// With no status entry, get returns null and equals throws;
									// the exception is printed and the pushed price is kept.
									String status_code = (String) updateItems.get(30);
									// status code "83" shows the price as zero
									if(status_code.equals("83"))
										price = "0.00";
								}catch (Exception e)
								{
									e.printStackTrace();
								}

								
								double newValue = Double.parseDouble(price);
								double qty  = Double.parseDouble(productPosition.qty);
								// Market value is quantity times price: qty "2000" at "1.25" gives
								// mv "2500.0" through Double.toString.
								double mv = qty * newValue;
								
								portfolio_response_product data = adapter.getPortfolioProduct(i);
								data.mv = Double.toString(mv);
								data.price=price;
						
						}
					}
					
				}
				
			}
		
			adapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public final void onDataCleared()
	{
		
	}

	public void setRandomCode(String pRandomCode) {
		this.randomCode = pRandomCode;
	}

	public String getRandomCode() {
		return randomCode;
	}


	@Override
	public void applyTheme() {
		TextView portfolioTitleTextView = (TextView) getView().findViewById(R.id.headerTextView);
		// Only the header title is themed.
		ThemeManager.applyTheme(portfolioTitleTextView, false, false, -1);
	}

	@Override
	public final void onShow() {
		// With the app's showFooter flag set, the footer bar is shown and any menu bar is hidden.
		if(ExtendedApplication.instance.showFooter){
			((ExtendedActivity)getActivity()).getFooterBarFragment().setVisible(true);
			if(((ExtendedActivity)getActivity()).getMenuBarFragment() != null){
				((ExtendedActivity)getActivity()).getMenuBarFragment().setVisible(false);
			}
		}
		
		// This fragment becomes AuthManager's callback and UI context until onHide clears both.
		AuthManager.instance.setCallback(this);
		AuthManager.instance.setUIContext((ExtendedActivity)getActivity());
		
		ListView mainListView = (ListView)getActivity().findViewById(R.id.accountPortfolioListView);
		if(mainListView != null){
			// Clicks go to a ListItemClickListener with code 4, and the adapter kept from an
			// earlier reply, if any, is put back on the list.
			mainListView.setOnItemClickListener(new ListItemClickListener(this, 4));
			if(adapter != null){
				mainListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		
		if(AuthManager.instance.getUserSetting().PortfolioShowLoading())
			((ExtendedActivity)getActivity()).showProgress(false);
		
		// Refreshing restarts each time the fragment is shown.
		RefreshHelper.start();
	}
	@Override
	public final void onHide() {
		
		AuthManager.instance.setCallback(null);
		AuthManager.instance.setUIContext(null);
		
		// Store callbacks and quote refresh are cleared only on the flagged path that set them.
		if (ExtendedApplication.isFlagH1)
		{
			AccountSummaryStore.getInstance().setCallback(null);
			ClientStore.instance.setCallback(null);
			RefreshHelper.stopRefresh();
		}

		if(refreshTimer!=null)
		{
			refreshTimer.cancel();
			// Restores the footer text saved before the countdown.
			footerTimeText.setText(savedFooterTime);
		}
	}
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity();
		// The menu bar, if any, is hidden, and the footer's current time text is saved.
		if(((ExtendedActivity) getActivity()).getMenuBarFragment() != null){
			((ExtendedActivity) getActivity()).getMenuBarFragment().setVisible(false);
		}
		footerTimeText = ((ExtendedActivity)getActivity()).getFooterBarFragment().getRightFooterBarTimeTextView();
		if(footerTimeText!=null)
		{
			savedFooterTime = footerTimeText.getText().toString();
		}
		refreshButton = (ImageButton) getView().findViewById(R.id.portfolioRefreshButton);
		// The refresh button comes from this layout when present, else from the action bar; its
		// clicks go to a ClickDispatcher with code 8.
		if(refreshButton==null)
			refreshButton =((ExtendedActivity) getActivity()).getActionBarFragment().getPortfolioRefreshButton();
		if(refreshButton!=null)
			refreshButton.setOnClickListener(new ClickDispatcher(this, 8));
	}

	
}
