package hk.com.lanberel.xml.model;

/** A grey-market order handed over by the web page as JSON (read with Gson). bsFlag "A"/"B". */
public class GrayMarketWebOrderModel {
    public String productCode;
    public String name;
    public int lotSize;
    public String price;
    public String bsFlag;
}
