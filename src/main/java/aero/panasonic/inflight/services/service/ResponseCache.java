/*
 * Caches airport records, keyed by lower-cased ICAO code, in one static LRU map. enqueue hands raw
 * server JSON to a background HandlerThread whose CacheHandler stores each record, while
 * addResponse does the same synchronously. getCachedResponses splits a comma-separated request
 * into cached records and codes still to fetch. parseServerResponse picks the 200 results out of a
 * server reply and strips their codes from the request string.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.LruCache;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

class ResponseCache {
    private static ResponseCache instance = null;
    /**
     * Static so the static helpers share it. clearCache sets it to null, and nothing here
     * recreates it, because getDefault builds the instance only once.
     */
    private static LruCache<String, JSONObject> memoryCache = null;

    private static String TAG = "buildDataBundle";

    private static String KEY_RESPONSE_CODE = "response_code";
    private static String KEY_BODY = "body";
    private static String KEY_ICAO = "icao";
    private static String KEY_IATA = "iata";
    private static String KEY_AIRPORT = "airport";
    private static String KEY_AIRPORT_NAME = "airport_name";
    private static String KEY_CITY = "city";
    private static String KEY_COUNTRY = "country";

    private CacheThread cacheThread = null;

    private ResponseCache() {
        // LruCache counts entries here, since sizeOf is not overridden. The limit is one eighth of
        // the heap limit in KiB: a 256 MiB heap gives 262144 / 8 = 32768 records.
        long maxMemory = Runtime.getRuntime().maxMemory();
        int maxSize = (int) (maxMemory / 1024);
        int cacheSize = maxSize / 8;
        memoryCache = new LruCache<>(cacheSize);

        cacheThread = new CacheThread();
        // The thread's handler exists only once its looper is prepared. postData drops any data
        // posted before that.
        cacheThread.start();
    }

    public static synchronized ResponseCache getDefault() {
        if (instance == null) {
            instance = new ResponseCache();
        }
        return instance;
    }

    /**
     * Parsing and storing happen later on the cache thread, and the caller gets no result or
     * error.
     */
    public final void enqueue(String responseData) {
        CacheThread.postData(cacheThread, responseData);
    }

    private static boolean isCached(String icao) {

        if(memoryCache != null) {
            synchronized (memoryCache) {
                // Keys are lower-cased on lookup, as on store, so "KJFK" and "kjfk" hit the same
                // entry. After clearCache every code reports a miss.
                if (memoryCache.get(icao.toLowerCase()) != null) {
                    Log.v(TAG, "ICAO " + icao + " is available in memory cache");
                    return true;
                } else {
                    Log.v(TAG, "ICAO " + icao + " is not available in cache");
                    return false;
                }
            }
        }

        return false;
    }

    /**
     * synchronously parse server response data and cache it
     */
    private static String parseAndCache(String responseData) {
        try {
            // responseData must be a JSON array of objects that each have an "icao" member. A
            // parse failure or a missing member ends the loop, and records stored before it are
            // kept. The method returns "" in every case.
            JSONArray body = new JSONArray(responseData);
            if (memoryCache != null) {
                synchronized(memoryCache) {
                    for(int i  = 0; i < body.length(); i++) {
                        JSONObject jsonObject = body.getJSONObject(i);
                        memoryCache.put(jsonObject.getString(KEY_ICAO).toLowerCase(), jsonObject);
                    }
                }
            }
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Add response from server to cache
     */
    public static String addResponse(String responseData) {
        return parseAndCache(responseData);
    }

    /**
     * Get responses for icao's in cache
     * @param requestData is a comma separated String of the requested icao's
     * @return String array where
     * [0] is the response found in the cache
     * [1] are the icao's that are not in cache.
     */
    public static String[] getCachedResponses(String requestData) {
        // Example: with KJFK cached, "KJFK,EGLL" gives ["[{...KJFK record...}]", "EGLL"]. Codes
        // are not trimmed, so " EGLL" is looked up with its leading space.
        String[] requestedIcaos = requestData.split("\\,");
        String[] ret = new String[2];

        JSONArray processed = new JSONArray();
        StringBuilder remain = new StringBuilder();

            for(int i=0; i < requestedIcaos.length; i++) {
                if (ResponseCache.isCached(requestedIcaos[i])) {
                    DebugLog.logAppended(new StringBuilder("Getting response from the cache for icao: "), requestedIcaos[i], TAG);
                    if(memoryCache != null) {
                        synchronized(memoryCache) {
                            processed.put(memoryCache.get(requestedIcaos[i]));
                        }
                    }
                } else {
                    remain.append(requestedIcaos[i] + ",");
                }
            }

        ret[0] = processed.length() > 0 ? processed.toString() : "";
        // Drops the trailing comma left by the loop. An empty request splits into one empty code,
        // which misses, so ret[1] ends as "".
        ret[1] = !remain.toString().isEmpty() ? remain.substring(0, remain.length() - 1) : remain.toString();
        DebugLog.logAppended(DebugLog.newBuilder("Returning response from cache for request: ", requestData, " is: ").append(ret[0]).append(", icao's not in cache are: "), ret[1], TAG);

        return ret;
    }

    /**
     * Clear all airports from cache
     */
    public static void clearCache(){
        Log.v(TAG, "Clearing cache: ");
        if(memoryCache != null) {
            synchronized(memoryCache) {
                // The field becomes null after evicting, so later adds are skipped and lookups
                // miss instead of refilling a fresh cache.
                memoryCache.evictAll();
                memoryCache = null;
            }
        }
    }

    /**
     * parse server response and remove successful responses from 'requestData'
     * return pending icaos into the response field and add airport data responses for
     * responses with code 200 that are not in cache
     * @param responseData server response
     * @param requestData requested icaos
     * @return responses and pending icaos
     */
    public static String[] parseServerResponse(String responseData, String requestData) {

        JSONArray responses = new JSONArray();
        try {
            Log.v(TAG, "Parsing response from server: ");
            // Example: request "kjfk,egll" and reply
            // [{"response_code":200,"body":{"icao":"KJFK","city":"Paris"}}] give
            // [{"response_code":200,"icao":"KJFK","city":"Paris"}] and pending ",egll". The
            // separating comma is not removed.
            JSONArray body = new JSONArray(responseData);
            for(int i = 0; i < body.length(); i++) {
                JSONObject object = body.getJSONObject(i);
                if (object.has(KEY_RESPONSE_CODE)) {
                    switch (object.getInt(KEY_RESPONSE_CODE)) {
                        case 200:
                            if (object.has(KEY_BODY) && object.get(KEY_BODY) != null) {
                                JSONObject airportData = object.getJSONObject(KEY_BODY);
                                if (airportData.has(KEY_ICAO) && airportData.get(KEY_ICAO) != null) {

                                    // Only records whose ICAO, as spelled by the server, is not
                                    // already a cache key are returned and struck from
                                    // requestData.
                                    if (memoryCache.get(airportData.getString(KEY_ICAO)) == null) {
                                        JSONObject resps = new JSONObject();
                                        resps.put(KEY_RESPONSE_CODE, 200);
                                        resps.put(KEY_ICAO, airportData.getString(KEY_ICAO));
                                        // The code is lower-cased before removal, so it matches
                                        // only lower-case entries in requestData.
                                        requestData = requestData.replace(airportData.getString(KEY_ICAO).toLowerCase(), "");

                                        // Optional fields are copied only when present, so a
                                        // record may carry just the response code and ICAO.
                                        if(airportData.has(KEY_IATA) && airportData.get(KEY_IATA) != null) resps.put(KEY_IATA, airportData.get(KEY_IATA));
                                        if(airportData.has(KEY_AIRPORT) && airportData.get(KEY_AIRPORT) != null) resps.put(KEY_AIRPORT, airportData.get(KEY_AIRPORT));
                                        if(airportData.has(KEY_AIRPORT_NAME) && airportData.get(KEY_AIRPORT_NAME) != null) resps.put(KEY_AIRPORT_NAME, airportData.get(KEY_AIRPORT_NAME));
                                        if(airportData.has(KEY_CITY) && airportData.get(KEY_CITY) != null) resps.put(KEY_CITY, airportData.get(KEY_CITY));
                                        if(airportData.has(KEY_COUNTRY) && airportData.get(KEY_COUNTRY) != null) resps.put(KEY_COUNTRY, airportData.get(KEY_COUNTRY));

                                        responses.put(resps);
                                    }
                                }
                            }
                            break;
                        // Entries with any other response code add nothing, so their codes stay in
                        // the pending string.
                        default:
                            int code = object.getInt(KEY_RESPONSE_CODE);
                            break;
                    }
                }
            }
        }
        catch(JSONException e) {
            // On malformed JSON, the results gathered so far and the partly reduced request string
            // are still returned.
            e.printStackTrace();
        }

        return new String[]{responses.toString(), requestData};
    }

    public static final class CacheThread extends HandlerThread {

        private CacheHandler handler = null;

        public CacheThread() {
            super(TAG + ".HandlerThread", 10);
        }

        @Override
        public final void onLooperPrepared() {
            super.onLooperPrepared();
            // This runs on the new thread, so handler is assigned some time after start() returns.
            this.handler = new CacheHandler(this.getLooper());
        }

        public static void postData(CacheThread thread, String data) {
            Bundle bundle = new Bundle();
            bundle.putString("data", data);
            Message msg = new Message();
            // The message type is sent as the enum ordinal, and handleMessage turns it back with
            // values(), so the order of the constants must not change.
            msg.what = CacheHandler.CacheMessage.MsgAddToCache.ordinal();
            msg.setData(bundle);
            if(thread.handler != null) {
                thread.handler.sendMessage(msg);
            }
        }
    }

    public static final class CacheHandler extends Handler {

        public CacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            CacheMessage msg = CacheMessage.values()[message.what];
            Bundle bundle = message.getData();
            switch(msg) {
                case MsgAddToCache: {
                    String responseData = bundle.getString("data");
                    // Parsing and caching happen here, off the caller's thread, one message after
                    // another.
                    addResponse(responseData);
                }
            }
        }

        public enum CacheMessage {
            MsgAddToCache;
        }
    }
}
