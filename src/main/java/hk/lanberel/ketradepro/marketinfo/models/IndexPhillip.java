package hk.lanberel.ketradepro.marketinfo.models;

/** One world index from the quote server's world-indices reply. */
public class IndexPhillip extends PhillipQuote {
    public String counter_id;
    public String pmp_topic;

    public void setCounter_id(String v) { counter_id = v; }
    public void setPmp_topic(String v) { pmp_topic = v; }
}
