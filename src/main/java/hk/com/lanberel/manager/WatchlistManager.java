package hk.com.lanberel.manager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.AppContext;
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistEntryModel;
import hk.com.lanberel.xml.model.WatchlistModel;

/**
 * The user's watchlists, kept on the device as JSON in the "watchlists" preferences, one entry per
 * group key. The default group holds the stocks of every market; the market views filter it by
 * exchange code.
 */
public final class WatchlistManager {

    public static final WatchlistManager instance = new WatchlistManager();

    /** The group every screen uses unless told otherwise. */
    public static final String defaultGroup = "default";

    /** Broadcast after a save, so open watchlist screens reload. */
    public static final String ACTION_RELOAD = "CNReloadWatchList";

    private static final String PREFS = "watchlists";
    private final Gson gson = new Gson();

    private WatchlistManager() {
    }

    public static String getGroupKey(String group) {
        return "watchlist_" + group;
    }

    private SharedPreferences prefs() {
        return AppContext.getGlobalContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the watchlist stored under key. With create TRUE a missing or unreadable list comes
     * back empty; otherwise it comes back null.
     */
    public synchronized WatchlistModel loadWatchlist(String key, Boolean create) {
        WatchlistModel model = null;
        String json = prefs().getString(key, null);
        if (json != null) {
            try {
                model = gson.fromJson(json, WatchlistModel.class);
            } catch (RuntimeException e) {
                model = null;
            }
        }
        if (model == null && Boolean.TRUE.equals(create)) {
            model = new WatchlistModel();
        }
        if (model != null && model.item == null) {
            model.item = new ArrayList<WatchlistEntryModel>();
        }
        return model;
    }

    /** Stores the watchlist under key; with notify TRUE the open watchlist screens are told. */
    public synchronized void saveWatchlist(WatchlistModel model, String key, Boolean notify) {
        prefs().edit().putString(key, gson.toJson(model)).commit();
        if (Boolean.TRUE.equals(notify)) {
            Context context = AppContext.getGlobalContext();
            context.sendBroadcast(new Intent(ACTION_RELOAD).setPackage(context.getPackageName()));
        }
    }

    /**
     * Stores the order of the edit screen's rows (entries with exchange_code and product_code):
     * the listed products take, in the rows' order, the places they hold in the default group, so
     * other markets' entries keep theirs.
     */
    public synchronized void saveOrder(List<?> rows, Boolean notify) {
        String key = getGroupKey(defaultGroup);
        WatchlistModel model = loadWatchlist(key, Boolean.TRUE);
        ArrayList<Integer> places = new ArrayList<Integer>();
        ArrayList<WatchlistEntryModel> moved = new ArrayList<WatchlistEntryModel>();
        for (Object row : rows) {
            CNEditWatchlistEntryModel r = (CNEditWatchlistEntryModel) row;
            for (int i = 0; i < model.item.size(); i++) {
                if (!places.contains(i) && model.item.get(i).isSameProduct(r.exchange_code, r.product_code, null)) {
                    places.add(i);
                    moved.add(model.item.get(i));
                    break;
                }
            }
        }
        ArrayList<Integer> sorted = new ArrayList<Integer>(places);
        Collections.sort(sorted);
        for (int i = 0; i < sorted.size(); i++) {
            model.item.set(sorted.get(i), moved.get(i));
        }
        saveWatchlist(model, key, notify);
    }

    /** A copy of the default group's watchlist; changing its list does not change the stored one. */
    public WatchlistModel getWatchList() {
        WatchlistModel stored = loadWatchlist(getGroupKey(defaultGroup), Boolean.TRUE);
        WatchlistModel copy = new WatchlistModel();
        copy.item = new ArrayList<WatchlistEntryModel>(stored.item);
        return copy;
    }

    /** The default group's entries of one exchange, in watchlist order, as a new list. */
    public WatchlistModel getMarketEntries(String exchangeCode) {
        WatchlistModel result = new WatchlistModel();
        ArrayList<WatchlistEntryModel> entries = new ArrayList<WatchlistEntryModel>();
        for (WatchlistEntryModel entry : getWatchList().item) {
            if (entry != null && exchangeCode != null && exchangeCode.equalsIgnoreCase(entry.exchange_code)) {
                entries.add(entry);
            }
        }
        result.item = entries;
        return result;
    }

    /** The exchanges present in the default group, each once, in order of first appearance. */
    public ArrayList<String> getExchangeInWatchlist() {
        ArrayList<String> exchanges = new ArrayList<String>();
        List<WatchlistEntryModel> entries = getWatchList().item;
        for (WatchlistEntryModel entry : entries) {
            if (entry != null && entry.exchange_code != null && !exchanges.contains(entry.exchange_code)) {
                exchanges.add(entry.exchange_code);
            }
        }
        return exchanges;
    }
}
