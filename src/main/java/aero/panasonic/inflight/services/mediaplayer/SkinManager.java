/*
 * Turns a skin JSON string into a list of widgets and renders them into a native view. setSkin
 * keeps the given JSON only if isValidSkin accepts it: it needs at least one widget and every
 * widget type must be known. Otherwise it uses the bundled native_skin.json. loadSkin then parses
 * assets and widgets with SkinParser and reports to the listener with the weakly held player. A
 * setSkin call on the main thread moves this work to a new thread that first joins the previous
 * one, so main-thread calls load in call order. loadSkin and createNativeWidgetsView are
 * synchronized on the manager, so rendering never sees a half-built widget list.
 */
package aero.panasonic.inflight.services.mediaplayer;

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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Skin manager is skin factory that returns valid skin to asset view.
 */

class SkinManager {

    private static String TAG = "SkinManager";
    /**
     * LruCache is built with this value and sizeOf returns each bitmap's byte count, so it caps
     * the cached bitmaps at 1,048,576 bytes.
     */
    private static int CACHE_SIZE = 1024 * 1024;
    /**
     * Set by setSkin to the skin id and passed to WidgetRenderer.render as the skin name.
     */
    private String skinName;
    /**
     * Held weakly and passed unchanged to each SkinListener; it stays null until setMediaPlayer is
     * called.
     */
    private WeakReference<MediaPlayerV1> playerRef;
    private RequestQueue requestQueue;

    private ImageLoader imageLoader;
    /**
     * Replaced only when a loaded skin has a "baseUrl" key, so a skin without one keeps the
     * previous skin's value.
     */
    private String baseUrl = "";
    private Context context;
    private SkinParser skinParser;
    /**
     * Rebuilt on each load from the parser's non-null assets and handed to parseWidgets so widgets
     * can resolve the assets they name.
     */
    private ArrayList<BaseAsset> assets;
    /**
     * Replaced by the parser's list on each successful load and handed by reference, not copied,
     * to the background widget in createNativeWidgetsView.
     */
    private ArrayList<Widget> widgets;
    /**
     * Written by setSkin, possibly on a worker thread, just before loadSkin reads it.
     */
    private String skinJson;
    /**
     * The last worker started by setSkin; each new worker joins it before touching skinJson.
     */
    private Thread skinThread;


    /**
     * Bound to the main looper and used only to tell whether setSkin runs on the main thread.
     */
    private Handler handler;


    /**
     * Called exactly once per setSkin, on whichever thread ran loadSkin: the worker, or the caller
     * when setSkin ran off the main thread.
     */
    public interface SkinListener {
        void onSkinReady(WeakReference<MediaPlayerV1> ref, int requestId);

    }


