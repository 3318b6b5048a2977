/*
 * An order ticket screen where the user picks a stock, enters a price and quantity, and chooses
 * Buy or Sell. Three inputs feed it: product picks through onProductLite, quote maps through
 * setDataList and portfolio responses through setPortfolioDataResponse. From these it works out
 * the buying power, the lot size and the largest whole-lot quantity, and the quarter, third, half
 * and all buttons fill the quantity from that result. Two broadcast receivers are tied to the
 * lifecycle: the price receiver from activity creation to view destruction, and the condition
 * receiver from start to stop. While the fragment is resumed it is reachable through a static
 * shared instance.
 */
package hk.com.lanberel.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.manager.AppUtil;
import hk.com.lanberel.manager.DialogClickHandler;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.SettingManager;
import hk.com.lanberel.uiview.PressedEffectButton;
import hk.com.lanberel.xml.model.OrderInputOrderModel;
import hk.com.lanberel.xml.model.portfolio_response;
import hk.com.lanberel.xml.model.portfolio_response_cash;
import hk.com.lanberel.xml.model.portfolio_response_product;
import hk.com.lanberel.xml.model.product_lite_response_product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import base.BaseFragment;
import app.callback.ClientSelectDialog;
import app.callback.ProductLiteListener;
import app.receiver.AmountFormatter;
import app.receiver.ReceiverRegistry;
import app.util.AppContext;
import app.wrapper.TradeWrapper;
import core.OrderSubmitter;
import settings.ConditionSettings;
import api.AccountSummaryStore;
import store.ExchangeRateType;
import util.StringUtils;

/**
 * Order input view for CN trading: stock, price and quantity entry with
 * buy/sell side selection.
 */
