package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;

/** The industry sectors (a JSON array). */
public class Industries extends ArrayList<Industry> {
}
