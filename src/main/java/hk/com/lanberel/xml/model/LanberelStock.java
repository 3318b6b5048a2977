/*
 * A serializable stock record holding a SecurityCode, the latest, previous-close and
 * previous-settlement prices, a cached change percentage, market-value fields and a bit mask of
 * flags. Code types whose bits 12-15 equal 0x7 or 0x4 are measured against the previous settlement
 * price and all others against the previous close; getAnyPersent, getPrevClosePrice and
 * getUpDownNum all apply that rule. Equality and hashing look only at the SecurityCode. The
 * latest-price and change getters return "--" when there is no code info or the latest price is
 * zero.
 */
package hk.com.lanberel.xml.model;

import app.quote.PriceFormats;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.NumberFormat;

import app.receiver.AmountFormatter;

import market.MarketUtils;

import trade.message.SecurityCode;

public class LanberelStock implements Serializable {

	private static final long serialVersionUID = 8126192730607746853L;

	private String mStockName;
	
	private float m_fPrevPrice;
	private float m_fNewPirce;
	private float m_fPrevSettlementPrice;
	/**
	 * Cache for getAnyPersent: once filled it is returned as is until setAnyPersent replaces it,
	 * and later price changes do not refresh it.
	 */
	private String m_sAnyPersent;
	private int seq = 0;
	private int stopFlag = 0;
	
	/**
	 * Market value: capitalizationTotal times the latest price, or times the previous close when
	 * the latest is zero.
	 */
	private float shizhi;
	private float capitalizationTotal;
	
	private String m_layerNamme;
	private int hand;
	private String exchange;
	
	/**
	 * setSpecial_marker writes this field, while setSpecialMarker writes special, the mask that
	 * the is… methods test.
	 */
	private long special_marker;
	private long special;
	private SecurityCode mCodeInfo;
	
	public String getAnyPersent() {

		if (this.mCodeInfo == null || this.m_fNewPirce == 0) {
			return "--";
		}
		
		String anyPercent = this.m_sAnyPersent;
		if (anyPercent == null || anyPercent.length() == 0) {			
			int codeType = this.mCodeInfo.getCodeType();
			// these code types are measured against the previous settlement price
			if ((0x7000 == (codeType & 0xf000)) || (0x4000 == (this.mCodeInfo.getCodeType() & 0xf000))) {
				// An invalid base returns 0.00% without caching, so the next call computes again.
				if (MarketUtils.isInvalidPrice(m_fPrevSettlementPrice))
					return "0.00%";
				// Example: latest 10.5 and base 10.0 give 0.5 * 100 / 10.0 = 5, formatted by the
				// market percent format with "%" appended.
				anyPercent = MarketUtils.getPersentDecimalFormat().format((this.m_fNewPirce - this.m_fPrevSettlementPrice) * 100 / this.m_fPrevSettlementPrice) + "%";
			} else {
				if (MarketUtils.isInvalidPrice(m_fPrevPrice))
					return "0.00%";
				else
					anyPercent = MarketUtils.getPersentDecimalFormat().format((this.m_fNewPirce - this.m_fPrevPrice) * 100 / this.m_fPrevPrice) + "%";
			}
			this.m_sAnyPersent = anyPercent;
		}
		return anyPercent;
	}

	

	public float getCapitalizationTotal() {
		return capitalizationTotal;
	}


	
	public String getCode(){
		if (this.mCodeInfo == null) return "";
		return this.mCodeInfo.getCode();
	}
	
	public SecurityCode getCodeInfo() {
		return this.mCodeInfo;
	}


	public int getCodeType() {
		// -1 & 0xf000 is 0xf000, so a stock without code info uses the previous close in
		// getPrevClosePrice.
		if ( this.mCodeInfo == null ) return -1;
		return this.mCodeInfo.getCodeType(); 
	}
	
	public String getExchange() {
		return exchange;
	}



	public int getHand() {
		return hand;
	}



	public String getM_layerNamme() {
		return m_layerNamme;
	}



	public float getNewPrice() {
		return m_fNewPirce;
	}

