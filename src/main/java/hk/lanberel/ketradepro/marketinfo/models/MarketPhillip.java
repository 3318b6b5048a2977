package hk.lanberel.ketradepro.marketinfo.models;

/** One stock of a top-counters ranking; delay_indicator "Y" marks a delayed price. */
public class MarketPhillip extends PhillipQuote {
    public String delay_indicator;

    public void setDelay_indicator(String v) { delay_indicator = v; }
}
