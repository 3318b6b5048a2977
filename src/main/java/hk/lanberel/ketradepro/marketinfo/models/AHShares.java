package hk.lanberel.ketradepro.marketinfo.models;

import java.util.ArrayList;

/** The A/H share pairs (a JSON array). */
public class AHShares extends ArrayList<AHStock> {
}