	public String getNewPriceStr() {
		if ( mCodeInfo == null || m_fNewPirce == 0 ) return "--";
		return PriceFormats.forSecurity(mCodeInfo).format(m_fNewPirce);
	}


	
	public float getPrevClosePrice () {
		
		if ((0x7000 == (getCodeType() & 0xf000)) || (0x4000 == (getCodeType() & 0xf000)))
		{
			return this.m_fPrevSettlementPrice;
		}
		else
		{
			return this.m_fPrevPrice;
		}
	}

	public String getPrevPriceStr() {
		if ( mCodeInfo == null ) return "";
		return PriceFormats.forSecurity(mCodeInfo).format(m_fPrevPrice);
	}


	public float getPrevSettlementPrice() {	
		return m_fPrevSettlementPrice;
	}	

	public String getPrevSettlementPriceStr() {
		if ( mCodeInfo == null ) return "";
		return PriceFormats.forSecurity(mCodeInfo).format(m_fPrevSettlementPrice);
	}
	
	public int getSeq() {
		return seq;
	}
	
	public float getShizhi() {
		return shizhi;
	}



	public String getShizhiStr() {
		if ( this.shizhi == 0 ) return "--";
		else return AmountFormatter.formatDecimal(2, String.valueOf(this.shizhi));
	}	

	public long getSpecial_marker() {
		return special_marker;
	}

	public String getStockName() {
		return mStockName;
	}

	public int getStopFlag() {
		return stopFlag;
	}
	
	/**
	 * The raw difference, measured against the base chosen by getPrevClosePrice.
	 */
	public float getUpDownFloatNum () {
		if ( MarketUtils.isInvalidPrice(m_fNewPirce) || MarketUtils.isInvalidPrice(getPrevClosePrice()) ) // handle invalid price
			return 0;
		else
			return m_fNewPirce - getPrevClosePrice();
	}
	
	
	public String getUpDownNum() {
		if ( mCodeInfo == null || m_fNewPirce == 0 ) return "--";
		
		//format
		NumberFormat format = PriceFormats.forSecurity(mCodeInfo);
		
		boolean compareWithSettlementPrice = false;
		
		int codeType = this.mCodeInfo.getCodeType();
		if ((0x7000 == (codeType & 0xf000)) || (0x4000 == (this.mCodeInfo.getCodeType() & 0xf000)))
			compareWithSettlementPrice = true;

		//calculate
		if ( compareWithSettlementPrice ) {
			// Both prices go through normalizePrice before subtracting, unlike getUpDownFloatNum.
			return format.format(MarketUtils.normalizePrice(m_fNewPirce) - MarketUtils.normalizePrice(m_fPrevSettlementPrice));
		}
		else {
			return format.format(MarketUtils.normalizePrice(m_fNewPirce) - MarketUtils.normalizePrice(m_fPrevPrice));
		}
	}


