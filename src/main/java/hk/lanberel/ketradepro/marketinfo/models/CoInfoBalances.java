package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;
import java.util.List;

/** Balance sheets of one company, latest period first; banks report other rows. */
public class CoInfoBalances {
    public String code;
    public boolean bank;
    public List<CoInfoBalance> list = new ArrayList<>();

    public boolean isBank() { return bank; }
    public List<CoInfoBalance> getList() { return list; }
}
