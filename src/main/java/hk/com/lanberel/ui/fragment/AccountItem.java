/*
 * Fills a quote-detail dropdown with a low/high range, a price, month and 52-week extremes, and
 * three title/value rows whose meaning depends on quote.type (2, 3 or 4). Data arrives three ways:
 * setCurrentQuote stores the Quote, bindQuote caches price, range and change figures in fields,
 * and onQuoteUpdate receives string properties keyed by integer IDs. onDataRefresh redraws from
 * the stored quote and cached fields, so setCurrentQuote is expected before it and before
 * onQuoteUpdate. The views exist only after onActivityCreated binds them, which is why bindQuote
 * checks them for null.
 */
package hk.com.lanberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import hk.lanberel.ketradepro.marketinfo.models.Quote;
import hk.lanberel.ketradepro.marketinfo.models.Stock;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.igbsc.trade.R;
import hk.com.lanberel.xml.model.CurrencyTextBinder;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import base.BaseFragment;
import app.receiver.LanguageUtils;
import api.AccountSummaryStore;
import api.AuthManager;
import api.EventCallback;
import app.util.Formats;

public final class AccountItem extends BaseFragment implements EventCallback {
	public TextView rangeView;
	public TextView currencyView;
	public TextView valueView1;
	public TextView valueView2;
	public TextView valueView3;
	public TextView titleView1;
	public TextView titleView2;
	public TextView titleView3;
	public TextView title10;
	public TextView value10;
	/**
	 * bindQuote caches the change value and percent, the low/high and the two price strings so
	 * that onDataRefresh can redraw them after the views exist.
	 */
	public double changeP;
	public double changeV;
	public double high;
	public double low;
	public String newPrice;
	public String last;
	public Quote quote;
	public TextView currencyTitle;
	public TextView value6;
	public TextView value7;
	public TextView value8;
	public TextView value9;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are resolved here, not in onCreateView, so every TextView field stays null
		// until this callback has run.
		rangeView = (TextView) getView().findViewById(R.id.dropdowncontent1);
		currencyView = (TextView) getView().findViewById(R.id.dropdowncontent2);
		valueView1 = (TextView) getView().findViewById(R.id.dropdowncontent3);
		valueView2 = (TextView) getView().findViewById(R.id.dropdowncontent4);
		valueView3 = (TextView) getView().findViewById(R.id.dropdowncontent5);
		value6 = (TextView) getView().findViewById(R.id.dropdowncontent6);
		value7 = (TextView) getView().findViewById(R.id.dropdowncontent7);
		value8 = (TextView) getView().findViewById(R.id.dropdowncontent8);
		value9 = (TextView) getView().findViewById(R.id.dropdowncontent9);
		value10 = (TextView) getView().findViewById(R.id.dropdowncontent10);
		currencyTitle = (TextView) getView().findViewById(R.id.dropdowntitle2);
		titleView1 = (TextView) getView().findViewById(R.id.dropdowntitle3);
		titleView2 = (TextView) getView().findViewById(R.id.dropdowntitle4);
		titleView3 = (TextView) getView().findViewById(R.id.dropdowntitle5);
		title10 = (TextView) getView().findViewById(R.id.dropdowntitle10);
	}

	public AccountItem() {
		setFragmentLiveCycle(true);
	}

	@Override
	public final void onQuoteUpdate(HashMap stringPropertiesMap) {
		Map marketSummaryStringPropertyMap = AccountSummaryStore.infoMap;
		// Property IDs used: 1 is the last price, 9 becomes the price view text, 11 and 12 feed
		// the low and high computations, and 10000 and 10001 must both be present before anything
		// is drawn.
		String lastPrice = (String) stringPropertiesMap.get(Integer
				.valueOf(1));
		String s = (String) stringPropertiesMap.get(Integer
				.valueOf(10000));
		String s2 = (String) stringPropertiesMap.get(Integer
				.valueOf(10001));
		String shares = (String) stringPropertiesMap.get(Integer
				.valueOf(9));
		String s4 = (String) stringPropertiesMap.get(Integer
				.valueOf(11));
		String s5 = (String) stringPropertiesMap.get(Integer
				.valueOf(12));
		// quote must already be set through setCurrentQuote, because isc is read without a null
		// check.
		long companyCapital = quote.isc;
		String capitalValue = "";
		// The capital value stays an empty string unless isc is positive and a last price exists;
		// for example, "2.5" with isc 1000 formats 2500.0.
		if (companyCapital > 0L && lastPrice != null) {
			capitalValue = Formats.formatMarketValue(Double.parseDouble(lastPrice)
					* companyCapital);
		}
		// Keys 11 and 12 must be present, because Double.parseDouble throws on null and both
		// parses run before the s/s2 check.
		double priceLow = LanguageUtils.computeRatio(s,
				Double.parseDouble(s4));
		double priceHigh = LanguageUtils.computeValue(s,
				Double.parseDouble(s5));
		if (s != null && s2 != null) {
			String formattedHigh = Formats.formatPrice(priceHigh);
			String formattedLow = Formats.formatPrice(priceLow);
			CurrencyTextBinder.setJoinedText(formattedLow, "/",
					formattedHigh, rangeView);

			// Format currency view
			String currentPrice = shares.replaceAll("\\.0*$", "");
			currencyView.setText(currentPrice);

			// The cast requires quote to be a Stock; for type 2 the third value row is replaced
			// with the computed capital value.
			if (((Stock) quote).type == 2) {
				valueView3.setText(String.valueOf(capitalValue));
			}
		}

	}

	@Override
	public final void onLoading() {
		getActivity();
	}

	public void setCurrentQuote(Quote model) {
		quote = model;
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		View dropdownView = inflater.inflate(
				R.layout.cell_cn_market_dropdown_info, group, false);
		return dropdownView;
	}

	@Override
	public final void onDataRefresh() {
		if (quote != null) {
			// The month and 52-week extremes are written for every quote type; only the three rows
			// below vary.
			value7.setText(Formats.formatPrice(quote.month1Low));
			value6.setText(Formats.formatPrice(quote.month1High));
			value8.setText(Formats.formatPrice(quote.week52Low));
			value9.setText(Formats.formatPrice(quote.week52High));

			// Type 2 fills P/E, yield and market cap under the layout's default titles, types 3
			// and 4 retitle the rows first, and any other type leaves the rows as they were.
			if (quote.type == 2) {
				valueView1.setText(String.valueOf(quote.p_e));
				valueView2.setText(quote.yield + "%");
				valueView3.setText(String.valueOf(quote.getMarketCap()));
				// Only type 2 hides the tenth title/value pair; types 3 and 4 fill value10 with
				// egRatio.
				title10.setVisibility(View.GONE);
				value10.setVisibility(View.GONE);
			} else if (quote.type == 3) {
				titleView1.setText(R.string.quote_property_name_i_v);
				titleView2.setText(R.string.quote_property_name_e_price);
				titleView3.setText(R.string.quote_property_name_days_to_exp);

				valueView1.setText(String.valueOf(quote.i_v));
				valueView2.setText(String.valueOf(quote.e_price));
				valueView3.setText(String.valueOf(quote.daysToExp));
				value10.setText(String.valueOf(quote.egRatio));
			} else if (quote.type == 4) {
				titleView1.setText(R.string.quote_property_name_call_price);
				titleView2.setText(R.string.quote_property_name_e_price);
				titleView3.setText(R.string.quote_property_name_days_to_exp);

				valueView1.setText(String.valueOf(quote.callPrice));
				valueView2.setText(String.valueOf(quote.e_price));
				valueView3.setText(String.valueOf(quote.daysToExp));
				value10.setText(String.valueOf(quote.egRatio));
			}

			// The US override runs after the type branches, so for US quotes it replaces the
			// currency title and value with the CCY and blanks the three value rows to "--".
			boolean us_flag = false;
			if (ExtendedApplication.usQuoteCurrencyEnabled) {
				if ("US".equals(this.quote.getStock().getExchangeCode())) {
					us_flag = true;
				}
			}

			String exchangeCode = this.quote.getStock().getExchangeCode();
			if (us_flag) {
				currencyTitle.setText(R.string.quote_property_name_ccy);
				currencyView.setText(quote.getCCY());
				title10.setText("");

				valueView1.setText("--");
				valueView2.setText("--");
				valueView3.setText("--");
				value10.setText("");
			}

		}
		// For US quotes the range is redrawn from the cached low/high while the CCY set above
		// stays in the price view; otherwise a cached newPrice from bindQuote overwrites both the
		// range and the price.
		if (ExtendedApplication.usQuoteCurrencyEnabled && quote != null
				&& "US".equals(quote.getStock().getExchangeCode())) {
			String formattedLow = Formats.formatPrice(low);
			String formattedHigh = Formats.formatPrice(high);
			CurrencyTextBinder.setJoinedText(formattedLow, "/",
					formattedHigh, rangeView);
		} else if (newPrice != null) {
			String formattedLow = Formats.formatPrice(low);
			String formattedHigh = Formats.formatPrice(high);
			CurrencyTextBinder.setJoinedText(formattedLow, "/",
					formattedHigh, rangeView);

			// Format currency view
			String tempPrice = newPrice.replaceAll("\\.0*$", "");
			currencyView.setText(tempPrice);

			// In this path, type 2 shows the cached last string in the third row instead of the
			// market cap set earlier.
			if (((Stock) quote).type == 2) {
				valueView3.setText(String.valueOf(last));
			}
		}
	}

	@Override
	public final void onEmpty() {
	}

	/**
	 * Caches every argument first, so onDataRefresh can reuse the values even if the views are not
	 * bound yet.
	 */
	public final void bindQuote(String last, String newPrice, double low,
			double high, double changeV, double changeP,
			String exchangeCode) {
		this.last = last;
		this.newPrice = newPrice;
		this.low = low;
		this.high = high;
		this.changeV = changeV;
		this.changeP = changeP;

		AuthManager userProtocol = AuthManager.instance;
		// When the exchange's market is not enabled, the first two rows show the change figures to
		// two decimals, for example changeV 1.234 as "1.23" and changeP 0.5 as "0.50%".
		if (!userProtocol.isMarketEnabled(exchangeCode)) {
			if (valueView1 != null && valueView2 != null) {
				DecimalFormat format = Formats.decimalFormat;
				valueView1.setText(
						String.format("%.2f", new Object[]{this.changeV}));
				valueView2.setText(String
						.format("%.2f", new Object[]{this.changeP})
						+ "%");
			}
		}
		// The range updates immediately only when the views are already bound; otherwise it waits
		// for onDataRefresh.
		if (rangeView != null) {
			String formattedLow = Formats.formatPrice(this.low);
			String formattedHigh = Formats.formatPrice(this.high);
			CurrencyTextBinder.setJoinedText(formattedLow, "/",
					formattedHigh, rangeView);
		}
	}
}
