/*
 * Holds one shared list of HKSHMappingEntry objects, filled from two quote URLs built from
 * templates and an auth code, and scans it to translate product codes in either direction. Every
 * lookup first calls downloadHKSHProduct, which requests each feed whose completion flag is still
 * false. Replies are parsed in callbacks that append to the list under its lock. Lookups scan the
 * list under that same lock and return the first non-null translation, or null.
 */
package hk.com.lanberel.xml.model;

import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.manager.HttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import config.AppConfig;

public class AHMapping {

	/**
	 * Eagerly built single instance returned by getInstance; all callers share its list and flags.
	 */
	private static AHMapping instance = new AHMapping();
	/**
	 * Both feeds and both lookup directions use this list; every add and scan synchronizes on it,
	 * and arrival order decides which match wins.
	 */
	public ArrayList<HKSHMappingEntry> hkshMapping = new ArrayList<HKSHMappingEntry>();
	
	/**
	 * Each flag is set only after its feed's reply with sc equal to 0 has been parsed; volatile
	 * because the response callback writes it and callers read it.
	 */
	private volatile boolean hkszDownloadCompleted = false;
	private volatile boolean hkshDownloadCompleted = false;
	
	
	public static AHMapping getInstance() {
		return instance;
	}
	
	public void downloadHKSHProduct() {
		downloadHKSHProductImpl();
	}
	
	/**
	 * A feed is requested only while its flag is false, so once both have succeeded this method
	 * sends nothing.
	 */
	public void downloadHKSHProductImpl() {
		if (!hkshDownloadCompleted) {
			String url = String.format(ExtendedApplication.hkshQuoteUrlTemplate, AppConfig.instance.getLanberelWebServiceAuthCode());
			try {
				HttpClient.getInstance().enqueue(url, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// ignored; the download is retried on the next lookup
					}
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// A reply outside the 2xx range is closed and rejected by throwing, so the
						// flag stays false.
						if (!response.isSuccessful()) {
							response.close();
							throw new IOException("Unexpected code " + response);
						}
						try {
							String rawResult = new String(response.body().bytes(), "UTF-8");
							JSONObject mappingJSON = new JSONObject(rawResult);
							int rc = mappingJSON.getInt("sc");
							// Only sc equal to 0 adds the rl entries; any other code, or a parse
							// error caught below, leaves the flag false, so a later call requests
							// the feed again.
							if (rc==0) {
								JSONArray rl = mappingJSON.getJSONArray("rl");
								for (int i = 0; i < rl.length(); i++) {
									HKSHMappingEntry entry = HKSHMappingEntry.newInstance(rl.getJSONObject(i));
									String key = entry.ec1;
									synchronized (hkshMapping) {
										hkshMapping.add(entry);
									}
								}
								hkshDownloadCompleted = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The second feed is parsed the same way and its entries join the same list, so a lookup
		// searches both feeds at once.
		if (!hkszDownloadCompleted) {
			String url = String.format(ExtendedApplication.hkszQuoteUrlTemplate, AppConfig.instance.getLanberelWebServiceAuthCode());
			try {
				HttpClient.getInstance().enqueue(url, new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						// ignored; the download is retried on the next lookup
					}
					@Override
					public void onResponse(Call call, Response response) throws IOException {
						if (!response.isSuccessful()) {
							response.close();
							throw new IOException("Unexpected code " + response);
						}
						try {
							String rawResult = new String(response.body().bytes(), "UTF-8");
							JSONObject mappingJSON = new JSONObject(rawResult);
							int rc = mappingJSON.getInt("sc");
							if (rc==0) {
								JSONArray rl = mappingJSON.getJSONArray("rl");
								for (int i = 0; i < rl.length(); i++) {
									HKSHMappingEntry entry = HKSHMappingEntry.newInstance(rl.getJSONObject(i));
									String key = entry.ec1;
									synchronized (hkshMapping) {
										hkshMapping.add(entry);
									}
								}
								hkszDownloadCompleted = true;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/*
	 * SHA / SZA product code will be convert to product code.
	 */
	public String hkexProductCode(String productCodeInput, String exchange) {
		try {
			// Only SHA and SZA are translated; any other exchange returns null, and a null
			// exchange throws into the empty catch and also yields null.
			if (exchange.equals("SHA") || exchange.equals("SZA") ) {
				return hkexProductCode(productCodeInput);
			}
		} catch (Throwable t) {
		}
		return null;
	}

	/*
	 * product code will be convert to SHA / SZA product code.
	 */
	public String shaProductCode(String productCodeInput, String exchange) {
		try {
			if (exchange.equals("SHA") || exchange.equals("SZA") ) {
				return shaProductCode(productCodeInput);
			}
		} catch (Throwable t) {
		}
		return null;
	}

	/*
	 * SHA / SZA product code will be convert to product code.
	 */
	public String hkexProductCode(String productCodeInput) {
		try {
			// Replies arrive through callbacks, so this scan may run before they are added and
			// then return null.
			downloadHKSHProduct();
			synchronized (hkshMapping) {
				for (int i = 0; i < hkshMapping.size(); i++) {
					// The first entry giving a non-null code wins; later entries are not
					// consulted.
					String result = hkshMapping.get(i).getHKEXProductCodeFromSHAProductCode(productCodeInput);
					if (result != null) {
						return result;
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}
	
	/*
	 * product code will be convert to SHA / SZA product code.
	 */
	public String shaProductCode(String productCodeInput) {
		try {
			downloadHKSHProduct();
			synchronized (hkshMapping) {
				for (int i = 0; i < hkshMapping.size(); i++) {
					String result = hkshMapping.get(i).getSHAProductCodeFromHKEXProductCode(productCodeInput);
					if (result != null) {
						return result;
					}
				}
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return null;
	}
	
}
