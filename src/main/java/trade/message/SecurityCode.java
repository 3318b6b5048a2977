/*
 * Pairs a security code string with a 16-bit type whose bits carry market and kind, and rewrites
 * the code through CodeFilter when the config enables it and the code or type is set. Equality
 * depends on the code and the high byte of the type.
 */
package trade.message;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

import app.protocol.ProtocolConfig;
import app.receiver.CodeFilter;

/**
 * <P>
 * 证券代码
 */
public class SecurityCode implements SizedElement, Serializable {
	public String code; /* 证券代码 */
	public int codeType; /* 市场标志(SECURITY_MARKET) + KIND(类别、品种，SECURITY_KIND) */

	static {
		new ConcurrentHashMap<>();
		new ConcurrentHashMap<>();
	}
	
	public SecurityCode() { }

	public SecurityCode(String s, int codeType) {
		code = s;
		// Only the low 16 bits are stored, while the filter below is given the argument as passed.
		this.codeType = 0xffff & codeType;
		if (ProtocolConfig.getInstance().isOpenCodeFilter()) {
			code = CodeFilter.filter(codeType, s);
		}
	}

	public boolean isFuturesOptionMarket() {
		// True when the high byte is 0x73 to 0x76, e.g. 0x7321 & 0xff00 = 0x7300.
		return ((codeType & 0xff00) == 0x7300)
				|| ((codeType & 0xff00) == 0x7400)
				|| ((codeType & 0xff00) == 0x7500)
				|| ((codeType & 0xff00) == 0x7600);
	}

	public String getCode() {
		return code;
	}

	public int getCodeType() {
		return codeType;
	}

	/**
	 * 获取市场标志
	 */
	public int getMarket() {
		// Top four bits of the 16-bit type, e.g. 0x7321 gives 0x7000.
		return (codeType & 0xf000);
	}
	
	/**
	 * 获取品种
	 */
	public int getKind() {
		// Low byte of the type, e.g. 0x7321 gives 0x21.
		return codeType & 0xff;
	}

	/**
	 * 获取长度
	 */
	public int getLength() {
		// Fixed at 8 regardless of the code string's length.
		return 8;
	}

	public void setCode(String code) {
		this.code = code;
		if (ProtocolConfig.getInstance().isOpenCodeFilter()) {
			this.code = CodeFilter.filter(codeType, code);
		}
	}

	public void setCodeType(short codeType) {
		this.codeType = 0xffff & codeType;
		if (ProtocolConfig.getInstance().isOpenCodeFilter()) {
			this.code = CodeFilter.filter(codeType, code);
		}
	}

	/**
	 * Hashes only the code, which stays consistent with equals because equal objects always share
	 * the same code.
	 */
	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((code == null) ? 0 : code.hashCode());
		return result;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SecurityCode other = (SecurityCode) obj;
		// Two null codes are equal whatever their types. Otherwise the codes must match and so
		// must the high bytes of the types, so the same code with types 0x1101 and 0x1102 compares
		// equal.
		if (code == null) {
			if (other.code != null)
				return false;
		} else if (code == null || !code.equals(other.code) ) {
			return false;
		} else if( (codeType & 0xff00) != (other.getCodeType() & 0xff00) ) {
			return false;
		}
		return true;
	}
}
