package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;
import java.util.List;

/** Cash-flow periods of one company, latest first. */
public class CoInfoCashflows {
    public String code;
    public List<CoInfoCashflow> list = new ArrayList<>();

    public List<CoInfoCashflow> getList() { return list; }
}
