/*
 * Fetches market quote data over HTTP and turns each JSON reply into model objects, which other
 * code picks up after a broadcast. A caller passes a URL and one of three action strings. The
 * request then goes out on the OkHttp client held by ChartRequester, either as a POST carrying the
 * login and session ids or as a plain GET. The reply callback first checks for error code -42 and
 * broadcasts a forced logout if it finds it. Otherwise it parses the list or record for that
 * action, stores it in shared fields and broadcasts an intent with no extras, so receivers must
 * read the stored result themselves.
 */
package com.joanzapata.pdfview;

import android.content.Context;
import android.content.Intent;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoPhillip;
import hk.lanberel.ketradepro.marketinfo.models.IndexPhillip;
import hk.lanberel.ketradepro.marketinfo.models.MarketPhillip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppContext;
import network.ChartRequester;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * One shared instance holds the latest parsed results, so every screen that calls it reads and
 * overwrites the same resultObj and results.
 */
public class HttpConnectionManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null and needs no
     * locking.
     */
    private static HttpConnectionManager ourInstance = new HttpConnectionManager();
    /**
     * The callbacks compare actionName with these strings using equals. If a caller passes any
     * other string, the reply is checked only for the logout code, and no result is stored or
     * broadcast. These are instance fields rather than static constants, so callers reach them
     * through getInstance().
     */
    public String QUOTE_ENQ_WORLD_INDICES = "quote_enq_world_indices";
    public String QUOTE_ENQ_TOP_COUNTER = "quote_enq_top_counters";
    public String QUOTE_ENQ_CO_INFO = "quote_enq_co_info";
    /**
     * Holds the most recent result of any action, replaced by whichever reply is parsed last,
     * whatever its URL or action. It can hold an ArrayList of IndexPhillip, an ArrayList of
     * MarketPhillip or a CoInfoPhillip, so a reader must check its type. It is null until the
     * first reply has been parsed.
     */
    public Object resultObj = null;
    /** The last parsed list per request URL: a page reads its own reply, which a reply to another page cannot replace. */
    public final Map<String, Object> results = new ConcurrentHashMap<String, Object>();

    /**
     * Always returns the single eagerly created instance.
     */
    public static HttpConnectionManager getInstance() {
        return ourInstance;
    }

    /**
     * Posts the stored login and session ids as a form to urlString and returns at once. The reply
     * is handled later on an OkHttp thread by the callback built here. actionName picks how the
     * reply is parsed and which broadcast follows. The Context given here is held by the callback
     * until the reply arrives, and it is the one that sends the result broadcast.
     */
    public void sendHttpRequest(final Context _context, final String urlString, String actionName) throws Exception {
        // Copied into final locals so that the anonymous Callback below can capture them.
        final Context context = _context;
        final String action = actionName;

        // The form has exactly two fields, read from AppConfig when this method runs. A session id
        // that changes after this point does not alter a request already built.
        FormBody.Builder bodyBuilderKeys = new FormBody.Builder();
        bodyBuilderKeys.add("login_id", AppConfig.getInstance().getPhillip_client_acc_id());
        bodyBuilderKeys.add("session_id", AppConfig.getInstance().getPhillip_session_id());
        FormBody formReqBody = bodyBuilderKeys.build();
        // OkHttp runs this callback on its own worker thread, not the Android main thread, so UI
        // code should act on the broadcast rather than on the fields directly.
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure ends here. No result is stored and no broadcast is sent, so a
                // receiver waiting for this action hears nothing for this request.
                e.toString();
            }
            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                // The body is read into a string before the status check, so it is consumed on
                // every reply, including non-2xx ones. ResponseBody.string() also closes the body.
                String theAccData = httpResponse.body().string();
                try {

                    // A non-2xx status throws here and lands in the outer catch at the end, which
                    // prints the stack trace; no broadcast follows.
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("Unexpected code " + httpResponse);
                    }
                    String json = theAccData.toString();
                    try {
                        // A reply that is not a JSON object makes this constructor throw
                        // JSONException. That ends in the inner catch below, with no broadcast.
                        JSONObject docs = new JSONObject(json);
                        // Both keys must be present for the logout check to run: getString throws
                        // when a key is missing, and the catch treats that as no error. For
                        // example, a reply with errorCode -42 but no error key is parsed as a
                        // normal result.
                        try {
                            String errorCode = docs.getString("errorCode");
                            String errorDesc = docs.getString("error");

                            // Code -42 forces a logout. ForceLogout, message_prompt and the error
                            // text are passed to AppContext.createBroadcastIntent, and the intent
                            // goes out through the application-wide context rather than the
                            // caller's. The method returns without storing any result.
                            if (errorCode.equals("-42")) {
                                AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("ForceLogout", "message_prompt", errorDesc));
                                return;
                            }
                        } catch (Throwable e) {
                            // cannot find errorCode and/or errorDesc json attribute --> no error, continue
                        }
                        // World indices: builds one IndexPhillip per element of the world_indices
                        // array in the reply.
                        if (action.equals(QUOTE_ENQ_WORLD_INDICES)){
                            ArrayList<IndexPhillip> groupList = new ArrayList<IndexPhillip>();

                            // world_indices, msgnum and type are all fetched with getString, so a
                            // reply missing any one of them throws JSONException. The branch then
                            // ends with no result and no broadcast, even though only world_indices
                            // feeds the list.
                            String world_indices = docs.getString("world_indices");
                            String msgnum = docs.getString("msgnum");
                            String type = docs.getString("type");

                            JSONArray worldIndicesArray = null;
                            // getString yields the value as text, and JSONArray parses that text
                            // into elements.
                            if(world_indices != null){
                                worldIndicesArray = new JSONArray(world_indices);
                                // An empty array leaves groupList empty, and that empty list is
                                // still stored and broadcast like a full one.
                                for (int i = 0; i < worldIndicesArray.length(); i++) {
                                    // If any element is not a JSON object, getJSONObject throws,
                                    // and the whole list is dropped rather than just that element.
                                    JSONObject worldIndicesJson = worldIndicesArray.getJSONObject(i);

                                    IndexPhillip worldIndices = new IndexPhillip();

                                    // Each field starts as null and is filled only when its key
                                    // exists. An index with no l_vol key therefore gets a null
                                    // volume instead of failing the list. Values stay as the
                                    // server's text; no number is parsed here.
                                    String l_day_open = null;
                                    String l_day_high = null;
                                    String l_day_low = null;
                                    String l_last = null;
                                    String l_change = null;
                                    String l_vol = null;
                                    String l_value = null;
                                    String l_prev = null;
                                    String l_timestamp = null;
                                    String l_chgpct = null;
                                    String s_symbol = null;
                                    String s_longname = null;
                                    String s_altname1 = null;
                                    String s_altname2 = null;
                                    String counter_id = null;
                                    String pmp_topic = null;

                                    if (worldIndicesJson.has("l_day_open")) {
                                        l_day_open = worldIndicesJson.getString("l_day_open");
                                    }
                                    if (worldIndicesJson.has("l_day_high")) {
                                        l_day_high = worldIndicesJson.getString("l_day_high");
                                    }
                                    if (worldIndicesJson.has("l_day_low")) {
                                        l_day_low = worldIndicesJson.getString("l_day_low");
                                    }
                                    if (worldIndicesJson.has("l_last")) {
                                        l_last = worldIndicesJson.getString("l_last");
                                    }
                                    if (worldIndicesJson.has("l_change")) {
                                        l_change = worldIndicesJson.getString("l_change");
                                    }
                                    if (worldIndicesJson.has("l_vol")) {
                                        l_vol = worldIndicesJson.getString("l_vol");
                                    }
                                    if (worldIndicesJson.has("l_value")) {
                                        l_value = worldIndicesJson.getString("l_value");
                                    }
                                    if (worldIndicesJson.has("l_prev")) {
                                        l_prev = worldIndicesJson.getString("l_prev");
                                    }
                                    if (worldIndicesJson.has("l_timestamp")) {
                                        l_timestamp = worldIndicesJson.getString("l_timestamp");
                                    }
                                    if (worldIndicesJson.has("l_chgpct")) {
                                        l_chgpct = worldIndicesJson.getString("l_chgpct");
                                    }
                                    if (worldIndicesJson.has("s_symbol")) {
                                        s_symbol = worldIndicesJson.getString("s_symbol");
                                    }
                                    if (worldIndicesJson.has("s_longname")) {
                                        s_longname = worldIndicesJson.getString("s_longname");
                                    }
                                    if (worldIndicesJson.has("s_altname1")) {
                                        s_altname1 = worldIndicesJson.getString("s_altname1");
                                    }
                                    if (worldIndicesJson.has("s_altname2")) {
                                        s_altname2 = worldIndicesJson.getString("s_altname2");
                                    }
                                    // counter_id and pmp_topic are read only for indices. The
                                    // top-counter branch reads delay_indicator in their place.
                                    if (worldIndicesJson.has("counter_id")) {
                                        counter_id = worldIndicesJson.getString("counter_id");
                                    }
                                    if (worldIndicesJson.has("pmp_topic")) {
                                        pmp_topic = worldIndicesJson.getString("pmp_topic");
                                    }


                                    // The sixteen values are copied in the order they were read.
                                    // Adding a field means adding a local, a has check and a
                                    // setter call in this branch, and again in the GET callback.
                                    worldIndices.setL_day_open(l_day_open);
                                    worldIndices.setL_day_high(l_day_high);
                                    worldIndices.setL_day_low(l_day_low);
                                    worldIndices.setL_last(l_last);
                                    worldIndices.setL_change(l_change);
                                    worldIndices.setL_vol(l_vol);
                                    worldIndices.setL_value(l_value);
                                    worldIndices.setL_prev(l_prev);
                                    worldIndices.setL_timestamp(l_timestamp);
                                    worldIndices.setL_chgpct(l_chgpct);
                                    worldIndices.setS_symbol(s_symbol);
                                    worldIndices.setS_longname(s_longname);
                                    worldIndices.setS_altname1(s_altname1);
                                    worldIndices.setS_altname2(s_altname2);
                                    worldIndices.setCounter_id(counter_id);
                                    worldIndices.setPmp_topic(pmp_topic);

                                    // Elements keep the array's order, so item i of the list
                                    // matches element i of the reply.
                                    groupList.add(worldIndices);
                                }
                            }




                            // Both resultObj and results are set before the broadcast, so a
                            // receiver that reads them when the broadcast arrives sees this list.
                            // Sending first could let it read the previous reply.
                            resultObj = groupList;

                            Intent serviceIntent = new Intent();
                            // The broadcast action is QUOTE_ENQ_WORLD_INDICES_CALL, which is not
                            // the quote_enq_world_indices string matched above. Receivers must
                            // register for this exact literal.
                            serviceIntent.setAction("QUOTE_ENQ_WORLD_INDICES_CALL");
                            // Keyed by the exact URL string, so two URLs that differ only in query
                            // text keep separate entries. A repeat of the same URL replaces its
                            // old list.
                            results.put(urlString, groupList);
                            // Sent through the caller's Context, not the application context used
                            // for the logout broadcast.
                            context.sendBroadcast(serviceIntent);

                            return;
                        }else if (action.equals(QUOTE_ENQ_TOP_COUNTER)){
                            ArrayList<MarketPhillip> groupList = new ArrayList<MarketPhillip>();


                            // Only top_counters is required here. If it is absent, getString
                            // throws JSONException and no broadcast is sent.
                            String top_counters = docs.getString("top_counters");

                            JSONArray groupListArray = null;
                            if(top_counters != null){
                                groupListArray = new JSONArray(top_counters);
                                for (int i = 0; i < groupListArray.length(); i++) {
                                    // response is one element of the array, not the HTTP response;
                                    // that response is httpResponse.
                                    JSONObject response = groupListArray.getJSONObject(i);

                                    MarketPhillip topCounter = new MarketPhillip();

                                    String l_day_open = null;
                                    String l_day_high = null;
                                    String l_day_low = null;
                                    String l_last = null;
                                    String l_change = null;
                                    String l_vol = null;
                                    String l_value = null;
                                    String l_prev = null;
                                    String l_timestamp = null;
                                    String l_chgpct = null;
                                    String s_symbol = null;
                                    String s_longname = null;
                                    String s_altname1 = null;
                                    String s_altname2 = null;
                                    // delay_indicator takes the place of the indices' counter_id
                                    // and pmp_topic; the other fourteen keys match that branch.
                                    String delay_indicator = null;

                                    if (response.has("l_day_open")) {
                                        l_day_open = response.getString("l_day_open");
                                    }
                                    if (response.has("l_day_high")) {
                                        l_day_high = response.getString("l_day_high");
                                    }
                                    if (response.has("l_day_low")) {
                                        l_day_low = response.getString("l_day_low");
                                    }
                                    if (response.has("l_last")) {
                                        l_last = response.getString("l_last");
                                    }
                                    if (response.has("l_change")) {
                                        l_change = response.getString("l_change");
                                    }
                                    if (response.has("l_vol")) {
                                        l_vol = response.getString("l_vol");
                                    }
                                    if (response.has("l_value")) {
                                        l_value = response.getString("l_value");
                                    }
                                    if (response.has("l_prev")) {
                                        l_prev = response.getString("l_prev");
                                    }
                                    if (response.has("l_timestamp")) {
                                        l_timestamp = response.getString("l_timestamp");
                                    }
                                    if (response.has("l_chgpct")) {
                                        l_chgpct = response.getString("l_chgpct");
                                    }
                                    if (response.has("s_symbol")) {
                                        s_symbol = response.getString("s_symbol");
                                    }
                                    if (response.has("s_longname")) {
                                        s_longname = response.getString("s_longname");
                                    }
                                    if (response.has("s_altname1")) {
                                        s_altname1 = response.getString("s_altname1");
                                    }
                                    if (response.has("s_altname2")) {
                                        s_altname2 = response.getString("s_altname2");
                                    }

                                    if (response.has("delay_indicator")) {
                                        delay_indicator = response.getString("delay_indicator");
                                    }

                                    // Fifteen values are copied here, one per key read above, with
                                    // missing keys passed as null.
                                    topCounter.setL_day_open(l_day_open);
                                    topCounter.setL_day_high(l_day_high);
                                    topCounter.setL_day_low(l_day_low);
                                    topCounter.setL_last(l_last);
                                    topCounter.setL_change(l_change);
                                    topCounter.setL_vol(l_vol);
                                    topCounter.setL_value(l_value);
                                    topCounter.setL_prev(l_prev);
                                    topCounter.setL_timestamp(l_timestamp);
                                    topCounter.setL_chgpct(l_chgpct);
                                    topCounter.setS_symbol(s_symbol);
                                    topCounter.setS_longname(s_longname);
                                    topCounter.setS_altname1(s_altname1);
                                    topCounter.setS_altname2(s_altname2);
                                    topCounter.setDelay_indicator(delay_indicator);

                                    groupList.add(topCounter);
                                }
                            }




                            // As in the indices branch, the list is stored before the broadcast.
                            // resultObj now holds MarketPhillip items, so a reader expecting an
                            // index list must check the element type.
                            resultObj = groupList;

                            Intent serviceIntent = new Intent();
                            // The broadcast literal is QUOTE_ENQ_TOP_COUNTER, the field's name,
                            // while the field's value is quote_enq_top_counters. Receivers match
                            // on the uppercase literal.
                            serviceIntent.setAction("QUOTE_ENQ_TOP_COUNTER");
                            results.put(urlString, groupList);
                            context.sendBroadcast(serviceIntent);

                            return;
                        }else if (action.equals(QUOTE_ENQ_CO_INFO)){

                            CoInfoPhillip resultCoInfo = new CoInfoPhillip();

                            // Every key here is optional. A reply of just {} still yields a
                            // CoInfoPhillip with all eleven fields null and is broadcast, because
                            // the error-code lookup fails quietly first.
                            String coinfo_type = null;
                            String counter_id = null;
                            String exchange_code = null;
                            String product_code = null;
                            String name = null;
                            String group_row = null;
                            String desc = null;
                            String long_desc = null;
                            String partition_desc = null;
                            String partition = null;
                            String titlevalue = null;

                            if (docs.has("coinfo_type")) {
                                coinfo_type = docs.getString("coinfo_type");
                            }
                            if (docs.has("counter_id")) {
                                counter_id = docs.getString("counter_id");
                            }
                            if (docs.has("exchange_code")) {
                                exchange_code = docs.getString("exchange_code");
                            }
                            if (docs.has("product_code")) {
                                product_code = docs.getString("product_code");
                            }
                            if (docs.has("name")) {
                                name = docs.getString("name");
                            }
                            if (docs.has("group_row")) {
                                group_row = docs.getString("group_row");
                            }
                            if (docs.has("desc")) {
                                desc = docs.getString("desc");
                            }
                            if (docs.has("long_desc")) {
                                long_desc = docs.getString("long_desc");
                            }
                            if (docs.has("partition_desc")) {
                                partition_desc = docs.getString("partition_desc");
                            }
                            if (docs.has("partition")) {
                                partition = docs.getString("partition");
                            }
                            if (docs.has("titlevalue")) {
                                titlevalue = docs.getString("titlevalue");
                            }

                            // The eleven values are copied in the order they were read, with
                            // missing keys passed as null.
                            resultCoInfo.setCoinfo_type(coinfo_type);
                            resultCoInfo.setCounter_id(counter_id);
                            resultCoInfo.setExchange_code(exchange_code);
                            resultCoInfo.setProduct_code(product_code);
                            resultCoInfo.setName(name);
                            resultCoInfo.setGroup_row(group_row);
                            resultCoInfo.setDesc(desc);
                            resultCoInfo.setLong_desc(long_desc);
                            resultCoInfo.setPartition_desc(partition_desc);
                            resultCoInfo.setPartition(partition);
                            resultCoInfo.setTitlevalue(titlevalue);


                            // This record is stored only in resultObj, not in results. A receiver
                            // of QUOTE_ENQ_CO_INFO must read it from resultObj, where a later
                            // reply of any action can replace it before it is read.
                            resultObj = resultCoInfo;

                            Intent serviceIntent = new Intent();
                            // The broadcast literal QUOTE_ENQ_CO_INFO is the uppercase form of the
                            // field's value, quote_enq_co_info.
                            serviceIntent.setAction("QUOTE_ENQ_CO_INFO");
                            context.sendBroadcast(serviceIntent);

                            return;
                        }
                    } catch (JSONException e) {
                        // Any JSON error in the branches above ends here. No broadcast goes out,
                        // and the stored results keep whatever the previous reply left.
                        e.toString();
                    }
                } catch (Exception e) {
                    // Catches the status IOException thrown above and anything else raised while
                    // building results, and prints its stack trace.
                    e.printStackTrace();
                }
            }
        };

        // Only the requester's client is used, so this request shares that client's configuration
        // and connection pool with ChartRequester's own calls.
        ChartRequester requester = ChartRequester.getInstance();
        Request.Builder requestBuilder = new Request.Builder();
        // Request.Builder.url throws IllegalArgumentException for a malformed URL, and that
        // reaches the caller through the throws clause before anything is sent.
        requestBuilder.url(urlString);
        // Sets POST with the two-field form built at the start.
        requestBuilder.method("POST", formReqBody);
        Request request = requestBuilder.build();
        OkHttpClient client = requester.client;
        // enqueue returns at once and the callback runs later. Requests from several screens may
        // finish in any order, and the last one parsed decides resultObj.
        client.newCall(request).enqueue(callback);
    }
    /**
     * Same parsing and broadcasts as sendHttpRequest, but the request is a GET with no form body,
     * so login_id and session_id are not added here.
     */
    public void sendHttpRequest_getMethod(final Context _context, final String urlString, String actionName) throws Exception {
        // Final copies so the anonymous Callback can capture them.
        final Context context = _context;
        final String action = actionName;

        // The requester is fetched before the callback is built; only its client field is used, at
        // the end of the method.
        ChartRequester requester = ChartRequester.getInstance();
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }
            @Override
            public void onResponse(Call call, Response httpResponse) throws IOException {
                try {

                    // Unlike the POST path, the status is checked before the body is read. A
                    // failed response is closed before the throw, releasing its connection.
                    if (!httpResponse.isSuccessful()) {
                        httpResponse.close();
                        throw new IOException("Unexpected code " + httpResponse);
                    }
                    // The raw bytes are decoded as UTF-8 whatever charset the server declares. The
                    // POST path uses ResponseBody.string(), which follows the declared charset, so
                    // the same reply can decode differently on each path.
                    String json = new String(httpResponse.body().bytes(), "UTF-8");
                    try {
                        // From here on the callback follows the POST path step for step: the -42
                        // logout check, then one of three branches chosen by action.
                        JSONObject docs = new JSONObject(json);
                        try {
                            // A reply carrying errorCode but no error key skips the logout check,
                            // as it does on the POST path.
                            String errorCode = docs.getString("errorCode");
                            String errorDesc = docs.getString("error");

                            // Code -42 broadcasts the forced logout through the application
                            // context and stops before any result is stored.
                            if (errorCode.equals("-42")) {
                                AppContext.getGlobalContext().sendBroadcast(AppContext.createBroadcastIntent("ForceLogout", "message_prompt", errorDesc));
                                return;
                            }
                        } catch (Throwable e) {
                            // cannot find errorCode and/or errorDesc json attribute --> no error, continue
                        }
                        // World indices: one IndexPhillip per array element, stored in resultObj
                        // and under the URL in results.
                        if (action.equals(QUOTE_ENQ_WORLD_INDICES)){
                            ArrayList<IndexPhillip> groupList = new ArrayList<IndexPhillip>();

                            // A missing msgnum or type aborts this branch just as a missing
                            // world_indices does, with no broadcast.
                            String world_indices = docs.getString("world_indices");
                            String msgnum = docs.getString("msgnum");
                            String type = docs.getString("type");

                            JSONArray worldIndicesArray = null;
                            if(world_indices != null){
                                worldIndicesArray = new JSONArray(world_indices);
                                // An empty array still produces an empty list that is stored and
                                // broadcast.
                                for (int i = 0; i < worldIndicesArray.length(); i++) {
                                    // An element that is not an object throws and discards the
                                    // whole list.
                                    JSONObject worldIndicesJson = worldIndicesArray.getJSONObject(i);

                                    IndexPhillip worldIndices = new IndexPhillip();

                                    // The sixteen keys and null defaults match the POST callback.
                                    // Changing the keys here leaves the POST callback reading the
                                    // old set.
                                    String l_day_open = null;
                                    String l_day_high = null;
                                    String l_day_low = null;
                                    String l_last = null;
                                    String l_change = null;
                                    String l_vol = null;
                                    String l_value = null;
                                    String l_prev = null;
                                    String l_timestamp = null;
                                    String l_chgpct = null;
                                    String s_symbol = null;
                                    String s_longname = null;
                                    String s_altname1 = null;
                                    String s_altname2 = null;
                                    String counter_id = null;
                                    String pmp_topic = null;

                                    if (worldIndicesJson.has("l_day_open")) {
                                        l_day_open = worldIndicesJson.getString("l_day_open");
                                    }
                                    if (worldIndicesJson.has("l_day_high")) {
                                        l_day_high = worldIndicesJson.getString("l_day_high");
                                    }
                                    if (worldIndicesJson.has("l_day_low")) {
                                        l_day_low = worldIndicesJson.getString("l_day_low");
                                    }
                                    if (worldIndicesJson.has("l_last")) {
                                        l_last = worldIndicesJson.getString("l_last");
                                    }
                                    if (worldIndicesJson.has("l_change")) {
                                        l_change = worldIndicesJson.getString("l_change");
                                    }
                                    if (worldIndicesJson.has("l_vol")) {
                                        l_vol = worldIndicesJson.getString("l_vol");
                                    }
                                    if (worldIndicesJson.has("l_value")) {
                                        l_value = worldIndicesJson.getString("l_value");
                                    }
                                    if (worldIndicesJson.has("l_prev")) {
                                        l_prev = worldIndicesJson.getString("l_prev");
                                    }
                                    if (worldIndicesJson.has("l_timestamp")) {
                                        l_timestamp = worldIndicesJson.getString("l_timestamp");
                                    }
                                    if (worldIndicesJson.has("l_chgpct")) {
                                        l_chgpct = worldIndicesJson.getString("l_chgpct");
                                    }
                                    if (worldIndicesJson.has("s_symbol")) {
                                        s_symbol = worldIndicesJson.getString("s_symbol");
                                    }
                                    if (worldIndicesJson.has("s_longname")) {
                                        s_longname = worldIndicesJson.getString("s_longname");
                                    }
                                    if (worldIndicesJson.has("s_altname1")) {
                                        s_altname1 = worldIndicesJson.getString("s_altname1");
                                    }
                                    if (worldIndicesJson.has("s_altname2")) {
                                        s_altname2 = worldIndicesJson.getString("s_altname2");
                                    }
                                    if (worldIndicesJson.has("counter_id")) {
                                        counter_id = worldIndicesJson.getString("counter_id");
                                    }
                                    if (worldIndicesJson.has("pmp_topic")) {
                                        pmp_topic = worldIndicesJson.getString("pmp_topic");
                                    }


                                    // Values go into the model exactly as read, with null for each
                                    // absent key.
                                    worldIndices.setL_day_open(l_day_open);
                                    worldIndices.setL_day_high(l_day_high);
                                    worldIndices.setL_day_low(l_day_low);
                                    worldIndices.setL_last(l_last);
                                    worldIndices.setL_change(l_change);
                                    worldIndices.setL_vol(l_vol);
                                    worldIndices.setL_value(l_value);
                                    worldIndices.setL_prev(l_prev);
                                    worldIndices.setL_timestamp(l_timestamp);
                                    worldIndices.setL_chgpct(l_chgpct);
                                    worldIndices.setS_symbol(s_symbol);
                                    worldIndices.setS_longname(s_longname);
                                    worldIndices.setS_altname1(s_altname1);
                                    worldIndices.setS_altname2(s_altname2);
                                    worldIndices.setCounter_id(counter_id);
                                    worldIndices.setPmp_topic(pmp_topic);

                                    // The list keeps the reply's element order.
                                    groupList.add(worldIndices);
                                }
                            }




                            // Stored before the broadcast so that receivers read this list and not
                            // an earlier one.
                            resultObj = groupList;

                            Intent serviceIntent = new Intent();
                            // Uses the same broadcast literal as the POST path, so a receiver
                            // cannot tell which method fetched the data.
                            serviceIntent.setAction("QUOTE_ENQ_WORLD_INDICES_CALL");
                            // Replaces any earlier list stored under this same URL string.
                            results.put(urlString, groupList);
                            context.sendBroadcast(serviceIntent);

                            return;
                        }else if (action.equals(QUOTE_ENQ_TOP_COUNTER)){
                            // Top counters: MarketPhillip objects from the top_counters array,
                            // built the same way as on the POST path.
                            ArrayList<MarketPhillip> groupList = new ArrayList<MarketPhillip>();


                            // A missing top_counters key throws here and skips both the store and
                            // the broadcast.
                            String top_counters = docs.getString("top_counters");

                            JSONArray groupListArray = null;
                            if(top_counters != null){
                                groupListArray = new JSONArray(top_counters);
                                for (int i = 0; i < groupListArray.length(); i++) {
                                    JSONObject response = groupListArray.getJSONObject(i);

                                    MarketPhillip topCounter = new MarketPhillip();

                                    String l_day_open = null;
                                    String l_day_high = null;
                                    String l_day_low = null;
                                    String l_last = null;
                                    String l_change = null;
                                    String l_vol = null;
                                    String l_value = null;
                                    String l_prev = null;
                                    String l_timestamp = null;
                                    String l_chgpct = null;
                                    String s_symbol = null;
                                    String s_longname = null;
                                    String s_altname1 = null;
                                    String s_altname2 = null;
                                    // delay_indicator takes the place of the index-only keys here
                                    // too.
                                    String delay_indicator = null;

                                    if (response.has("l_day_open")) {
                                        l_day_open = response.getString("l_day_open");
                                    }
                                    if (response.has("l_day_high")) {
                                        l_day_high = response.getString("l_day_high");
                                    }
                                    if (response.has("l_day_low")) {
                                        l_day_low = response.getString("l_day_low");
                                    }
                                    if (response.has("l_last")) {
                                        l_last = response.getString("l_last");
                                    }
                                    if (response.has("l_change")) {
                                        l_change = response.getString("l_change");
                                    }
                                    if (response.has("l_vol")) {
                                        l_vol = response.getString("l_vol");
                                    }
                                    if (response.has("l_value")) {
                                        l_value = response.getString("l_value");
                                    }
                                    if (response.has("l_prev")) {
                                        l_prev = response.getString("l_prev");
                                    }
                                    if (response.has("l_timestamp")) {
                                        l_timestamp = response.getString("l_timestamp");
                                    }
                                    if (response.has("l_chgpct")) {
                                        l_chgpct = response.getString("l_chgpct");
                                    }
                                    if (response.has("s_symbol")) {
                                        s_symbol = response.getString("s_symbol");
                                    }
                                    if (response.has("s_longname")) {
                                        s_longname = response.getString("s_longname");
                                    }
                                    if (response.has("s_altname1")) {
                                        s_altname1 = response.getString("s_altname1");
                                    }
                                    if (response.has("s_altname2")) {
                                        s_altname2 = response.getString("s_altname2");
                                    }

                                    if (response.has("delay_indicator")) {
                                        delay_indicator = response.getString("delay_indicator");
                                    }

                                    // Fifteen setters, one per key read above, with null for each
                                    // absent key.
                                    topCounter.setL_day_open(l_day_open);
                                    topCounter.setL_day_high(l_day_high);
                                    topCounter.setL_day_low(l_day_low);
                                    topCounter.setL_last(l_last);
                                    topCounter.setL_change(l_change);
                                    topCounter.setL_vol(l_vol);
                                    topCounter.setL_value(l_value);
                                    topCounter.setL_prev(l_prev);
                                    topCounter.setL_timestamp(l_timestamp);
                                    topCounter.setL_chgpct(l_chgpct);
                                    topCounter.setS_symbol(s_symbol);
                                    topCounter.setS_longname(s_longname);
                                    topCounter.setS_altname1(s_altname1);
                                    topCounter.setS_altname2(s_altname2);
                                    topCounter.setDelay_indicator(delay_indicator);

                                    groupList.add(topCounter);
                                }
                            }




                            // resultObj switches to a MarketPhillip list, replacing whatever
                            // result was stored before.
                            resultObj = groupList;

                            Intent serviceIntent = new Intent();
                            // Uses the uppercase literal, not the quote_enq_top_counters value
                            // that selected this branch.
                            serviceIntent.setAction("QUOTE_ENQ_TOP_COUNTER");
                            results.put(urlString, groupList);
                            context.sendBroadcast(serviceIntent);

                            return;
                        }else if (action.equals(QUOTE_ENQ_CO_INFO)){

                            // Company info is read from the top level of the reply; each of the
                            // eleven keys is optional.
                            CoInfoPhillip resultCoInfo = new CoInfoPhillip();

                            String coinfo_type = null;
                            String counter_id = null;
                            String exchange_code = null;
                            String product_code = null;
                            String name = null;
                            String group_row = null;
                            String desc = null;
                            String long_desc = null;
                            String partition_desc = null;
                            String partition = null;
                            String titlevalue = null;

                            if (docs.has("coinfo_type")) {
                                coinfo_type = docs.getString("coinfo_type");
                            }
                            if (docs.has("counter_id")) {
                                counter_id = docs.getString("counter_id");
                            }
                            if (docs.has("exchange_code")) {
                                exchange_code = docs.getString("exchange_code");
                            }
                            if (docs.has("product_code")) {
                                product_code = docs.getString("product_code");
                            }
                            if (docs.has("name")) {
                                name = docs.getString("name");
                            }
                            if (docs.has("group_row")) {
                                group_row = docs.getString("group_row");
                            }
                            if (docs.has("desc")) {
                                desc = docs.getString("desc");
                            }
                            if (docs.has("long_desc")) {
                                long_desc = docs.getString("long_desc");
                            }
                            if (docs.has("partition_desc")) {
                                partition_desc = docs.getString("partition_desc");
                            }
                            if (docs.has("partition")) {
                                partition = docs.getString("partition");
                            }
                            if (docs.has("titlevalue")) {
                                titlevalue = docs.getString("titlevalue");
                            }

                            resultCoInfo.setCoinfo_type(coinfo_type);
                            resultCoInfo.setCounter_id(counter_id);
                            resultCoInfo.setExchange_code(exchange_code);
                            resultCoInfo.setProduct_code(product_code);
                            resultCoInfo.setName(name);
                            resultCoInfo.setGroup_row(group_row);
                            resultCoInfo.setDesc(desc);
                            resultCoInfo.setLong_desc(long_desc);
                            resultCoInfo.setPartition_desc(partition_desc);
                            resultCoInfo.setPartition(partition);
                            resultCoInfo.setTitlevalue(titlevalue);


                            // Stored only in resultObj, as on the POST path, so a later reply of
                            // any action can replace it.
                            resultObj = resultCoInfo;

                            Intent serviceIntent = new Intent();
                            // Same co-info broadcast literal as the POST path, sent with no
                            // extras.
                            serviceIntent.setAction("QUOTE_ENQ_CO_INFO");
                            context.sendBroadcast(serviceIntent);

                            return;
                        }
                    } catch (JSONException e) {
                        // JSON errors end here with no broadcast, leaving the earlier results in
                        // place.
                        e.toString();
                    }
                } catch (Exception e) {
                    // Catches the status IOException thrown above and any other failure while
                    // parsing, and prints its stack trace.
                    e.printStackTrace();
                }
            }
        };

        // No method is set on the builder, so OkHttp sends a GET with no body.
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(urlString);
        Request request = requestBuilder.build();
        OkHttpClient client = requester.client;
        // Runs asynchronously on the shared client; the method returns before any reply is parsed.
        client.newCall(request).enqueue(callback);
    }


}
