/*
 * Shows bundled media control icons in ImageViews, looked up by file name and kept in an in-memory
 * LRU bitmap cache. A static table maps each icon file name to a drawable resource id. loadBitmap
 * checks the cache, decodes the resource on a miss or forced reload, shrinks wide images, then
 * stores and displays the result. Each instance has its own cache, while all instances share the
 * icon table.
 */
package aero.panasonic.inflight.services.streamingutils;

import aero.panasonic.inflight.services.streaming.R;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LruCache;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class ImageFactory {
    private static final String TAG = "ImageFactory";
    /**
     * Only names registered in the static block resolve; any other name makes loadBitmap throw
     * NullPointerException when it unboxes the missing id.
     */
    private static Map<String, Integer> iconResources = new HashMap<>();
    private Context context;
    private LruCache<String, Bitmap> memoryCache;

    class BitmapMemoryCache extends LruCache<String, Bitmap> {
        BitmapMemoryCache(int maxSize) {
            super(maxSize);
        }

        // Entry size in kilobytes
        @Override
        public final int sizeOf(String key, Bitmap bitmap) {
            // Integer division means a bitmap under 1024 bytes weighs 0, and a 200×200 ARGB_8888
            // bitmap (160000 bytes) weighs 156.
            return bitmap.getByteCount() / 1024;
        }
    }

    public ImageFactory(Context context) {
        this.context = context;
        // With entry sizes in kilobytes, 524288 caps the cache at 524288 KB, that is 512 MB of
        // pixel data, before least recently used entries are evicted.
        this.memoryCache = new BitmapMemoryCache(524288);
    }

    public static byte[] convertFileToByteArray(String filePath) {
        byte[] bytes = new byte[0];
        try {
            BitmapFactory.decodeFile(filePath);
            new ByteArrayOutputStream().toByteArray();
        } catch (Exception e) {
            Log.exception(e);
        }
        return bytes;
    }

    public static Bitmap convertByteArrayToBitmap(byte[] bytes) {
        // A null array throws NullPointerException on bytes.length, and data that cannot be
        // decoded makes BitmapFactory return null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry is never replaced, so the first bitmap stored under a key stays until
        // it is evicted.
        if (getBitmapFromMemCache(key) == null) {
            this.memoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return this.memoryCache.get(key);
    }

    /**
     * forceReload forces a decode even on a cache hit. A cached or freshly decoded bitmap sets the view, and the view must
     * be an ImageView.
     */
    public void loadBitmap(String fileName, View view, int maxWidth, boolean forceReload) {
        StringBuilder stringBuilder = new StringBuilder("loadBitmap() ");
        stringBuilder.append(String.valueOf(fileName));
        Log.v(TAG, stringBuilder.toString());
        Bitmap bitmapFromMemCache = getBitmapFromMemCache(fileName);
        if (bitmapFromMemCache == null || forceReload) {
            bitmapFromMemCache = BitmapFactory.decodeResource(this.context.getResources(), iconResources.get(fileName).intValue());
            if (bitmapFromMemCache != null) {
                // This only shrinks the image, to a maxWidth×maxWidth square; a maxWidth of 0 or less keeps the
                // original size. For example, a 96-pixel-wide icon with maxWidth = 48 becomes 48×48.
                if (bitmapFromMemCache.getWidth() > maxWidth && maxWidth > 0) {
                    bitmapFromMemCache = Bitmap.createScaledBitmap(bitmapFromMemCache, maxWidth, maxWidth, true);
                    if (bitmapFromMemCache == null) {
                        // If scaling yields nothing, the view keeps its previous image and nothing
                        // is cached.
                        return;
                    }
                }
                // On a forced reload the freshly decoded bitmap is shown, but the cached entry
                // stays as it was because addBitmapToMemoryCache skips keys already present.
                addBitmapToMemoryCache(fileName, bitmapFromMemCache);
                ((ImageView) view).setImageBitmap(bitmapFromMemCache);
            }
        } else {
            ((ImageView) view).setImageBitmap(bitmapFromMemCache);
        }
    }

    static {
        iconResources.put("ic_media_arrow_down.png", R.drawable.ic_media_arrow_down);
        iconResources.put("ic_media_play.png", R.drawable.ic_media_play);
        iconResources.put("ic_media_pause.png", R.drawable.ic_media_pause);
        iconResources.put("ic_media_fullscreen.png", R.drawable.ic_media_fullscreen);
        iconResources.put("ic_media_fullscreen_exit.png", R.drawable.ic_media_fullscreen_exit);
        iconResources.put("ic_media_stop.png", R.drawable.ic_media_stop);
        iconResources.put("ic_media_previous.png", R.drawable.ic_media_previous);
        iconResources.put("ic_media_next.png", R.drawable.ic_media_next);
        iconResources.put("ic_media_previous_grey.png", R.drawable.ic_media_previous_grey);
        iconResources.put("ic_media_next_grey.png", R.drawable.ic_media_next_grey);
        iconResources.put("ic_media_exit.png", R.drawable.ic_media_exit);
        iconResources.put("ic_media_subtitles.png", R.drawable.ic_media_subtitles);
        iconResources.put("ic_media_sound_track.png", R.drawable.ic_media_sound_track);
    }
}
