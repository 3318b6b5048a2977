package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** A watchlist group: its products in display order (stored as JSON by WatchlistManager). */
public class WatchlistModel {
    public ArrayList<WatchlistEntryModel> item = new ArrayList<WatchlistEntryModel>();

    /** Removes the product; true when it was in the list. */
    public boolean deleteProduct(String exchange, String code) {
        for (int i = 0; i < item.size(); i++) {
            if (item.get(i).isSameProduct(exchange, code, null)) {
                item.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Appends the product unless it is already listed; true when added. */
    public boolean addProduct(WatchlistEntryModel entry) {
        if (item.contains(entry)) {
            return false;
        }
        return item.add(entry);
    }
}
