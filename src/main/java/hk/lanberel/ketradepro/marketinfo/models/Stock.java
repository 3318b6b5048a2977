package hk.lanberel.ketradepro.marketinfo.models;

import java.io.Serializable;

/**
 * A listed instrument: exchange, code, name and its kind. Kinds: 1 stock, 2 stock with
 * fundamentals (P/E, yield), 3 warrant, 4 CBBC, 5 index.
 */
public class Stock implements Serializable {
    public String code;
    public String exchangeCode;
    public String name;
    public int type;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getExchangeCode() {
        return exchangeCode;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
