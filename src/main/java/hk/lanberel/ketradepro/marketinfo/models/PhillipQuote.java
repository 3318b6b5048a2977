package hk.lanberel.ketradepro.marketinfo.models;

/**
 * Fields common to the quote-server list replies (world indices and top counters). Values are
 * kept as the text the server sent; l_ are figures, s_ are names.
 */
public class PhillipQuote {
    public String l_day_open;
    public String l_day_high;
    public String l_day_low;
    public String l_last;
    public String l_change;
    public String l_vol;
    public String l_value;
    public String l_prev;
    public String l_timestamp;
    public String l_chgpct;
    public String s_symbol;
    public String s_longname;
    public String s_altname1;
    public String s_altname2;

    public void setL_day_open(String v) { l_day_open = v; }
    public void setL_day_high(String v) { l_day_high = v; }
    public void setL_day_low(String v) { l_day_low = v; }
    public void setL_last(String v) { l_last = v; }
    public void setL_change(String v) { l_change = v; }
    public void setL_vol(String v) { l_vol = v; }
    public void setL_value(String v) { l_value = v; }
    public void setL_prev(String v) { l_prev = v; }
    public void setL_timestamp(String v) { l_timestamp = v; }
    public void setL_chgpct(String v) { l_chgpct = v; }
    public void setS_symbol(String v) { s_symbol = v; }
    public void setS_longname(String v) { s_longname = v; }
    public void setS_altname1(String v) { s_altname1 = v; }
    public void setS_altname2(String v) { s_altname2 = v; }

    /** The name for a language: 1 English, 2 traditional (altname1), 3 simplified (altname2). */
    public String nameFor(int language) {
        String n = language == 2 ? s_altname1 : language == 3 ? s_altname2 : s_longname;
        return n == null || n.isEmpty() || n.equals("null") ? s_longname : n;
    }
}