public final class OrderInputFragment extends BaseFragment implements
		ProductLiteListener {
	
	/**
	 * Wires the views that onCreateView looked up. It therefore needs onCreateView to have run
	 * first, and it needs the fragment arguments to carry "currentMarket".
	 */
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		hashCode();
		
			// onCreateView reuses rootView, so this flag stops a recreated activity from adding a
			// second set of listeners to the same views. Only this block sets it, and nothing in
			// this class clears it.
			if (!initialized) {
				
					// Starts on the bid colour to match the Buy default; updateSideButtons later
					// switches it to the ask colour for Sell.
					conditionColorAttr = R.attr.cn_trade_condition_bid_background_color;
					// Only when no special package-name match applies do the buy and confirm
					// buttons take the theme's bid colour here.
					if (!isSpecialBrand())
					{
						int bidColor = AppUtil.getThemeColor(ExtendedApplication.topActivity,
								R.attr.cn_trade_condition_bid_background_color);
						buyInfoButton.setBackgroundColor(bidColor);
						confirmButton.setBackgroundColor(bidColor);
					}
					
				stockCodeEdit.setFocusable(true);
				// Buy is the default side. An EXTRA_SIDE value on the launching intent replaces
				// it.
				side = "Buy";
				// a ticket opened for a side starts on it (TradeWrapper's Buy/Sell, the quote's Buy/Sell, a held position sells)
				if (getActivity().getIntent().hasExtra(TradeWrapper.EXTRA_SIDE)) {
					side = getActivity().getIntent().getStringExtra(TradeWrapper.EXTRA_SIDE);
				}
				inputMode = "input";
				
				// Language setting 201 hides inputEnd; every other value leaves it shown.
				if (SettingManager.instance.getLanguageSetting()==201) {
					inputEnd.setVisibility(View.GONE);
				}
				
				boolean debugEnabled = ExtendedApplication.isDebugEnabled;
	
					// The trigger and stop-limit price fields start disabled and drawn at half
					// opacity.
					triggerPriceEdit.setEnabled(false);
					triggerPriceEdit.setAlpha((float) 0.5);
					stopLimitPriceEdit.setEnabled(false);
					stopLimitPriceEdit.setAlpha((float) 0.5);
				titleView.setText(R.string.CN_trade_input_available);
				
					Bundle b = getArguments();
					// market must be set here, because setMaxQuantity and updateStockCode call
					// equals and equalsIgnoreCase on it.
					market = b.getString("currentMarket");
				
				// Both quantities start as the text "0", and the amount view shows 0 until a quote
				// or portfolio arrives.
				maxQuantityText = "0";
				lastQuantityText = "0";
				amountText.setText("0");
				
				// Watcher code 0 is for price and 2 is for quantity, so one watcher class handles
				// both fields.
				priceEdit.addTextChangedListener(new InputTextWatcher(this, 0));
				quantityEdit.addTextChangedListener(new InputTextWatcher(this, 2));
				
				// Each clickable view gets its own integer code, so one listener class can tell
				// the views apart.
				priceMinusLayout.setOnClickListener(new OrderInputClickListener(this, 11));
				
				pricePlusLayout.setOnClickListener(new OrderInputClickListener(this, 12));
				
				amountMinusLayout.setOnClickListener(new OrderInputClickListener(this, 13));
				
				amountPlusLayout.setOnClickListener(new OrderInputClickListener(this, 14));
									
				stockCodeEdit.setOnTouchListener(new androidx.appcompat.widget.InputTouchListener(this, 2));
			
				Resources resources = getResources();
				DisplayMetrics metrics = resources.getDisplayMetrics();  
				// Converts pixels to scaled pixels using the scaled density, e.g. a 48 px text at
				// density 3.0 gives 16.
				textSizeScale = stockCodeEdit.getTextSize() / metrics.scaledDensity;  
				stockCodeEdit.addTextChangedListener(new AutoSizeTextWatcher(this));		
				
				orderValidityButton.setOnClickListener(new XmlConstraint(this));
				
				orderTypeButton.setOnClickListener(new OrderInputClickListener(this, 0));

				// Init Position Button
				positionChoice1Button.setOnClickListener(new OrderInputClickListener(this, 1));
				positionChoice2Button.setOnClickListener(new OrderInputClickListener(this, 2));
				positionChoice3Button.setOnClickListener(new OrderInputClickListener(this, 3));
				positionChoice4Button.setOnClickListener(new OrderInputClickListener(this, 4));

				buyInfoButton.setOnClickListener(new OrderInputClickListener(this, 5));
				sellInfoButton.setOnClickListener(new OrderInputClickListener(this, 6));
				
				confirmButton.setOnClickListener(new OrderInputClickListener(this, 7));
				
				// The parse sits in a try because portfolioResponse may still be null here, or its
				// value may not be numeric. In that case availableCash keeps its current value,
				// 0.0 the first time.
				try {
					availableCash = Double.parseDouble(portfolioResponse.avail_pp_e);					
				} catch (Exception e) {
					e.printStackTrace();
				}
	
				// Negative buying power is clamped to zero, so the later lot maths never yields a
				// negative quantity.
				if (availableCash < 0) {
					availableCash = 0.00;
				}
				
				// The condition button is hidden when the feature flag is off, but it still gets
				// its listener below.
				if (!ExtendedApplication.isConditionOrderEnabled) {
					conditionButton.setVisibility(View.GONE);
				}
				
				conditionButton.setOnClickListener(new OrderInputClickListener(this, 8));
				conditionSelectButton.setOnClickListener(new OrderInputClickListener(this, 9));
	
				helpImageButton.setOnClickListener(new OrderInputClickListener(this, 10));
	
				initialized = true;
	
			}
		
		// Runs on every activity creation, outside the initialized block; onDestroyView removes
		// this receiver.
		IntentFilter filter = StringUtils.createIntentFilter("CNReloadPrice");
		ReceiverRegistry.register(AppContext.getGlobalContext(), priceReceiver, filter);
		
	}
	
	/**
	 * A newly picked product clears the previous ticket, resets the shared condition settings for
	 * it and asks for the product's data again.
	 */
	@Override
	public final void onProductLite(product_lite_response_product product) {
		// The fields are emptied first, so values from the previous product are not combined with
		// the new one.
		stockCodeEdit.setText("");
		priceEdit.setText("");
		quantityEdit.setText("");
		amountText.setText("0");
		totalCashView.setText("");
		
		AppContext.getGlobalContext().sendBroadcast(new Intent("clearBidAskData"));
						
		// The settings are cleared before the new code, name and exchange are stored, so no
		// condition values from the earlier product remain.
		ConditionSettings.getInstance().clear();
		OrderSubmitter.log(product);
		ConditionSettings.getInstance().setProduct_code(product.product_code);
				
		productName = product.name;
		ConditionSettings.getInstance().setProduct_name(productName);
		ConditionSettings.getInstance().setExchange_code(product.exchange_code);
		
			stockCodeEdit.setText(product.product_code + "  " + productName);
		
		{			
			// A null lot size keeps the previous one. The text must be a plain integer such as
			// "100", because "100.0" makes Integer.parseInt throw.
			String lot_size = product.lot_size;
			if (lot_size != null) {
				lotSizeText = lot_size;
				lotSize = Integer.parseInt(lot_size);
			}
		}
		
		// Buying power here comes from the condition settings' total cash, with no rate
		// conversion, unlike setMaxQuantity.
		availableCash = Double.parseDouble(ConditionSettings.getInstance().getTotal_cash());
		if (availableCash < 0) {
			availableCash = 0.00;
		}
		
			// The reload request carries the current market as its "currentMarket" extra.
			AppContext.getGlobalContext().sendBroadcast(
					AppContext.createBroadcastIntent("CNReloadStock", "currentMarket", market));
	}
	
	/**
	 * Returns the field's text, which after a pick is the code followed by the name. Before the
	 * view is inflated it returns "".
	 */
	public String getStockCode() {
		if (stockCodeEdit != null)
			return stockCodeEdit.getText().toString();
		else return "";
	}
	
	@Override
	public final void onInputClear() {
	}
	
	@Override
	public final void onInputReset() {
	}
	
	@Override
	public final void onDataRefresh() {
	}
	
	/**
	 * data must be non-null. A null product_pos keeps the previous position list. The maximum
	 * quantity and order value are worked out again from it.
	 */
	public void setPortfolioDataResponse(portfolio_response data) {
		// a Sell ticket whose first quote pressed Sell before any positions had come: pressed again once they come
		boolean sellBeforePositions = portfolioResponse == null && side.equals("Sell") && !needsPriceFill;
		portfolioResponse = data;

		// A response with no position list keeps productPositions as it was.
		if (portfolioResponse.product_pos != null) {
			productPositions = portfolioResponse.product_pos;
		}		
		// the buying power just sent, in lots at the price on the form
		setMaxQuantity(this, stripCommas(priceEdit.getText().toString()), stripCommas(quantityEdit.getText().toString()));
		// The click is repeated only after the new data and the recomputed maximum are in place.
		if (sellBeforePositions) {
			sellInfoButton.performClick();
		}
	}
	
	/**
	 * Recomputes buying power in the market's currency and the order value. For Buy it also
	 * recomputes the largest whole-lot quantity. price and quantity are expected without commas.
	 */
	public static void setMaxQuantity(OrderInputFragment fragment, String price, String quantity) {
		
		// Before any portfolio arrives nothing is computed, and the views keep their text.
		if (fragment.portfolioResponse == null) {
			return;
		}
		
		ExchangeRateType rate = ExchangeRateType.DEFAULT;
		String str = "";
		String availableCurrency = "0";
		
		// HKEX maps to HKD, SHA and SZA map to CNY, and US maps to USD. Any other market keeps
		// "0", which matches a cash entry only if one has that currency code.
		if (fragment.market.equals("HKEX")) {
			availableCurrency = "HKD";
		} else if (fragment.market.equals("SHA") || fragment.market.equals("SZA")) {
			availableCurrency = "CNY";
		} else if (fragment.market.equals("US")) {
			availableCurrency = "USD";
		}
		
		// The loop has no break, so if several cash entries share the currency, the last one's
		// rate is used.
		for (int i = 0; i < fragment.portfolioResponse.cash_pos.size(); i++){
			portfolio_response_cash item = fragment.portfolioResponse.cash_pos.get(i);			
			if(availableCurrency.equals(item.ccy)){
				str = item.rate;
			}
		}
		
		// With no rate for the currency, the maximum and buyable lots drop to zero and the amount
		// view shows a formatted 0.
		if(str.length() <= 0){
				fragment.maxQuantityText = "0";
				fragment.buyableLots = 0;
				fragment.amountText.setText(AmountFormatter.formatAmount(3, "0"));
		}else{			
				// Buying power is divided by the currency's rate, e.g. "10000" / "2" gives 5000. A
				// null buying power keeps the previous availableCash.
				String buyingPower = fragment.portfolioResponse.avail_pp_e;
				if (buyingPower != null) {
					// convert the buying power with the market currency rate
					fragment.availableCash = Double.parseDouble(buyingPower) / Double.parseDouble(str);
					if (fragment.availableCash < 0) {
						fragment.availableCash = 0.00;
					}
				}
		
				// For example, quantity 300 at price 12.50 gives "3750.00". Empty or non-numeric
				// input throws here, is logged, and leaves the total view unchanged.
				try {
					 // total order value
					 String value = String.format(Locale.US, "%.2f", Double.parseDouble(quantity) 
							 * Double.parseDouble(price));
					
					 fragment.totalCashView.setText(AmountFormatter.formatAmount(3, value));	
				} catch (Exception e) {
					 e.printStackTrace();
				}
					
				// Only Buy recomputes the maximum from cash. A Sell ticket keeps its current
				// buyableLots and maxQuantityText.
				if (fragment.side.equals("Buy")) {
					try {
						double quantityByCash = fragment.availableCash / Double.parseDouble(price);	
						int lots = (int) Double.parseDouble(fragment.lotSizeText);
						fragment.lotSize = lots;
						
						// The cast applies before the division, so it truncates shares to an int
						// and then to whole lots. For example, 5000 / 4.05 ≈ 1234.5 becomes 1234,
						// and 1234 / 100 gives 12 lots, or 1200 shares.
						fragment.buyableLots = (int) quantityByCash / lots;
						
						fragment.maxQuantityText = String.valueOf(fragment.buyableLots * lots);
						fragment.amountText.setText(AmountFormatter.formatAmount(3, fragment.maxQuantityText));
					} catch (Exception d) {
						d.printStackTrace();
					}
				}
		}
		
	}
	
	/**
	 * The inflated view is cached in rootView and its views are looked up once. Later calls return
	 * the same view without inflating again.
	 */
	@Override
	public final View onCreateView(LayoutInflater p_laytInflt, ViewGroup p_attachmentPnt, Bundle data) {
		if (rootView == null) {
			rootView = p_laytInflt.inflate(R.layout.view_cn_trade_input, p_attachmentPnt, false);
			amountText = (TextView) rootView.findViewById(R.id.inputTradeTextView4);
			inputEnd = (TextView) rootView.findViewById(R.id.inputEnd);
			orderValidityButton = (PressedEffectButton) rootView.findViewById(R.id.orderValidityButton);
			orderTypeButton = (PressedEffectButton) rootView.findViewById(R.id.orderTypeButton);
			priceMinusLayout = (RelativeLayout) rootView.findViewById(R.id.input_price_minus);
			pricePlusLayout = (RelativeLayout) rootView.findViewById(R.id.input_price_plus);
			amountMinusLayout = (RelativeLayout) rootView.findViewById(R.id.input_amount_minus);
			amountPlusLayout = (RelativeLayout) rootView.findViewById(R.id.input_amount_plus);
			
			stockCodeEdit = (EditText) rootView.findViewById(R.id.inputEditText1);
			priceEdit = (EditText) rootView.findViewById(R.id.inputEditText2);
			quantityEdit = (EditText) rootView.findViewById(R.id.inputEditText3);


			positionChoice1Button = (PressedEffectButton) rootView.findViewById(R.id.position_choice1);
			positionChoice2Button = (PressedEffectButton) rootView.findViewById(R.id.position_choice2);
			positionChoice3Button = (PressedEffectButton) rootView.findViewById(R.id.position_choice3);
			positionChoice4Button = (PressedEffectButton) rootView.findViewById(R.id.position_choice4);
						
			conditionSelectButton = (PressedEffectButton) rootView.findViewById(R.id.conditionSelectButton);
			triggerPriceEdit = (EditText) rootView.findViewById(R.id.triggerPriceEditText);
			stopLimitPriceEdit = (EditText) rootView.findViewById(R.id.stopLimitPriceEditText);
			buyInfoButton = (PressedEffectButton) rootView.findViewById(R.id.infoButtonBuy);
			sellInfoButton = (PressedEffectButton) rootView.findViewById(R.id.infoButtonSell);
			confirmButton = (PressedEffectButton) rootView.findViewById(R.id.confirmButton);
			conditionButton = (PressedEffectButton) rootView.findViewById(R.id.conditionButton);
			totalCashView = (TextView) rootView.findViewById(R.id.totalCashValue);
			titleView = (TextView) rootView.findViewById(R.id.inputTitle);
			
			inputDetailLayout = (LinearLayout) rootView.findViewById(R.id.inputDetailLayout);
			conditionDetailLayout = (LinearLayout) rootView.findViewById(R.id.conditionDetail);
      
			helpImageButton = (ImageButton) rootView.findViewById(R.id.helpImage);			  
		}
	       
		return rootView;
	}
	
	@Override
	public final void onStop() {
		
		super.onStop();		
		
		try {
			AppContext.getGlobalContext().unregisterReceiver(conditionReceiver);
		} catch (Exception e) {
			// receiver may not be registered
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Registered on every start, as onStop removes it. onStop unregisters it inside a try,
		// because it may not be registered at that point.
		IntentFilter filter = StringUtils.createIntentFilter("CNChangedConditionalOrder");
		ReceiverRegistry.register(AppContext.getGlobalContext(), conditionReceiver, filter);
	}
	
	/**
	 * Paired with the price receiver registration in onActivityCreated.
	 */
	@Override
	public void onDestroyView() {
		ReceiverRegistry.unregister(priceReceiver);
		super.onDestroyView();
	}
	
	/**
	 * Shows a one-button alert with the input warning message; the OK button's handler gets code
	 * 4.
	 */
	public static void showInputWarning(OrderInputFragment fragment) {
		AlertDialog.Builder b = new AlertDialog.Builder(fragment.getActivity());
		b.setMessage(R.string.CN_trade_input_warning_message);
		b.setPositiveButton(R.string.alert_ok_title, new DialogClickHandler(4));
		b.show();
	}
	
	/**
	 * Recolours the buy and sell buttons for the chosen side. The colours depend on the theme and
	 * on substrings of the app's package name.
	 */
	public static void updateSideButtons(OrderInputFragment s, String side){
		int active = AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_selected_button);
		int deactive = AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_unselected_button);
		int altActive = AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_elong_selected_button);
		int redActive = AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_input_geosec_red_selected_button);
		int colorBid = AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_condition_bid_background_color);
		int colorAsk = AppUtil.getThemeColor(ExtendedApplication.topActivity, R.attr.cn_trade_condition_ask_background_color);
		
		// Matches only lowercase "buy" or "sell". Any other value, including the field's own "Buy"
		// or "Sell", changes nothing.
		if (side.equals("buy")) {
			
			if(ExtendedApplication.topActivity.getPackageName().contains("redharbor")) {
				s.sellInfoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				s.buyInfoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				s.buyInfoButton.setBackgroundColor(active);
				s.sellInfoButton.setBackgroundColor(deactive);
			} else if (ExtendedApplication.topActivity.getPackageName().contains("bluepeak")) {
				s.buyInfoButton.setTextColor(Color.parseColor("#FFFFFFFF"));
				s.sellInfoButton.setTextColor(Color.parseColor("#FF000000"));
				s.buyInfoButton.setBackgroundColor(active);
				s.sellInfoButton.setBackgroundColor(deactive);
			} else {							
				s.buyInfoButton.setBackgroundColor(colorBid);
				s.sellInfoButton.setBackgroundColor(deactive);
				s.conditionColorAttr = R.attr.cn_trade_condition_bid_background_color;
				if(s.inputMode.equals("input")) s.confirmButton.setBackgroundColor(colorBid);
			}
		} else if (side.equals("sell")) {
			
			if(ExtendedApplication.topActivity.getPackageName().contains("northwind")) {
				s.buyInfoButton.setBackgroundColor(deactive);
				s.sellInfoButton.setBackgroundColor(altActive);
			} else if (ExtendedApplication.topActivity.getPackageName().contains("bluepeak")) {
				s.sellInfoButton.setTextColor(Color.parseColor("#FFFFFFFF"));
				s.buyInfoButton.setTextColor(Color.parseColor("#FF000000"));
				s.buyInfoButton.setBackgroundColor(deactive);
				s.sellInfoButton.setBackgroundColor(active);
			} else {
				s.buyInfoButton.setBackgroundColor(deactive);
				s.sellInfoButton.setBackgroundColor(colorAsk);
				s.conditionColorAttr = R.attr.cn_trade_condition_ask_background_color;
				if(s.inputMode.equals("input")) s.confirmButton.setBackgroundColor(colorAsk);
			}
			
			// This check runs after the three-way choice above, so for this package name it
			// overrides those background colours and sets the 16/18 dp text sizes.
			if(ExtendedApplication.topActivity.getPackageName().contains("redharbor")) {
				s.buyInfoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				s.sellInfoButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				s.buyInfoButton.setBackgroundColor(deactive);
				s.sellInfoButton.setBackgroundColor(redActive);
			}
		} 
	}	
	
	/**
	 * True when the package name contains any one of three substrings. These are the same
	 * substrings that select the special colour branches in updateSideButtons.
	 */
	public static boolean isSpecialBrand() {
		return (ExtendedApplication.topActivity.getPackageName().contains("northwind") ||
				ExtendedApplication.topActivity.getPackageName().contains("bluepeak") ||
				ExtendedApplication.topActivity.getPackageName().contains("redharbor"));
	}
	
	/**
	 * Created in the field initialisers, so both receivers exist before any lifecycle method
	 * registers them.
	 */
	public final InputReceiver priceReceiver = new InputReceiver(this, 1);
	
	public final InputReceiver conditionReceiver = new InputReceiver(this, 0);
	
	public String productCode;
		
	public PressedEffectButton orderValidityButton;
	
	public PressedEffectButton orderTypeButton;
	public RelativeLayout priceMinusLayout;
	public RelativeLayout pricePlusLayout;
	public RelativeLayout amountMinusLayout;
	public RelativeLayout amountPlusLayout;
	public EditText stockCodeEdit;
	public EditText priceEdit;
	public EditText quantityEdit;

	// position tab
	public PressedEffectButton positionChoice1Button;
	public PressedEffectButton positionChoice2Button;
	public PressedEffectButton positionChoice3Button;
	public PressedEffectButton positionChoice4Button;
	public TextView amountText;
	public TextView totalCashView;
	public TextView inputEnd;

	public String market;
	public ImageButton helpImageButton;
	
	public PressedEffectButton buyInfoButton;
	public PressedEffectButton sellInfoButton;
	public PressedEffectButton confirmButton;
	public PressedEffectButton conditionButton;	
	public PressedEffectButton conditionSelectButton;
	public float textSizeScale;
	public EditText triggerPriceEdit;
	public EditText stopLimitPriceEdit;
	public LinearLayout inputDetailLayout;
	public LinearLayout conditionDetailLayout;
		
	public TextView titleView;

	public String[] keyTitle;
	public String[] valueTitle;
	public String[] listTitle;
	public String exchangeCode;
	
	public String productName;
	
	public String side;
	
	public OrderInputOrderModel orderModel;
	/**
	 * Buying power used in the whole-lot maths. Every place that sets it clamps it to at least
	 * zero.
	 */
	public double availableCash = 0.0;
	public String priceText;
	public String lotSizeText;
	/**
	 * Starts at 1 until a lot size arrives from a product or quote.
	 */
	public int lotSize = 1;
	/**
	 * Whole lots affordable at the current price; setAmount takes a fraction of this on Buy.
	 */
	public int buyableLots;
	public int sellableLots;
	
	public String maxQuantityText;
	public String lastQuantityText;
	public String inputMode;
	public String lastPriceText;
	public String lastAmountText;
	
	public String initialAmountText;
	/**
	 * When true, the next matching quote writes its price into the price field, presses the
	 * current side's button, and lets updateStockCode rewrite the stock field. updateStockCode
	 * then clears the flag.
	 */
	public boolean needsPriceFill = false;
	public String lastFieldText;
	public ClientSelectDialog presenter;

	// Basic UI reference configuration
	public View rootView;

	public ArrayList<portfolio_response_product> productPositions;
	public int conditionColorAttr;
	public boolean initialized = false;	

	public portfolio_response portfolioResponse = null;
	public String stockCodeCache = "";
	
	/**
	 * Applies a quote map only if it is for the current product. The entry under 10001 must equal
	 * productCode and the one under 10000 must equal exchangeCode; productCode and exchangeCode
	 * must be non-null.
	 */
	public void setDataList(HashMap<Integer, String> dataList) {		
		maxQuantityText = "0";
		conditionButton.setEnabled(true);
		
		// decide to use the default or the localized stock name
		HashMap<Integer, String> map = dataList;
		String name;
			
		if (productCode.equals(map.get(10001)) && exchangeCode.equals(map.get(10000))) {

			// The localized name is used only when the feature is on, the app language is not 1
			// and the exchange is not US. If no localized name is found, the name under 2 is used.
			if (!ExtendedApplication.isLocalizedNameEnabled || (LanguageManager.instance.getCurrentAppLangauge()==1 || exchangeCode.equalsIgnoreCase("US"))) {
					productName = map.get(2);
				} else {	
					name = AccountSummaryStore.getInstance().getValue(map, 25);
					productName = (name == null ? map.get(2) : name);
			}
				
			if (productName == null)
				productName = "";			
			
			priceText = map.get(1);
			if (needsPriceFill) {
				// A missing price, or one with characters other than digits, dots and commas,
				// writes "0" instead.
				if (priceText == null || priceText.isEmpty() || !(priceText.matches("[0-9.,]+") )) {
					priceEdit.setText("0");
				} else {
					priceEdit.setText(priceText);
				}
			}
			
			lotSizeText = map.get(9);			
			// For example, 5000 cash / "12.50" gives 400 shares, and lot 100 gives 4 lots, so the
			// maximum is "400". On a parse failure buyableLots becomes 0 and the maximum stays "0"
			// from the start of the method.
			try {
			// update available quantity
			double quantity = availableCash / Double.parseDouble(stripCommas(priceText));			
			
			lotSize = (int) Double.parseDouble(lotSizeText);
			
			buyableLots = (int) quantity / lotSize;
			
			maxQuantityText = String.valueOf(buyableLots * lotSize);
			} catch (Exception e) {
				e.printStackTrace();
				buyableLots = 0;
			}
			
			// The amount view shows the maximum only on Buy.
			if(side.equals("Buy"))
				amountText.setText(AmountFormatter.formatAmount(3, maxQuantityText));			
			
			positionChoice1Button.setEnabled(true);
			positionChoice2Button.setEnabled(true);
			positionChoice3Button.setEnabled(true);
			positionChoice4Button.setEnabled(true);
			
			// A preset fraction tag such as "half" is applied once the lots are known.
			if (initialAmountText != null) {
				setAmount(initialAmountText);
			}
			
			if (needsPriceFill) {
				if (side.equals("Buy")) {
					buyInfoButton.performClick();
				} else {
					sellInfoButton.performClick();
				}	
			}
			
			Activity activity = getActivity();
			
			// An intent price replaces the quote price just set above, because it is written after
			// it.
			String price = activity.getIntent().getStringExtra("initPrice");
			if (price != null) {
				priceEdit.setText(activity.getIntent().getStringExtra("initPrice"));
				// once: the quotes that follow, or another stock's, leave the price that the field then holds
				activity.getIntent().removeExtra("initPrice");
			}
		}
		// Runs whether or not the quote matched, so the stock field and lot-size text are still
		// refreshed.
		updateStockCode(productCode, productName);	
		
	}

	public void setStreamingQuoteData(ExchangeRateType data) {
	}
	
	/**
	 * Highlights one fraction button: "all" marks the first, "half" the second, "third" the third
	 * and "fourth" the fourth. Any other tag changes nothing.
	 */
	public void setSelectbutton(String positionBtnTag){

		if (positionBtnTag.equals("half")) {
			positionChoice1Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
			positionChoice2Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_selected_background_color));
			positionChoice3Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
			positionChoice4Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
		} else if (positionBtnTag.equals("third")) {
			positionChoice1Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
			positionChoice2Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
			positionChoice3Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_selected_background_color));
			positionChoice4Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
		} else if (positionBtnTag.equals("fourth")) {
			positionChoice1Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
			positionChoice2Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
			positionChoice3Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
			positionChoice4Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_selected_background_color));
		} else if (positionBtnTag.equals("all")) {
			positionChoice1Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_selected_background_color));					
			positionChoice2Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
			positionChoice3Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
			positionChoice4Button.setBackgroundColor(AppUtil.getThemeColor(ExtendedApplication.getActivityFromFragment(this), R.attr.cn_trade_input_textview_background_color));
		}
	}
	
	/**
	 * Fills the quantity with whole lots using integer division. For example, 10 buyable lots with
	 * "fourth" gives 2 lots, and at lot size 100 that is "200". Sell uses sellableLots instead.
	 */
	public void setAmount(String position) {	
		if (stripCommas(amountText.getText().toString()) == null || stripCommas(amountText.getText().toString()) == null) {
			return;
		}
		int quantity = 0;
		
		// quantity is a share of the buyable (Buy) or sellable (Sell) lots
		if (position.equals("fourth")) {
			if (side.equals("Buy")) {
				quantity = buyableLots / 4;
			} else {
				quantity = sellableLots / 4;
			}
			quantityEdit.setText(AmountFormatter.formatAmount(3, String.valueOf(quantity * lotSize)));
		} 
		else if (position.equals("third")) {
			if (side.equals("Buy")) {
				quantity = buyableLots / 3;
			} else {
				quantity = sellableLots / 3;
			}
			quantityEdit.setText(AmountFormatter.formatAmount(3, String.valueOf(quantity * lotSize)));
		} 
		else if (position.equals("half")) {
			if (side.equals("Buy")) {
				quantity = buyableLots / 2;
			} else {
				quantity = sellableLots / 2;
			}
			quantityEdit.setText(AmountFormatter.formatAmount(3, String.valueOf(quantity * lotSize)));
		}
		else if (position.equals("all")) {
			if (side.equals("Buy")) {
				quantity = buyableLots;
			} else {
				quantity = sellableLots;
			}
			quantityEdit.setText(AmountFormatter.formatAmount(3, String.valueOf(quantity * lotSize)));
		}
	}
	
	/**
	 * The stock field is rewritten only when it is blank or a price fill is pending. orderModel
	 * must exist at that point, because its product name is set.
	 */
	public final void updateStockCode(String code, String stockName) {
		if (stockCodeEdit.getText().toString().trim().length() == 0 || needsPriceFill) {
			if (code != null && stockName != null && code.length() == 0 && stockName.length() == 0) {
				stockCodeEdit.setText("");
			} else {
				stockCodeEdit.setText(code + " " + stockName);
			}
			
			needsPriceFill = false;
			
			productName = stockName;
			
			orderModel.product_name = stockName;
		}
		
		// The market overrides lotSizeText after setDataList read it from the quote: US gives "1"
		// and SHA gives "100", ignoring case. setMaxQuantity later parses this text.
		if (market.equalsIgnoreCase("us")) {
			lotSizeText = "1";
		}else if (market.equalsIgnoreCase("sha"))
		{
			lotSizeText = "100";
		}		
		
	}

	/**
	 * Removes every comma, e.g. "1,234.50" becomes "1234.50".
	 */
	public static String stripCommas(String value) {
		try {
			return value.replaceAll(",", "");
		} catch (NumberFormatException e) {
			return "NAN";
		}
	}
	
	/**
	 * Returns false for a null model. It also returns false for a GTD or GTW order with no expiry
	 * date, after showing that validity's alert, and for any throwable. All other orders pass.
	 */
	public final boolean validateExpiryDate(OrderInputOrderModel model) {
		if (model == null) {
			return false;
		}
		try {
			// GTD and GTW orders need an expiry date
			if ("GTD".equals(model.order_validity)) {
				String expiryDate = model.order_expiry_date;
				if (expiryDate == null || expiryDate.isEmpty()) {
					AppUtil.showResourceAlert(getActivity(), R.string.alert_empty_date_gtd);
					return false;
				}
			} else if ("GTW".equals(model.order_validity)) {
				String expiryDate = model.order_expiry_date;
				if (expiryDate == null || expiryDate.isEmpty()) {
					AppUtil.showResourceAlert(getActivity(), R.string.alert_empty_date_gtw);
					return false;
				}
			}
			return true;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}
	   

	/** Order type codes of the exchange and their titles, index-aligned; set by TradeDetailFragment. */
	public String[] orderTypes = new String[0];
	public String[] orderTypeTitles = new String[0];
	/** Condition of the order: "" (now), SL, UT, DT or OCO. */
	public String orderSubType = "";

	/** The order form while it is shown, else null. */
	public static OrderInputFragment sharedInstance;

	public static OrderInputFragment getSharedInstance() {
		return sharedInstance;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, so the most recently resumed form is the one returned.
		sharedInstance = this;
	}

	@Override
	public void onPause() {
		// The field is cleared only if it still points here, so a form that resumed in between is
		// not dropped.
		if (sharedInstance == this) {
			sharedInstance = null;
		}
		super.onPause();
	}

	public OrderInputOrderModel getOrderInputModel() {
		return orderModel;
	}

	/** Shows the order type, validity and condition of the order model on their buttons. */
	public void updateOrderInput() {
		if (orderModel == null || rootView == null) {
			return;
		}
		String type = orderModel.order_type;
		lastFieldText = type;
		String title = type;
		// The loop stops at the shorter array and has no break, so the last matching code gives
		// the title. A code with no match is shown as it is.
		for (int i = 0; i < orderTypes.length && i < orderTypeTitles.length; i++) {
			if (orderTypes[i].equals(type)) {
				title = orderTypeTitles[i];
			}
		}
		orderTypeButton.setText(title);
		String validity = orderModel.order_validity;
		// An empty or null validity uses the "today" key; otherwise the lowercased code is used,
		// e.g. "GTD" gives "orderhistory_order_validity_gtd".
		orderValidityButton.setText(LanguageManager.getStringByKey("orderhistory_order_validity_"
				+ (validity == null || validity.isEmpty() ? "today" : validity.toLowerCase())));
		orderSubType = orderModel.condition_code == null ? "" : orderModel.condition_code;
		conditionSelectButton.setText(LanguageManager.getStringByKey("orderhistory_type_"
				+ (orderSubType.isEmpty() ? "now" : orderSubType.toLowerCase())));
		triggerPriceEdit.setText(orderModel.trigger_price);
		stopLimitPriceEdit.setText(orderModel.stop_price);
	}

	/** The order currency changed: the maximum quantity is worked out again when asked. */
	public void onCurrencyChanged(boolean recalculate) {
		if (recalculate) {
			setMaxQuantity(this, stripCommas(priceEdit.getText().toString()), stripCommas(quantityEdit.getText().toString()));
		}
	}

	/** Another exchange: the model takes its defaults and the stock code is entered again. */
	public void selectExchange(String exchange) {
		exchangeCode = exchange;
		productCode = "";
		productName = "";
		if (orderModel == null) {
			orderModel = new OrderInputOrderModel();
		}
		orderModel.exchange_code = exchange;
		// The exchange code is stored before resetExchange runs, so the reset sees the new
		// exchange.
		orderModel.resetExchange();
		stockCodeEdit.setText("");
		updateOrderInput();
	}
}
