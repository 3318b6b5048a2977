package hk.com.lanberel.xml.model;

/** One exchange of exchange_master_response. */
public class exchange_master_response_exchange implements CharSequence {
    public String exchange_code;
    public String name;
    public String ccy;

    @Override
    public String toString() {
        return exchange_code;
    }

    /** The exchange spinner's choice list holds the exchanges as their codes. */
    @Override
    public int length() {
        return exchange_code.length();
    }

    @Override
    public char charAt(int index) {
        return exchange_code.charAt(index);
    }

    @Override
    public CharSequence subSequence(int start, int end) {
        return exchange_code.subSequence(start, end);
    }
}