    /**
     * The request queue and image loader are created here, before the constructor returns, so
     * widgets built afterwards receive a non-null image loader.
     */
    public SkinManager(final Context context) {
        skinParser = new SkinParser(context);
        new WidgetRenderer();
        assets = new ArrayList<BaseAsset>();
        widgets = new ArrayList<Widget>();
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
        skinJson = null;
        requestQueue = Volley.newRequestQueue(context);
        imageLoader = new ImageLoader(requestQueue, new com.android.volley.toolbox.ImageLoader.ImageCache() {
            // The cache is measured in bytes through sizeOf, so a single 512x512 ARGB_8888 bitmap
            // (1,048,576 bytes) fills it.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(SkinManager.getCacheSize()) {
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
                Log.v("CACHE", "Putting to the cache: " + url);
                cache.put(url, bitmap);
            }
        });
    }


    /**
     * Wraps the current widget list in a root widget with an opaque "#00FF00" color background and
     * renders it. The root widget uses the manager's context, while render gets the context passed
     * in.
     */
    public final synchronized View createNativeWidgetsView(Context context, NativeSkinView stopListener) {
        Log.v(TAG, "Get player Skin called: ");
        Widget backgroundWidget = new Widget(this.context, imageLoader);

        ColorAsset backgroundAsset = new ColorAsset();
        backgroundAsset.setAlpha(1.0f);
        backgroundAsset.setColor("#00FF00");
        backgroundWidget.setBackgroundAsset(backgroundAsset);
        Log.d(TAG, "Arraylist of widgets: " + widgets);
        backgroundWidget.setWidgets(widgets);

        Log.d(TAG, "Returning  widget: " + backgroundWidget);
        return WidgetRenderer.render(skinName, backgroundWidget, context, stopListener, imageLoader, baseUrl);
    }

    /**
     * skinJson must already be set. The listener is always called, even after a JSONException, which
     * clears the widgets.
     */
    private synchronized void loadSkin(final String id, final SkinListener skinListen, final int requestId) {
        try {
            Log.d(TAG, "Skinjson in SetSKin " + skinJson);
            JSONObject skinObject = new JSONObject(skinJson);

            // An empty object such as {} has no names: both lists are emptied and baseUrl is left
            // as it was.
            if (skinObject.names() == null) {
                if (widgets != null) {
                    widgets.clear();
                } else {
                    widgets = new ArrayList<Widget>();
                }
                if (assets != null) {
                    assets.clear();
                } else assets = new ArrayList<BaseAsset>();
            } else if (skinObject.names() != null) {
                if (skinObject.has("baseUrl")) {
                    baseUrl = skinObject.getString("baseUrl");
                }
                Log.v(TAG, "BaseUrl in SetSkin" + baseUrl);
                // Assets are parsed from the whole skin document, not just from the widgets array.
                ArrayList<BaseAsset> tempAssets = skinParser.parseAssets(skinJson);
                if (assets != null) {
                    assets.clear();
                }
                // Null entries from the parser are dropped, so findAsset can call getName on every
                // entry.
                if (tempAssets != null) {
                    for
                            (BaseAsset iteratorAssets : tempAssets) {
                        if (iteratorAssets != null) {
                            assets.add(iteratorAssets);

                        }
                    }
                }


                if (skinJson != null) {
                    // A missing "widgets" key throws here, and the previous widget list is cleared
                    // below.
                    JSONArray widgetsArray = skinObject.getJSONArray("widgets");
                    String widgetsString = widgetsArray.toString();
                    Log.v(TAG, "Parsed Base Assets: " + assets);
                    if (widgets != null) {
                        widgets.clear();
                    }
                    widgets = skinParser.parseWidgets(id, widgetsString, assets, imageLoader);
                    Log.v(TAG, "Parsed Base widgets: " + widgets);
                }
            }
        } catch (JSONException e) {
            // After a parse error, the assets and baseUrl may already hold the new skin's values
            // while the widget list is emptied.
            Log.exception(e);
            if (widgets != null) {
                widgets.clear();
            }
        }
        Log.v(TAG, "On skin ready called: ");
        // playerRef may be null here if setMediaPlayer was never called.
        skinListen.onSkinReady(playerRef, requestId);

    }


    public final void setMediaPlayer(MediaPlayerV1 player) {
        this.playerRef = new WeakReference<MediaPlayerV1>(player);
    }

    public final void setSkin(final String id, final String data, final SkinListener skinListen, final int requestId) {
        this.skinName = id;
        // on the handler's (main) thread the skin is validated and loaded on a worker thread
        if (isOnHandlerThread()) {
            Log.d(TAG, "SetSKin post in new thread. " + data);
            // The previous worker is captured before skinThread is overwritten, so the new worker
            // can wait for it and loads never overlap out of order.
            final Thread previous = skinThread;
            skinThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (previous != null) {
                        try {
                            previous.join();
                        } catch (InterruptedException e) {
                            // The interrupt flag is restored and loading goes on without waiting
                            // further.
                            Thread.currentThread().interrupt();
                        }
                    }
                    if (isSkinValid(data)) {
                        Log.d(TAG, "Skin is valid. ");
                        skinJson = data;
                    } else {
                        Log.d(TAG, "Skin is invalid. Use default.");
                        skinJson = getDefaultSkin(getContext());
                    }

                    loadSkinFor(SkinManager.this, id, skinListen, requestId);
                }
            });
            skinThread.start();
        } else {
            // Off the main thread the skin is loaded inline, so the listener has been called
            // before setSkin returns.
            if (isValidSkin(data)) {
                Log.d(TAG, "Skin is valid. ");
                skinJson = data;
            } else {
                Log.d(TAG, "Skin is invalid. Use default.");
                skinJson = readDefaultSkin(this.context);
            }
            loadSkin(id, skinListen, requestId);
        }

    }

    public static void loadSkinFor(SkinManager manager, final String id, final SkinListener skinListen, final int requestId) {
        manager.loadSkin(id, skinListen, requestId);
    }

    public static boolean isSkinValid(String data) {
        return isValidSkin(data);
    }

    private boolean isOnHandlerThread() {
        // handler is always set by the constructor; the check compares the current thread with the
        // main looper's thread.
        return handler != null && Thread.currentThread() == handler.getLooper().getThread();
    }

    public static String getTag() {
        return TAG;
    }

    public static String getDefaultSkin(Context context) {
        return readDefaultSkin(context);
    }


    public static int getCacheSize() {
        return CACHE_SIZE;
    }

    // Reads the bundled default skin from the assets.
    private static String readDefaultSkin(Context context) {
        // Lines are joined without separators, which JSON parsing tolerates. After an IOException,
        // whatever was read so far is returned, possibly empty, and loadSkin then fails to parse
        // it and clears the widgets.
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(context.getAssets().open("native_skin.json"), "UTF-8"));
            for (String temp = br.readLine(); temp != null; temp = br.readLine()) {
                sb.append(temp);
            }
            if (br != null) {
                br.close();
                br = null;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Linear search that returns the first asset whose name equals assetName, or null. The list
     * must be non-null and every asset must have a non-null name.
     */
    public static BaseAsset findAsset(String assetName, ArrayList<BaseAsset> assets) {
        if (assetName == null) {
            return null;
        }
        for (BaseAsset a : assets) {
            Log.v(TAG, "asset : " + a.getName() + " , assetName= " + assetName);

            if (a.getName().equals(assetName)) {
                return a;
            }
        }
        return null;
    }

    private static boolean isValidSkin(String data) {
        try {
            // Examples: {} gives false, {"widgets":[]} gives false because result stays false, a
            // missing "widgets" key throws and gives false, and a single unknown type rejects the
            // whole skin.
            JSONObject object = new JSONObject(data);


            if (object.names() == null) {
                return false;
            } else if (object.names() != null) {
                JSONArray widgets = object.getJSONArray("widgets");

                boolean result = false;
                for (int i = 0; i < widgets.length(); i++) {

                    JSONObject widget = widgets.getJSONObject(i);
                    String type = widget.getString("type");
                    if (!SkinParser.widgetTypes.contains(type)) {
                        return false;
                    }
                    result = true;
                }
                return result;
            }
        } catch (JSONException e) {
            Log.exception(e);
            return false;
        }
        return true;
    }

    public final MediaPlayerV1 getMediaPlayer() {
        // Returns null when no player was set or the player has been garbage collected.
        if (playerRef != null && playerRef.get() != null) {
            return playerRef.get();
        }
        return null;
    }


    private Context getContext() {
        return this.context;
    }


    @Override
    public void finalize() throws Throwable {
        super.finalize();
        skinParser = null;
        playerRef = null;
    }

}
