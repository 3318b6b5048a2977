package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;

/** A list of quotes, as one market-info reply carries it (a JSON array of quotes). */
public class StocksQuote extends ArrayList<Quote> {
}
