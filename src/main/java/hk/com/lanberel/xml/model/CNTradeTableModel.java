package hk.com.lanberel.xml.model;

/** One row of the bid/ask table: title, price, quantity, the bracketed figure (brokers in the queue) and side ("B" bid, "S" ask). */
public class CNTradeTableModel {
    private final String title;
    private final String stockPrice;
    private final String stockVolumes;
    private final String stockQty;
    private final String orderType;

    public CNTradeTableModel(String title, String price, String qty, String volumes, String orderType) {
        this.title = title;
        this.stockPrice = price;
        this.stockVolumes = volumes;
        this.stockQty = qty;
        this.orderType = orderType;
    }

    public String getTitle() { return title; }
    public String getStockPrice() { return stockPrice; }
    public String getStockVolumes() { return stockVolumes; }
    public String getStockQty() { return stockQty; }
    public String getOrderType() { return orderType; }
}