	@Override
	public int hashCode(){
		final int prime = 31;
		int result = 17;
		// Prices and names do not affect the hash.
		result = prime * result + ((mCodeInfo == null) ? 0 : this.mCodeInfo.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object o) {
		if ( o == null ) return false;
		if (this == o)
			return true;
		if ( getClass() != o.getClass() )
		return false;
		LanberelStock other = LanberelStock.class.cast(o);
		
		if (mCodeInfo == null) {
			if (other.getCodeInfo() != null)
				return false;
		} else {
			SecurityCode thisCode = mCodeInfo;
			SecurityCode otherCode = other.getCodeInfo();
			if ( otherCode == null ) return false;
			// Codes match on the code string and the top byte of the code type; e.g. 0x7103 and
			// 0x71ff are equal, 0x7103 and 0x7203 are not.
			if ( thisCode.code == null ) {
				if ( otherCode.getCode() != null ) return false;
			} else {
				if ( otherCode.getCode() == null ) return false;
				if ( !thisCode.code.equals(otherCode.getCode()) ) return false;
				// if code type is different then return false
				if ( (thisCode.codeType & 0xff00) != (otherCode.getCodeType() & 0xff00) ) return false;
			}
		}
		
		return true;
	}

	
	
	public boolean isA2HK() {
		// Each is… method tests one bit of special: 0x01 exit, 0x02 risk, 0x04 margin money, 0x08
		// margin stock, 0x10 A2HK, 0x20 HK2A, 0x100000 HK2SZ, 0x1000000 SZ2HK; several bits can be
		// set at once.
		if ((this.special & 0x10l) > 0) {
			return true;
		} else {
			return false;
		}
	}
	

	public boolean isExit() {
		if ((this.special & 0x01l) > 0) {
			return true;
		} else {
			return false;
		}
	}
	

	public boolean isHK2A() {
		if ((this.special & 0x20l) > 0) {
			return true;
		} else {
			return false;
		}
	}


	public boolean isHK2SZ() {
		if ((this.special & 0x100000l) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMarginMoney() {
		if ((this.special & 0x04l) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isMarginStock() {
		if ((this.special & 0x08l) > 0) {
			return true;
		} else {
			return false;
		}
	}
	public boolean isRisk() {
		if ((this.special & 0x02l) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isSZ2HK() {
		if ((this.special & 0x1000000l) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public void setAnyPersent(String anyPersent) {
		this.m_sAnyPersent = anyPersent;
	}

	public void setCapitalizationTotal(float capitalizationTotal) {
	
		this.capitalizationTotal = capitalizationTotal;
		// shizhi is computed here once, and a later setNewPrice leaves it unchanged; e.g. previous
		// close 2.0, latest 0 and a total of 1000 give 2000.
		if (this.m_fNewPirce == 0 ){
			this.shizhi = this.m_fPrevPrice *capitalizationTotal;
		}else{
			this.shizhi = this.m_fNewPirce *capitalizationTotal;
		}
	}

	public void setCodeInfo(SecurityCode codeInfo) {
		this.mCodeInfo = codeInfo;
	}
	

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}
	
	
	public void setHand(int hand) {
		this.hand = hand;
	}
	
	public void setM_layerNamme(String m_layerNamme) {
		this.m_layerNamme = m_layerNamme;
	}



	public void setNewPrice(float fNewPirce) {
		this.m_fNewPirce=fNewPirce;
	}

	public void setPrevClosePrice(float fPrevClosePrice ) {
		this.m_fPrevPrice = fPrevClosePrice;
	}

	public void setPrevSettlementPrice(float fPrevSettlementPrice) {
		this.m_fPrevSettlementPrice = fPrevSettlementPrice;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
	
	public void setShizhi(float p) {
		// Does nothing while capitalizationTotal is zero; both branches store capitalizationTotal
		// times p.
		if (this.capitalizationTotal != 0.0){
			if (this.m_fNewPirce == 0 ){
				this.shizhi = this.capitalizationTotal *p;
			}else{
				this.shizhi = this.capitalizationTotal *p;
			}
		}
		
	}
	
	public void setSpecialMarker(long special_marker) {
		this.special = special_marker;
		
	}
	
	public void setSpecial_marker(long special_marker) {
		this.special_marker = special_marker;
	}
	

	public void setStockName(String stockName) {
		String convertedToHalfWidth;
		if (TextUtils.isEmpty(stockName)) {
			convertedToHalfWidth = "";
		} else {
			// convert full-width characters to their half-width forms
			char[] chars = stockName.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				// U+3000 becomes a space, and U+FF01 to U+FF5E shift down by 65248 to U+0021 to
				// U+007E; e.g. full-width A (U+FF21) becomes A.
				if (c == '\u3000') {
					chars[i] = ' ';
				} else if (c > '\uff00' && c < '\uff5f') {
					chars[i] = (char) (c - 65248);
				}
			}
			convertedToHalfWidth = new String(chars);
		}
		stockName = convertedToHalfWidth;
		// Trimming after the conversion also strips spaces that came from U+3000; null or empty
		// input stores an empty name.
		this.mStockName = stockName.trim();
	}
	
	public LanberelStock() {
	}

	public void setStopFlag(int stop) {
		this.stopFlag = stop;
	}
	
	/**
	 * Prices start at zero, so getNewPriceStr returns "--" until setNewPrice is called.
	 */
	public LanberelStock(SecurityCode code) {
		this.mCodeInfo = code;
	}	
	
}
