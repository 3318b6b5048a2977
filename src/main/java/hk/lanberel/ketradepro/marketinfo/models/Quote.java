package hk.lanberel.ketradepro.marketinfo.models;

/**
 * A price snapshot of one instrument. close is the previous close; change and changePer are
 * derived from nominal and close by calculate(). response is "" or "OK"/"OK1" for a real-time
 * snapshot, anything else for a delayed one. The depth arrays hold up to 10 levels.
 */
public class Quote extends Stock {
    public double nominal;
    public double open;
    public double high;
    public double low;
    public double close;
    public double volume;
    public double turnover;
    public double change;
    public double changePer;
    public String response = "";
    public String ccy;

    /** 1 for a Hong Kong code (5 digits or fewer), 0 for a mainland one. */
    public int market;
    /** Issued share capital, in shares. */
    public long isc;
    public double month1High;
    public double month1Low;
    public double week52High;
    public double week52Low;
    public double p_e;
    public double yield;
    // warrant / CBBC figures
    public double i_v;
    public double e_price;
    public double egRatio;
    public double callPrice;
    public int daysToExp;

    public int[] bidBrokers = new int[10];
    public double[] bidPrices = new double[10];
    public String[] bidVolumes = new String[10];
    public int[] askBrokers = new int[10];
    public double[] askPrices = new double[10];
    public String[] askVolumes = new String[10];

    /** The market data server's id of the counter and its price push topic (counter_id, pmp_topic). */
    public String counterId;
    public String pmpTopic;

    public String getCounterId() {
        return counterId;
    }

    public void setCounterId(String counterId) {
        this.counterId = counterId;
    }

    public String getPmpTopic() {
        return pmpTopic;
    }

    public void setPmpTopic(String pmpTopic) {
        this.pmpTopic = pmpTopic;
    }

    /** A quote is its own stock. */
    public Stock getStock() {
        return this;
    }

    public void setVolume(String volume) {
        this.volume = parse(volume);
    }

    public void setTurnover(String turnover) {
        this.turnover = parse(turnover);
    }

    public String getCCY() {
        return ccy;
    }

    public double getMarketCap() {
        return nominal * isc;
    }

    /** Derives change and change percent from nominal and the previous close. */
    public void calculate() {
        if (nominal == 0 || close == 0) {
            change = 0;
            changePer = 0;
            return;
        }
        change = nominal - close;
        changePer = change / close * 100d;
    }

    static double parse(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
