/*
 * Entry point for querying media metadata: categories, category media, aggregate children, media
 * records, images, and text or field searches. Most queries come in two forms. One takes a
 * listener and returns a Request handle; the other returns JSON or a Bitmap directly or throws
 * MetadataException. Every query goes to one MetadataController, created in the constructor and
 * shared with AdvancedMetadata. The nested listener interfaces, the Error enum and the string
 * constant classes define the callbacks, errors and parameter values these calls use, and finalize
 * releases the controller.
 */
package aero.panasonic.inflight.services.metadata;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetadataV1
{
    public static final String SDK_VERSION = "04.27.00.0";
    /**
     * Built on the same controller instance as this object, so plain and advanced calls go through
     * one controller.
     */
    private AdvancedMetadata advancedMetadata;
    /**
     * Protected so GroundMetadataV1 can use it directly. It is created once per instance and
     * released in finalize.
     */
    protected MetadataController mController;
    
    /**
     * The controller must exist before AdvancedMetadata is built, because AdvancedMetadata keeps a
     * reference to it.
     */
    public MetadataV1(Context context, boolean onGround)
    {
        this.mController = new MetadataController(context, onGround);
        this.advancedMetadata = new AdvancedMetadata(this.mController);
    }
    
    /**
     * A null inflight is replaced by a new InFlight for the compatibility check. Only when the
     * check passes is an instance built, on the application context with onGround false, and it is
     * handed to the callback if one was given.
     */
    public static void initService(Context context, IInFlightCallback callback, InFlight inflight)
    {
        final String serviceName = InFlightServices.METADATA_V1_SERVICE.getServiceName();
        final InFlight inFlight = (inflight == null) ? new InFlight() : inflight;
        if (inFlight.checkCompatibility(context, serviceName, SDK_VERSION, callback))
        {
            MetadataV1 metadataInstance = new MetadataV1(context.getApplicationContext(), false);
            if (callback != null)
            {
                callback.onInitServiceComplete(metadataInstance, serviceName);
            }
        }
    }
    
    public RequestMediaSearchByText advancedMediaSearchByText(final AdvancedTextSearchAttrs attributes, final MediaSearchResponseListener listener)
    {
        return this.mController.advancedMediaSearchByText(attributes, listener);
    }
    
    /**
     * Direct form: returns the search result to the caller or throws MetadataException instead of
     * using a listener.
     */
    public JSONObject advancedMediaSearchByText(AdvancedTextSearchAttrs attrs)
      throws MetadataException
    {
    return this.mController.advancedMediaSearchByText(attrs);
    }
    
    public AdvancedMetadata getAdvancedMetadata()
    {
        return this.advancedMetadata;
    }
    
    /**
     * Listener form: the category array arrives through onCategoryReceived, and the returned
     * handle represents the request.
     */
    public RequestCategory getCategories(final String rootCategory, final CategoryResponseListener listener)
    {
        return this.mController.getCategories(rootCategory, listener);
    }
    
    public RequestCategory getCategoriesWithRootCategory(String rootCategory, String categoryUri, final CategoryResponseListener listener)
    {
        return this.mController.getCategoriesWithRootCategory(rootCategory, categoryUri, listener);
    }
    
    public JSONArray getCategories(String rootCategory) throws MetadataException {
        return mController.getCategories(rootCategory);
    }
    
    public JSONArray getCategoriesWithRootCategory(String master, String category) throws MetadataException{
        return mController.getCategoriesWithRootCategory(master, category);
    }

    public RequestCategoryMedia getCategoryMediaByCategoryId(String rootCategory, String categoryId, CategoryMediaResponseListener listener)
    {
        return mController.getCategoryMediaByCategoryId(rootCategory, categoryId, listener);
    }
    
    /**
     * Direct form that returns the media of one category as a JSON array.
     */
    public JSONArray getCategoryMediaByCategoryId(String rootCategory, String categoryId) throws MetadataException {
        return mController.getCategoryMediaByCategoryId(rootCategory, categoryId);
    }
    
    public RequestMediaAggregate getChildMediaByAggregateMediaUri(String aggregateId, MediaAggregateResponseListener listener) {
        return mController.getChildMediaByAggregateMediaUri(aggregateId, listener);
    }
    
    /**
     * The seat class defaults to SeatClass.ALL.
     */
    public JSONArray getChildMediaByAggregateMediaUri(String aggregateid) throws MetadataException { 
        return mController.getChildMediaByAggregateMediaUri(aggregateid, SeatClass.ALL); 
    }
    
    public JSONArray getChildMediaByAggregateMediaUri(String aggregateId, String seatClass) throws MetadataException {
        return mController.getChildMediaByAggregateMediaUri(aggregateId, seatClass);
    }
    
    public Bitmap getMediaMetaImageByImageUri(String imageId) throws MetadataException
    {
        return mController.getMediaMetaImageByImageUri(imageId);
    }
    
    public RequestMediaMetaImage getMediaMetaImageByImageUri(String imageId, MediaMetaImageResponseListener listener) {
        return mController.getMediaMetaImageByImageUri(imageId, listener);
    }
    
    /**
     * The seat class defaults to "all", the same value as SeatClass.ALL.
     */
    public JSONObject getMediaMetadataByMediaUri(final String mediaUri)
            throws MetadataException
    {
        return this.mController.getMediaMetadataByMediaUri(mediaUri, "all");
    }
    
    public RequestMediaMetadata getMediaMetadataByMediaUri(String mediaUri, MediaMetadataResponseListener listener) {
        return mController.getMediaMetadataByMediaUri(mediaUri, listener);
    }
    
    public JSONObject getMediaMetadataByMediaUri(String mediaUri, String seatClass) throws MetadataException
    {
        return this.mController.getMediaMetadataByMediaUri(mediaUri, seatClass);
    }
    
    /**
     * As with the single-URI form, the seat class defaults to "all" for every URI in the list.
     */
    public JSONObject getMediaMetadataByMediaUris(final List<String> mediaUri)
            throws MetadataException
    {
        return this.mController.getMediaMetadataByMediaUris(mediaUri, "all");
    }
    
    public RequestMediaMetadataList getMediaMetadataByMediaUris(List<String> mediaUris, MediaMetadataListResponseListener listener) {
        return mController.getMediaMetadataByMediaUris(mediaUris, listener);
    }
    
    public JSONObject getMediaMetadataByMediaUris(List<String> mediaUris, String seatClass) throws MetadataException
    {
        return this.mController.getMediaMetadataByMediaUris(mediaUris, seatClass);
    }
    
    public RequestMediaSearchByField searchMediaByField(final SearchFieldAttrs attributes, final MediaSearchByFieldResponseListener listener)
    {
        return this.mController.searchMediaByField(attributes, listener);
    }
    
    public JSONObject searchMediaByField(SearchFieldAttrs attrs)
            throws MetadataException
    {
        return this.mController.searchMediaByField(attrs);
    }
    
    /**
     * Language, search term, media type, seat class and exact-match flag are passed unchanged to
     * the controller, and the result arrives through onMediaSearchResponseReceived.
     */
    public RequestMediaSearchByText searchMediaByText(String language, String searchTerm, MediaType mediaType, String seatClass, boolean exactMatch, MediaSearchResponseListener listener)
    {
        return this.mController.searchMediaByText(language, searchTerm, mediaType, seatClass, exactMatch, listener);
    }
    
    public JSONObject searchMediaByText(String language, String searchTerm, MediaType mediaType, String seatClass, boolean exactMatch)
            throws MetadataException
    {
        return this.mController.searchMediaByText(language, searchTerm, mediaType, seatClass, exactMatch);
    }
    
    /**
     * Forwards any value, including null or empty, to the controller; GroundMetadataV1 overrides
     * this to drop those.
     */
    public void setFrequentFlierTier(final String frequentFlierTier)
    {
        this.mController.setFrequentFlierTier(frequentFlierTier);
    }
    
    /**
     * Releases the controller when the object is finalized; the null check skips the release when
     * no controller was assigned.
     */
    @Override
    public void finalize()
            throws Throwable
    {
        super.finalize();
        Log.v("MetadataV1", "finalize()");
        if (this.mController != null) {
            this.mController.release();
        }
    }
    
    /**
     * Query variants that take extra request-attribute objects and work through the controller
     * given to the constructor.
     */
    public static class AdvancedMetadata{
        private final MetadataController controller;
        
        public RequestMediaSearchByText advancedMediaSearchByText(AdvancedTextSearchAttrs attributes, MediaSearchResponseListener listener) {
            throw new UnsupportedOperationException("TODO", null);
        }
        
        public JSONObject advancedMediaSearchByText(AdvancedTextSearchAttrs searchAttributes) throws MetadataException {
            throw new UnsupportedOperationException("TODO", null);
        }
        
        public RequestCategory getCategories(String rootCategory, CategoryRequestAttrs categoryAttr, CategoryResponseListener listener) {
            throw new UnsupportedOperationException("TODO", null);
        }
        
        public JSONArray getCategories(String rootCategory, CategoryRequestAttrs categoryAttr) throws MetadataException {
            throw new UnsupportedOperationException("TODO", null);
        }
        
        public RequestCategory getCategoriesWithRootCategory(String rootCategory, String categoryId, CategoryRequestAttrs categoryAttr, CategoryResponseListener listener) {
            throw new UnsupportedOperationException("TODO", null);
        }
        
        /**
         * Passes the category attributes along with the ids to the controller and returns its JSON
         * array.
         */
        public JSONArray getCategoriesWithRootCategory(String rootCategory, String categoryId, CategoryRequestAttrs categoryAttr) throws MetadataException {
            return controller.getCategoriesWithRootCategory(rootCategory, categoryId, categoryAttr);
        }
        
        public RequestCategoryMedia getCategoryMediaByCategoryId(String rootCategory, String categoryId, CategoryMediaRequestAttrs attributes, CategoryMediaResponseListener listener) {
            throw new UnsupportedOperationException("TODO", null);
        }
        
        public JSONArray getCategoryMediaByCategoryId(String rootCategory, String categoryId, CategoryMediaRequestAttrs attributes) throws MetadataException {
            throw new UnsupportedOperationException("TODO", null);
        }
        
        /**
         * Requests media for several category ids in one call for the given seat class; the result
         * arrives through onCategoryMediaItemsResponseReceived.
         */
        public RequestGroupCategoryMedia getCategoryMediaByCategoryIds(List<String> categoryIds, String seatClass, CategoryMediaRequestAttrs attributes, OnCategoryMediaItemListReceivedListener listener) {
            return controller.getCategoryMediaByCategoryIds(categoryIds, seatClass, attributes, listener);
        }
        
        public JSONObject getCategoryMediaByCategoryIds(List<String> categoryIds, String seatClass, CategoryMediaRequestAttrs attributes) throws MetadataException {
            return controller.getCategoryMediaByCategoryIds(categoryIds, seatClass, attributes);
        }
        
        public RequestMediaAggregate getChildMediaByAggregateMediaUri(String aggregattekey, String seatClass, MediaItemRequestAttrs attribute, MediaAggregateResponseListener listener) {
            throw new UnsupportedOperationException("TODO", null);
        }
        
        public JSONArray getChildMediaByAggregateMediaUri(String aggregateKey, String seatClass, MediaItemRequestAttrs attr) throws MetadataException {
            throw new UnsupportedOperationException("TODO", null);
        }
        
        /**
         * Takes MediaRequestItem objects rather than plain URI strings, and the list arrives
         * through onMediaMetadataListReceived.
         */
        public RequestMediaMetadataList getMediaMetadataByMediaUris(List<MediaRequestItem> mediaItem, MediaItemRequestAttrs attributes, MediaMetadataListResponseListener listener) {
            return controller.getMediaMetadataByMediaUris(mediaItem, attributes, listener);
        }
        
        public JSONObject getMediaMetadataByMediaUris(List<String> mediaUris, String seatClass, MediaItemRequestAttrs attr) throws MetadataException {
            throw new UnsupportedOperationException("TODO", null);
        }
        
        public AdvancedMetadata(MetadataController m) {
            this.controller = m;
        }
        
        public static interface OnCategoryMediaItemListReceivedListener extends MetadataV1.Listener
        {
            public abstract void onCategoryMediaItemsResponseReceived(JSONObject paramJSONObject);
        }
        public static interface AdvanceMediaSearchByFieldResponseListener extends MetadataV1.Listener 
        {
            public abstract void onAdvanceMediaSearchByFieldResponseReceived(JSONObject jsonobject);
        }
        
    }
    
    public interface AdvanceMediaSearchByFieldResponseListener
    extends MetadataV1.Listener
{
    public abstract void onAdvanceMediaSearchByFieldResponseReceived(JSONObject paramJSONObject);
}
    
    public static interface CategoryMediaResponseListener
            extends MetadataV1.Listener
    {
        public abstract void onCategoryMediaReceived(JSONArray paramJSONArray);
    }
    
    public static interface CategoryResponseListener
            extends MetadataV1.Listener
    {
        public abstract void onCategoryReceived(JSONArray paramJSONArray);
    }
    
    /**
     * Every listener interface in this class extends this one, so each of them also receives
     * onMetadataError.
     */
    public static interface Listener
    {
        public abstract void onMetadataError(MetadataV1.Error paramError);
    }
    
    public static interface MediaAggregateResponseListener
            extends MetadataV1.Listener
    {
        public abstract void onMediaAggregateReceived(JSONArray paramJSONArray);
    }
    
    public static interface MediaMetaImageResponseListener
            extends MetadataV1.Listener
    {
        public abstract void onMediaMetaImageReceived(Bitmap paramBitmap);
    }
    
    public static interface MediaMetadataListResponseListener
            extends MetadataV1.Listener
    {
        public abstract void onMediaMetadataListReceived(JSONObject paramJSONObject);
    }
    
    public static interface MediaMetadataResponseListener
            extends MetadataV1.Listener
    {
        public abstract void onMediaMetadataReceived(JSONObject paramJSONObject);
    }
    
    public static interface MediaSearchByFieldResponseListener
            extends MetadataV1.Listener
    {
        public abstract void onMediaSearchByFieldResponseReceived(JSONObject paramJSONObject);
    }
    
    public static interface MediaSearchResponseListener
            extends MetadataV1.Listener
    {
        public abstract void onMediaSearchResponseReceived(JSONObject paramJSONObject);
    }
    
    /**
     * Checked exception thrown by the direct query forms. Its message is the text getErrorMessage
     * returns for the error, and getError returns the enum value itself.
     */
    public static class MetadataException
            extends Exception
    {
        private Error mError;
        
        public MetadataException(Error error)
        {
            super(Error.getErrorMessage(error));
            this.mError = error;
        }
        
        public Error getError()
        {
            return this.mError;
        }
    }
    
    /**
     * Root category name strings.
     */
    public final class RootCategory
    {
        public static final String AUDIO_BOOKS = "audiobooks";
        public static final String FEATURED = "featured";
        public static final String GAMES = "games";
        public static final String KIDS_FEATURED = "kids_featured";
        public static final String KIDS_GAMES = "kids_games";
        public static final String KIDS_MOVIES = "kids_movies";
        public static final String KIDS_MUSIC = "kids_music";
        public static final String KIDS_RADIO = "kids_radio";
        public static final String KIDS_SHOWCASE = "kids_showcase";
        public static final String KIDS_TV = "kids_tv";
        public static final String MOVIES = "movies";
        public static final String MUSIC = "music";
        public static final String MUSIC_VIDEOS = "musicvideos";
        public static final String RADIO = "radio";
        public static final String SHOWCASE = "showcase";
        public static final String TV = "tv";
    }
    
    /**
     * Seat class strings; ALL ("all") is the value the overloads without a seat class pass to the
     * controller.
     */
    public static final class SeatClass
    {
        public static final String ALL = "all";
        public static final String BUSINESS = "business";
        public static final String ECONOMY = "economy";
        public static final String FIRST = "first";
        public static final String PED = "ped";
        public static final String PREMIUM_ECONOMY = "premium_economy";
    }
    
    /**
     * Error ids are the constants' ordinals, so getErrorId, getMetadataErrorById and the message
     * switch all depend on this order. Inserting a constant in the middle shifts every later id.
     */
    public static enum Error
    {
        ERROR_SERVER_ERROR,
        ERROR_SERVICE_NOT_FOUND,
        ERROR_METADATA_NOT_FOUND,
        ERROR_REQUIRED_FIELD_MISSING,
        ERROR_AUTHORIZATION_ERROR;
        
        private Error() {}
        
        /**
         * Maps by ordinal: 0 is a server error, 1 service not found, 2 metadata not found, 3
         * missing required field, 4 not authorized. The five constants only produce ordinals 0 to
         * 4, so the default branch is not reached for them. A null error throws
         * NullPointerException at the ordinal() call.
         */
        public static String getErrorMessage(Error error)
        {
            switch (error.ordinal())
            {
            default: 
                return "Error code not found.";
            case 0: 
                return "General server side error.";
            case 1: 
                return "Service not found";
            case 2: 
                return "Metadata resource is not found, please check your request.";
            case 3: 
                return "Metadata request was not successful due to missing required field.";
            case 4: 
                return "Service request not authorized.";
            }
        }
        
        public final int getErrorId()
        {
            return ordinal();
        }
        /**
         * Reverse of getErrorId: for example, id 2 gives ERROR_METADATA_NOT_FOUND. Any id outside
         * 0 to 4 throws ArrayIndexOutOfBoundsException.
         */
        public static Error getMetadataErrorById(int id) {
            return values()[id];
        }
    }
}
