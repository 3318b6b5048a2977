package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;
import java.util.List;

/** A page of the market-wide dividend list: {"list":[...]}. */
public class Dividends {
    public List<Dividend> list = new ArrayList<>();

    public List<Dividend> getList() { return list; }
}
