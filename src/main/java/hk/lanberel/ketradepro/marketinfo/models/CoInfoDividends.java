package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;
import java.util.List;

/** The dividend history of one company: {"code":..., "list":[...]}. */
public class CoInfoDividends {
    public String code;
    public List<Dividend> list = new ArrayList<>();

    public List<Dividend> getList() { return list; }
}
