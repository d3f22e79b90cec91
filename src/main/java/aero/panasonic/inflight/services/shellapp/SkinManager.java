/*
 * Turns a skin JSON string into parsed assets and widgets, then renders those widgets under a
 * background widget into a View. setSkin records the skin id, request code and listener, replaces
 * the asset and widget lists through SkinParser, and calls the listener when parsing ends,
 * including after a JSONException. createCustomWidgetsView renders whatever widgets the latest
 * setSkin left. One Volley request queue and an ImageLoader backed by an in-memory LRU bitmap
 * cache are built in the constructor and used for both parsing and rendering.
 */
package aero.panasonic.inflight.services.shellapp;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.collection.LruCache;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

class SkinManager {

    private String skinId;

    private RequestQueue requestQueue;
    private Context context;
    private Handler handler;

    private ImageLoader imageLoader;
    /**
     * -1 until the first setSkin. The value is passed back unchanged to the listener.
     */
    private int requestCode = -1;

    /**
     * sizeOf returns each bitmap's byte count, so this limits the cached bitmaps' bytes.
     */
    private static int cacheSize = 1048576;

    private SkinParser assetParser;
    private ArrayList<BaseAsset> assets;
    private ArrayList<Widget> widgets;

    private SkinListener skinListener;

    private static String TAG = "SkinManager";

    /**
     * Empty until a skin supplies "baseUrl". A later skin without that key keeps the earlier
     * value.
     */
    private String baseUrl = "";

    public SkinManager(Context context) {
        assetParser = new SkinParser();
        new SkinRenderer();
        assets = new ArrayList<>();
        widgets = new ArrayList<>();
        this.context = context;
        handler = new Handler(Looper.getMainLooper());

        // requestQueue and imageLoader are created before the constructor returns, so setSkin and
        // createCustomWidgetsView pass a non-null imageLoader on.
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {

            // Evicts the least recently used bitmaps once their total byte count passes cacheSize.
            // For example, one 512×512 ARGB_8888 bitmap takes 512 × 512 × 4 = 1,048,576 bytes and
            // fills the cache alone.
            private final LruCache<String, Bitmap>
                    cache =
                    new
                            LruCache<String, Bitmap>(cacheSize) {
                        @Override
                        protected int sizeOf(String key, Bitmap value) {
                            return value.getByteCount();
                        }
                    };

            @Override
            public Bitmap getBitmap(String url) {
                Log.v("CACHE", "Getting from the cache: " + url);
                Log.v("CACHE", "Is available: " + cache.get(url));
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                DebugLog.v(url, "Putting to the cache: ", "CACHE");
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * The context parameter is the one passed to the renderer, not the field set in the
     * constructor. The background color and alpha are fixed here, and the current widgets list
     * itself, not a copy, becomes the background widget's children.
     */
    public final View createCustomWidgetsView(Context context, IAvod inflightplayer,
            CustomSkinView resumptionListener, IJsCallbacks jsCallbacks) {
        Log.v(TAG, "Get player Skin called: ");

        Widget backgroundWidget = new Widget();
        ArrayList<Widget> finalWidgets = widgets;
        AssetColor backgroundAsset = new AssetColor();
        backgroundAsset.setAlpha(1);
        backgroundAsset.setColor("#00FF00");
        backgroundWidget.setBackgroundAsset(backgroundAsset);
        Log.d(TAG, "Arraylist of widgets: " + finalWidgets);

        backgroundWidget.setWidgets(finalWidgets);

        Log.d(TAG, "Returning  widget: " + backgroundWidget);

        return SkinRenderer.render(skinId, backgroundWidget, inflightplayer,
                context, resumptionListener,
                jsCallbacks,imageLoader, baseUrl);

    }

    public interface SkinListener {
        void onSkinReady(String skinId, int requestCode);
    }

    /**
     * JSON with no keys clears both assets and widgets. baseUrl keeps its previous value when the
     * key is absent. A JSONException is logged and clears the widgets, and the listener is still
     * called with the new skinId and requestCode.
     */
    public final void setSkin(String skinId, String skinJson, SkinListener skinListener, int id) {


        this.skinId = skinId;
        this.skinListener = skinListener;
        Log.d(TAG, "Skinjson in SetSKin " + skinJson);

        this.requestCode = id;

        try {
            JSONObject skin = new JSONObject(skinJson);
            // names() returns null for an object with no keys, so "{}" empties both lists.
            if (skin.names() == null) {
                if(widgets != null){
                    widgets.clear();
                }
                if(assets != null){
                    assets.clear();
                }
            } else {
                if (skin.names() != null) {
                    if (skin.has("baseUrl")) {
                        baseUrl = skin.getString("baseUrl");
                    }
                    Log.v(TAG, "BaseUrl in SetSkin" + baseUrl);

                    // The parser reads the raw string again rather than the parsed object.
                    ArrayList<BaseAsset> parsedAssets = assetParser.parseAssets(skinJson);
                    if(assets != null){
                        assets.clear();
                    }
                    // A null result from the parser leaves the asset list empty.
                    if (parsedAssets != null) {
                        for (BaseAsset asset : parsedAssets) {
                            assets.add(asset);
                        }
                    }
                    if (skinJson != null) {

                        // A missing "widgets" array throws here, after the assets were already
                        // replaced, so the widgets from the previous skin are cleared below.
                        String widgetStr = skin.getJSONArray("widgets").toString();
                        Log.v(TAG, "Parsed Base Assets: " + assets);
                        if(widgets != null){
                            widgets.clear();
                        }
                        // The widget list is replaced by the parser's result. Parsing receives the
                        // freshly filled assets, which widgets can refer to by name.
                        widgets = assetParser.parseWidgets(skinId, widgetStr, assets,
                                imageLoader);
                        Log.v(TAG, "Parsed Base widgets: " + widgets);
                    }
                }
            }


        } catch (JSONException ex) {
            // Only JSONException is caught; any other exception from parsing skips the listener
            // call.
            ex.printStackTrace();
            if (widgets != null) {
                widgets.clear();
            }
        }

        Log.v(TAG, "On skin ready called: ");
        // The listener must be non-null. It receives the new skin id and request code even when
        // parsing failed.
        skinListener.onSkinReady(this.skinId, this.requestCode);

    }

    /**
     * Linear search by exact name that returns the first match. A null attribute or no match
     * returns null. Example: with assets named "a" and "b", findAsset("b", assets) returns the
     * second. The list and every asset name must be non-null.
     */
    public static BaseAsset findAsset(String attribute, ArrayList<BaseAsset> assets) {

        BaseAsset matchedAsset = null;

        if(attribute == null){
            return null;
        }

        for (BaseAsset asset : assets) {
            Log.v(TAG, "asset : " + asset.getName() + " , assetName= " + attribute);
            if (asset.getName().equals(attribute)) {
                matchedAsset = asset;

                break;
            }
        }

        return matchedAsset;

    }
}
