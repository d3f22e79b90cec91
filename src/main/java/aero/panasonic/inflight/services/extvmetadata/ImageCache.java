package aero.panasonic.inflight.services.extvmetadata;

import aero.panasonic.inflight.services.utils.Log;

import java.util.HashMap;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * One shared instance per process, mapping station id plus image type to a URL for each dimension.
 * Only getInstance is synchronized; the other methods do no locking.
 */
final class ImageCache {
    // Tag for debug use.
    private static final String TAG = "onExtvMetadataError";
    private static ImageCache instance;
    private HashMap<ImageKey, HashMap<ImageDimension, String>> cache;

    /**
     * Constructor
     */
    private ImageCache() {
        cache = new HashMap<ImageKey, HashMap<ImageDimension, String>>(50);
    }

    /**
     * Method to get instance of ImageCache.
     *
     * @return instance of ImageCache.
     */
    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Method to put image URL to cache.
     *
     * @param stationId Station id.
     * @param imageType Image type.
     * @param imgDimension Image dimension.
     * @param imageUrl Image url.
     */
    public void putImageUrl(
            int stationId,
            ImageType imageType,
            ImageDimension imgDimension,
            String imageUrl) {
        DebugLog.logWithId("addImageUrlToCache()..", " , Url: ",
                imageUrl,
                +stationId,
                TAG);

        // Integer.MIN_VALUE is the only rejected id, so the parser's default of -1 is accepted.
        // Null and empty URLs are never stored.
        if ((stationId <= Integer.MIN_VALUE)
                || (imageType == null)
                || (imageUrl == null)
                || (imageUrl.isEmpty())) {
            return;
        }

        // Construct imagekey object.
        ImageKey imagekey = new ImageKey(stationId, imageType);

        // Check to see if image dmension and image URL map is available for
        // this imagekey.
        HashMap<ImageDimension, String> imageDimentionHashMap = null;
        Log.v(TAG, "getImageDimensionsMap().." + cache);
        // Reuses the existing per-dimension map so URLs for other dimensions of the same key are
        // kept. A second put with the same dimension key replaces the earlier URL.
        if (cache != null && cache.containsKey(imagekey)) {
            // Image dimension map is present, retrieve this map.
            DebugLog.logAppended(new StringBuilder("getImageDimensionsMap().."), imagekey.toString(), TAG);
            imageDimentionHashMap = cache.get(imagekey);
        } else {
            // There is no entry, construct a new image dimension and image URL map.
            imageDimentionHashMap = new HashMap<ImageDimension, String>();
        }

        // Now put image dimension and image url mapping.
        imageDimentionHashMap.put(imgDimension, imageUrl);

        if (cache != null) {
            Log.v(TAG, "addToCache().." + imagekey.toString() + ", " + imageDimentionHashMap);
            cache.put(imagekey, imageDimentionHashMap);
        }
    }

    /**
     * Method to check if image is present in ImageKey hash map.
     *
     * @param stationId Station Id.
     * @param imageType Image type.
     *
     * @return true if image URL is present in cache, false otherwise.
     */
    public boolean containsImage(int stationId, ImageType imageType) {
        // True once any URL exists for the station and type, whatever its dimension.
        if (stationId <= Integer.MIN_VALUE) {
            return false;
        }
        if (imageType == null) {
            return false;
        }

        // Construct image key.
        ImageKey imageKey = new ImageKey(stationId, imageType);
        if (cache != null && cache.containsKey(imageKey)) {
            return true;
        }
        return false;
    }

    /**
     * Method to get image URL from Image Cache.
     *
     * @param stationId Station Id.
     * @param imageType Image type.
     * @param imgDimension Image dimension.
     *
     * @return Image URL from cache.
     */
    public String getImageUrl(
            int stationId,
            ImageType imageType,
            ImageDimension imgDimension) {
        Log.v(TAG, "getFromCache().." + stationId
                + ", ImageType: " + imageType
                + ", ImageDimension: " + imgDimension);

        // Every miss returns an empty string, never null, because null URLs are never stored.
        if (stationId <= Integer.MIN_VALUE) {
            return "";
        }
        if (imageType == null) {
            return "";
        }
        // A null dimension falls back to a default-constructed ImageDimension, the same form the
        // parser uses when caching.
        if (imgDimension == null) {
            imgDimension = new ImageDimension();
        }

        // Construct image key.
        ImageKey imageKey = new ImageKey(stationId, imageType);

        HashMap<ImageDimension, String> imageDimentionHashMap = null;
        if (cache != null) {
            // Check to see if image dmension and image URL map is available for this imagekey.
            Log.v(TAG, "getFromCache().." + imageKey.toString()
                    + ", ImageDimension: " + imgDimension);

            if (cache.containsKey(imageKey)) {
                // Image dimension map is present, retrieve this map.
                imageDimentionHashMap = cache.get(imageKey);
                Log.v(TAG, "imageDimensionHashMap().." + imageDimentionHashMap);

                if ((imageDimentionHashMap != null) && (imageDimentionHashMap.containsKey(imgDimension))) {
                    // URL for this dimension is present.
                    Log.v(TAG, "Url is present" + imageDimentionHashMap);
                    return imageDimentionHashMap.get(imgDimension);
                }
            }
        }
        return "";
    }

    /**
     * Method to remove all entries from the cache.
     */
    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }
}
