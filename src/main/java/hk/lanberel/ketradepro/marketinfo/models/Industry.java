package hk.lanberel.ketradepro.marketinfo.models;

/** An industry sector that stocks are grouped by. */
public class Industry {
    public String code;
    public String name;
    public int count;

    @Override
    public String toString() {
        return name;
    }
}
