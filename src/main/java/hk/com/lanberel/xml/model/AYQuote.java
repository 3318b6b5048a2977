/*
 * A quote that extends Quote and keeps its prices, volumes and ten levels of order depth as
 * display strings. updateQuote fills it from a map of numeric field ids, parses the nominal and
 * previous strings into the inherited numbers, then calls calculate and validate. quoteWith builds
 * a blank quote with only the identity fields and a nominal string set. reset and validate replace
 * null string fields with empty ones, which the comparison rule below depends on.
 */
package hk.com.lanberel.xml.model;

import hk.lanberel.ketradepro.marketinfo.models.Quote;

import api.AccountSummaryStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.receiver.AmountFormatter;

public class AYQuote extends Quote implements Serializable {
	private static final long serialVersionUID = 8727052520837815756L;

	public AYQuote(){}

	/**
	 * Short form that leaves name and nominal empty rather than null.
	 */
	public static AYQuote quoteWith(String exchangeCode, String productCode) {
		return quoteWith(exchangeCode, productCode, "", "");
	}

	// nominal, open, prev, high, low, volume not allowed to be null when compare
	public String nominalString;
	public String exchange_code;
	public String product_code;
	public String product_name;
	
	// AYQuote related
	public String openString;
	public String highString;
	public String prevString;
	public String lowString;
	public String volumeString;
	
	public String bidPrice;
	public String askPrice;
	public String bidVolume;
	public String askVolume;
	/**
	 * Ten slots per side, filled in the order the levels appear in the feed; levels past the tenth
	 * are dropped.
	 */
	public String[] bidPricesString = new String[10];
	public String[] askPricesString = new String[10];
	public String[] bidVolumesString = new String[10];
	public String[] askVolumesString = new String[10];
	public String[] bidBrokersString = new String[10];
	public String[] askBrokersString = new String[10];
	
	
	/**
	 * Called only from quoteWith, before the identity fields are filled.
	 */
	private void reset() {
		setName("");
		exchange_code = "";
		product_code = "";
		product_name = "";

		nominalString = "";
		openString = "";
		highString = "";
		prevString = "";
		lowString = "";
		volumeString = "";
		bidPrice = "";
		askPrice = "";
		bidVolume = "";
		askVolume = "";

		resetOrderDepth();
	}
	
	private void resetOrderDepth() {
		for (int i = 0; i < 10; i++) {
			bidPricesString[i] = "";
			askPricesString[i] = "";
			bidVolumesString[i] = "";
			askVolumesString[i] = "";
			bidBrokersString[i] = "";
			askBrokersString[i] = "";
		}
	}

	public String getProductID() {
		// Example: exchange "X" and product "123" give "X - 123 ", with a trailing space.
		return this.exchange_code + " - " + this.product_code + " ";
	}
	
	public void updateQuote(HashMap<Integer, String> newly_amended_infoMap) {
		try {
			Map infoMap = AccountSummaryStore.infoMap;
			
			// Ids missing from the map give null here; validate at the end turns them into empty
			// strings.
			this.exchange_code = newly_amended_infoMap.get(10000);
			this.product_code = newly_amended_infoMap.get(10001);
			this.product_name = newly_amended_infoMap.get(2);			
			this.bidPrice = newly_amended_infoMap.get(11);
			this.bidVolume = newly_amended_infoMap.get(24);
			this.askPrice = newly_amended_infoMap.get(12);
			this.askVolume = newly_amended_infoMap.get(25);
			
			this.nominalString = newly_amended_infoMap.get(1);
			this.prevString    = newly_amended_infoMap.get(3);
			// The inherited nominal and close come from fields 1 and 3, so close holds the
			// previous value.
			this.nominal = AmountFormatter.toDouble(this.nominalString);
			this.close   = AmountFormatter.toDouble(this.prevString);
			this.openString    = newly_amended_infoMap.get(4);
			this.highString    = newly_amended_infoMap.get(5);
			this.lowString     = newly_amended_infoMap.get(6);
			this.volumeString  = newly_amended_infoMap.get(7);

			// Depth is cleared first so that levels missing from this update show empty rather
			// than keeping the earlier update's values.
			resetOrderDepth();
			// bid order depth
			String bids = newly_amended_infoMap.get(18);
			if (bids != null) {
				// Levels are split on @ and each is broker,price,volume; e.g.
				// "B1,10.5,2000@B2,10.4,500" fills slots 0 and 1. A level with fewer than three
				// parts leaves its slot empty.
				String[] bidArray = bids.split("@");
				if (bidArray != null) {
					int bidCount = (bidArray.length < 10) ? bidArray.length : 10; 
					for (int i = 0; i < bidCount; i++) {
						String[] bid = bidArray[i].split(","); 
						if (bid.length >= 3) {
							bidBrokersString[i] = bid[0];
							bidPricesString[i] = bid[1];
							bidVolumesString[i] = bid[2];
						}
					}
				}
			}
	
			infoMap = AccountSummaryStore.infoMap;
			String asks = newly_amended_infoMap.get(19);
			if (asks != null) {
				String[] askArray = asks.split("@");
				if (askArray != null) {
					int askCount = (askArray.length < 10) ? askArray.length : 10; 
					for (int i = 0; i < askCount; i++) {
						String[] ask = askArray[i].split(","); 
						if (ask.length >= 3) {
							askBrokersString[i] = ask[0];
							askPricesString[i] = ask[1];
							askVolumesString[i] = ask[2];
						}
					}
				}
			}
			// calculate runs only after nominal and close are set; any exception in this method is
			// printed, and the quote keeps whatever fields were assigned before it.
			this.calculate();
			this.validate();
			
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Covers the scalar strings only; the depth arrays are cleared to empty strings instead.
	 */
	public void validate() {
		if (this.exchange_code == null) {
			this.exchange_code = "";
		}
		if (this.product_code == null) {
			this.product_code = "";
		}
		if (this.product_name == null) {
			this.product_name = "";
		}
		if (this.nominalString == null) {
			this.nominalString = "";
		}
		if (this.bidPrice == null) {
			this.bidPrice = "";
		}
		if (this.askPrice == null) {
			this.askPrice = "";
		}
		if (this.bidVolume == null) {
			this.bidVolume = "";
		}
		if (this.askVolume == null) {
			this.askVolume = "";
		}
		if (this.openString == null) {
			this.openString = "";
		}
		if (this.highString == null) {
			this.highString = "";
		}
		if (this.prevString == null) {
			this.prevString = "";
		}
		if (this.lowString == null) {
			this.lowString = "";
		}
		if (this.volumeString == null) {
			this.volumeString = "";
		}
	}
	
	public static AYQuote quoteWith(String exchangeCode, String productCode, String productName, String nominalString) {
		AYQuote result = new AYQuote();
		result.reset();
		result.exchange_code = exchangeCode;
		// The code is stored both in the inherited Quote and in product_code.
		result.setCode(productCode);
		result.product_code = productCode;
		result.product_name = productName;
		result.nominalString = nominalString;
		return result;
	}

}
