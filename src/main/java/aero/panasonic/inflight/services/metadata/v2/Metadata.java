/*
 * Entry point for the metadata service: initService runs a compatibility check and hands a ready
 * Metadata to the callback, and every query then delegates to one shared MetadataController.
 * Queries mostly come in pairs: one builds and returns a request object around a listener, and the
 * other returns the result directly or throws MetadataException carrying an Error.
 * AdvancedMetadata wraps the same controller and offers variants that take extra request
 * attributes and return response wrappers. The language, seat-class and tier setters forward to
 * that controller, so they act on the controller behind both Metadata and AdvancedMetadata.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.IInFlightCallback;
import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.metadata.AdvancedTextSearchAttrs;
import aero.panasonic.inflight.services.metadata.CategoryMediaRequestAttrs;
import aero.panasonic.inflight.services.metadata.CategoryRequestAttrs;
import aero.panasonic.inflight.services.metadata.MediaItemRequestAttrs;
import aero.panasonic.inflight.services.metadata.MediaRequestItem;
import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.metadata.SearchFieldAttrs;
import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.List;
import java.util.Set;

public class Metadata
{
    /**
     * Passed to checkCompatibility in initService together with the service name.
     */
    public static final String SDK_VERSION = "04.27.00.0";

    /**
     * Built in the constructor around the same controller as mController and handed out by
     * getAdvancedMetadata.
     */
    private AdvancedMetadata advancedMetadata;

    /**
     * Every query and setter in this class goes through this controller. It is protected, so
     * subclasses can reach it, and finalize releases it.
     */
    protected MetadataController mController;

    /**
     * Only a namespace for content-type strings; it has no instances or behaviour.
     */
    public static final class ContentType
    {
        public static final String MOVIE = "movie";
        public static final String TVSERIES = "tvseries";
        public static final String TVEPISODE = "tvepisode";
        public static final String EBOOK = "ebook";
        public static final String ALBUM = "album";
        public static final String TRACK = "track";
        public static final String BUNDLE = "bundle";
        public static final String TRAILER = "trailer";
        public static final String ALBUMAUDIOBOOK = "album_audio_book";
        public static final String TRACKAUDIOBOOKCHAPTER = "track_audio_book_chapter";
    }

    /**
     * Root category names for the rootCategory parameters below. The class is non-static, but its
     * compile-time constants can still be read as Metadata.RootCategory.X.
     */
    public final class RootCategory
    {
        public static final String FEATURED = "featured";
        public static final String MOVIES = "movies";
        public static final String TV = "tv";
        public static final String AUDIO_BOOKS = "audiobooks";
        public static final String GAMES = "games";
        public static final String MUSIC = "music";
        public static final String RADIO = "radio";
        public static final String MUSIC_VIDEOS = "musicvideos";
        public static final String KIDS_FEATURED = "kids_featured";
        public static final String KIDS_MOVIES = "kids_movies";
        public static final String KIDS_TV = "kids_tv";
        public static final String KIDS_AUDIOBOOKS = "kids_audiobooks";
        public static final String KIDS_GAMES = "kids_games";
        public static final String KIDS_MUSIC = "kids_music";
        public static final String KIDS_RADIO = "kids_radio";
        public static final String KIDS_SHOWCASE = "kids_showcase";
        public static final String SHOWCASE = "showcase";
    }

    /**
     * Service start-up. A null inFlight is replaced by a new InFlight, and the compatibility check
     * runs with the service name and SDK_VERSION. A Metadata is built and passed to
     * onInitServiceComplete only when the check reports availability. When the check fails nothing
     * more happens here; the callback is also handed to checkCompatibility itself.
     */
    public static void initService(Context context, IInFlightCallback iInFlightCallback, InFlight inFlight)
    {
        String serviceName = InFlightServices.METADATA_V2_SERVICE.getServiceName();
        if (inFlight == null)
        {
            inFlight = new InFlight();
        }

        boolean available = inFlight.checkCompatibility(context, serviceName, SDK_VERSION, iInFlightCallback);
        if (available)
        {
            // Uses the application context rather than the caller's context, and passes init as
            // false.
            Metadata service = new Metadata(context.getApplicationContext(), false);
            // A null callback is allowed; the new service is then built but no reference to it is
            // kept.
            if (iInFlightCallback != null)
            {
                iInFlightCallback.onInitServiceComplete(service, serviceName);
            }
        }
    }

    /**
     * The controller is created first because AdvancedMetadata needs it. Both hold the one
     * instance, so state set through the setters here reaches AdvancedMetadata's calls too, and
     * init is passed straight to the controller.
     */
    public Metadata(Context context, boolean init)
    {
        mController = new MetadataController(context, init);
        advancedMetadata = new AdvancedMetadata(mController);
    }

    /**
     * Releases the controller when the object is collected. super.finalize runs first, and the
     * null check covers an object whose constructor failed before mController was assigned.
     */
    @Override
    public void finalize()
        throws Throwable
    {
        super.finalize();
        Log.v("Metadata", "finalize()");
        if (mController != null)
        {
            mController.release();
        }
    }

    /**
     * Builds a flat category request. A new RequestCategory goes to applyRequestDefaults with the
     * root category and a null third argument, and it is returned only if that call succeeds.
     */
    public RequestCategory getCategories(String rootCategory, OnCategoryListReceivedListener listener)
    {
        MetadataController controller = this.mController;
        RequestCategory categoryByFlat = new RequestCategory(controller, listener);
        // Returns null when the defaults could not be applied; the caller sends the request.
        if (controller.applyRequestDefaults(categoryByFlat, rootCategory, null))
        {
            // The flat format is set only after applyRequestDefaults has accepted the request.
            categoryByFlat.setCategoryType("flat");
            return categoryByFlat;
        }
        return null;
    }

    /**
     * Synchronous counterpart: the category list comes straight from the controller, and failures
     * reach the caller as MetadataException.
     */
    public List<Category> getCategories(String rootCategory) throws MetadataException
    {
        return mController.getCategoryItems(rootCategory);
    }

    public AdvancedMetadata getAdvancedMetadata()
    {
        return advancedMetadata;
    }

    /**
     * Tree counterpart of the listener form of getCategories. The controller builds the whole
     * request from root category and filter, and AdvancedMetadata's version checks the returned
     * object for null before using it.
     */
    public RequestCategory getCategoriesWithRootCategory(String rootCategory, String filter,
                                                         OnCategoryListReceivedListener listener)
    {
        return mController.createTreeCategoryRequest(rootCategory, filter, listener);
    }

    /**
     * Synchronous tree lookup with the same root category and filter as the listener form.
     */
    public List<Category> getCategoriesWithRootCategory(String rootCategory, String filter)
        throws MetadataException
    {
        return mController.getCategoriesWithRootCategory(rootCategory, filter);
    }

    /**
     * Passes null for the category-media attributes; AdvancedMetadata.getCategoryMediaByCategoryId
     * is the form that forwards caller attributes.
     */
    public RequestCategoryMedia getCategoryMediaByCategoryId(String categoryId, String rootCategory,
                                                             Set<String> mediaFields,
                                                             OnMediaItemListReceivedListener listener)
    {
        return mController.createCategoryMediaRequest(categoryId, rootCategory, mediaFields, null, listener);
    }

    /**
     * Here the second argument is named filter, while the listener form names it rootCategory;
     * either way it is passed to the controller unchanged.
     */
    public List<MediaItem> getCategoryMediaByCategoryId(String categoryId, String filter,
                                                        Set<String> mediaFields)
        throws MetadataException
    {
        return mController.getCategoryMediaByCategoryId(categoryId, filter, mediaFields);
    }

    /**
     * Listener form of the aggregate lookup; mediaUri, mediaFields and listener go unchanged to
     * the controller.
     */
    public RequestMediaAggregate getChildMediaByAggregateMediaUri(String mediaUri, Set<String> mediaFields,
                                                                  OnMediaItemListReceivedListener listener)
    {
        return mController.createMediaAggregateRequest(mediaUri, mediaFields, listener);
    }

    /**
     * Synchronous aggregate lookup; failures surface as MetadataException.
     */
    public List<MediaItem> getChildMediaByAggregateMediaUri(String mediaUri, Set<String> mediaFields)
        throws MetadataException
    {
        return mController.getMediaAggregate(mediaUri, mediaFields);
    }

    /**
     * Single-item lookup; its listener type reports one MediaItem rather than a list.
     */
    public RequestMediaMetadata getMediaMetadataByMediaUri(String mediaUri, Set<String> mediaFields,
                                                           OnMediaItemReceivedListener listener)
    {
        return mController.createMediaMetadataRequest(mediaUri, mediaFields, listener);
    }

    /**
     * Synchronous single-item lookup returning one MediaItem.
     */
    public MediaItem getMediaMetadataByMediaUri(String mediaUri, Set<String> mediaFields)
        throws MetadataException
    {
        return mController.getMediaMetadata(mediaUri, mediaFields);
    }

    /**
     * Multi-URI lookup; the controller builds one request for the whole URI list.
     */
    public RequestMediaMetadataList getMediaMetadataByMediaUris(List<String> inputUris, Set<String> mediaFields,
                                                                OnMediaItemListReceivedListener listener)
    {
        return mController.createMediaMetadataListRequest(inputUris, mediaFields, listener);
    }

    public List<MediaItem> getMediaMetadataByMediaUris(List<String> mediaUris, Set<String> mediaFields)
        throws MetadataException
    {
        return mController.getMediaItemsByUris(mediaUris);
    }

    /**
     * Its listener type also declares onAdvancedMediaItemListReceived, which takes a
     * MediaItemsResponse instead of a bare list.
     */
    public RequestMediaSearchByText advancedMediaSearchByText(AdvancedTextSearchAttrs advancedTextSearchAttrs,
                                                              Set<String> mediaFields,
                                                              OnAdvancedMediaItemListReceivedListener listener)
    {
        return mController.createAdvancedTextSearchRequest(advancedTextSearchAttrs, mediaFields, listener);
    }

    /**
     * The two searchMediaByField listener overloads differ only in listener type. Because the
     * advanced listener type extends the plain one, Java picks the overload below for an advanced
     * listener and this one for a plain listener.
     */
    public RequestMediaSearchByField searchMediaByField(SearchFieldAttrs searchFieldAttrs, Set<String> mediaFields,
                                                        OnMediaItemListReceivedListener listener)
    {
        return mController.createSearchByFieldRequest(searchFieldAttrs, mediaFields, listener);
    }

    /**
     * Same controller call as above, but the listener's static type is the advanced one, so any
     * controller overload declared for that type is the one selected.
     */
    public RequestMediaSearchByField searchMediaByField(SearchFieldAttrs searchFieldAttrs, Set<String> mediaFields,
                                                        OnAdvancedMediaItemListReceivedListener listener)
    {
        return mController.createSearchByFieldRequest(searchFieldAttrs, mediaFields, listener);
    }

    /**
     * Synchronous field search returning a plain list.
     */
    public List<MediaItem> searchMediaByField(SearchFieldAttrs searchFieldAttrs, Set<String> mediaFields)
        throws MetadataException
    {
        return mController.getMediaItemsBySearchField(searchFieldAttrs, mediaFields);
    }

    /**
     * Filter, media type, sort order and the fuzzySearch flag all go to the controller unchanged.
     */
    public RequestMediaSearchByText searchMediaByText(String searchText, String filter, MediaType mediaType,
                                                      String order, boolean fuzzySearch, Set<String> mediaFields,
                                                      OnMediaItemListReceivedListener listener)
    {
        return mController.createMediaSearchByTextRequest(searchText, filter, mediaType, order, fuzzySearch, mediaFields,
                                             listener);
    }

    /**
     * Synchronous text search with the same arguments as the listener form.
     */
    public List<MediaItem> searchMediaByText(String searchText, String filter, MediaType mediaType, String order,
                                             boolean fuzzySearch, Set<String> mediaFields)
        throws MetadataException
    {
        return mController.getMediaItemsByText(searchText, filter, mediaType, order, fuzzySearch, mediaFields);
    }

    /**
     * Returns a MediaItemsResponse rather than a list, so callers also get the paging and
     * fuzzy-search parts when the reply had them. It makes the same controller call as
     * AdvancedMetadata.advancedMediaSearchByText.
     */
    public MediaItemsResponse advancedMediaSearchByText(AdvancedTextSearchAttrs advancedTextSearchAttrs,
                                                        Set<String> mediaFields)
        throws MetadataException
    {
        return mController.getAdvancedMediaByText(advancedTextSearchAttrs, mediaFields);
    }

    /**
     * Same controller call as AdvancedMetadata.advancedMediaSearchByField.
     */
    public MediaItemsResponse advancedMediaSearchByField(SearchFieldAttrs searchFieldAttrs,
                                                         Set<String> mediaFields)
        throws MetadataException
    {
        return mController.getAdvancedMediaBySearchField(searchFieldAttrs, mediaFields);
    }

    /**
     * These three setters only forward to the shared controller, which AdvancedMetadata also uses.
     */
    public void setFrequentFlierTier(String tierId)
    {
        mController.setFrequentFlierTier(tierId);
    }

    public void setLanguage(String language)
    {
        mController.setLanguageCode(language);
    }

    public void setSeatClass(String seatClass)
    {
        mController.setSeatClass(seatClass);
    }

    /**
     * Extends the plain category listener, so an implementation must supply both
     * onCategoryListReceived overloads.
     */
    public interface OnAdvancedCategoryListReceivedListener extends OnCategoryListReceivedListener
    {

        void onCategoryListReceived(AdvancedCategoryResponse response, Request request);
    }

    public interface OnCategoryListReceivedListener extends Listener
    {

        void onCategoryListReceived(List<Category> categories, Request request);
    }

    /**
     * Extends the plain media-list listener, so an implementation must also supply
     * onMediaItemListReceived.
     */
    public interface OnAdvancedMediaItemListReceivedListener extends OnMediaItemListReceivedListener
    {
        void onAdvancedMediaItemListReceived(MediaItemsResponse response, Request request);
    }

    public interface OnMediaItemReceivedListener extends Listener
    {
        void onMediaItemReceived(MediaItem mediaItem, Request request);
    }

    public interface OnMediaItemListReceivedListener extends Listener
    {
        void onMediaItemListReceived(List<MediaItem> mediaItems, Request request);
    }

    public interface OnMediaTypeReceivedListener extends Listener
    {
        void onMediaTypeReceived(boolean available, Request request);
    }

    /**
     * Base of every listener type here, so each implementation must also handle onMetadataError.
     */
    public interface Listener
    {
        void onMetadataError(Error error);
    }

    /**
     * Checked exception thrown by the synchronous calls. Its message comes from
     * Error.getErrorMessage, and getError returns the Error itself.
     */
    public static class MetadataException extends Exception
    {
        private Error mError;

        public MetadataException(Error error)
        {
            super(Error.getErrorMessage(error));
            mError = error;
        }

        public Error getError()
        {
            return mError;
        }
    }

    /**
     * Each constant has two numbers: getValue returns the constructor code, 1001 for
     * ERROR_BAD_REQUEST, while getErrorId returns the ordinal, 1 for the same constant.
     */
    public enum Error
    {
        ERROR_UNKNOWN(1000),

        ERROR_BAD_REQUEST(1001),

        ERROR_SERVICE_NOT_FOUND(1002),

        ERROR_INTERNAL_ERROR(1003),

        ERROR_BAD_RESPONSE(1004),

        ERROR_CONNECTION_ERROR(1005);

        private int value;

        Error(int value)
        {
            this.value = value;
        }

        /**
         * Returns fixed text for each constant; a null argument makes the switch throw
         * NullPointerException.
         */
        public static String getErrorMessage(Error error)
        {
            switch (error)
            {
                case ERROR_UNKNOWN:
                    return "general error";
                case ERROR_BAD_REQUEST:
                    return "Bad request error. Request has missing / invalid parameter";
                case ERROR_SERVICE_NOT_FOUND:
                    return "Service not found error.";
                case ERROR_INTERNAL_ERROR:
                    return "Internal Error";
                case ERROR_BAD_RESPONSE:
                    return "Bad response";
                case ERROR_CONNECTION_ERROR:
                    return "Connection Error. Request has failed due to connection error.";
                default:
                    return "Error code not found.";
            }
        }

        /**
         * Indexes values() by ordinal, the inverse of getErrorId: 0 gives ERROR_UNKNOWN and 5
         * gives ERROR_CONNECTION_ERROR. A code from getValue such as 1000 is out of range and
         * throws ArrayIndexOutOfBoundsException.
         */
        public static Error getMetadataErrorById(int id)
        {
            return Error.values()[id];
        }

        public final int getErrorId()
        {
            return ordinal();
        }

        public final int getValue()
        {
            return value;
        }
    }

    /**
     * Extends the plain media-list listener, so an implementation must also supply
     * onMediaItemListReceived; the advanced callback takes a MediaResponse.
     */
    public interface OnAdvancedMediaResponseListReceivedListener extends OnMediaItemListReceivedListener
    {
        void onAdvancedMediaResponseListReceived(MediaResponse mediaResponse, Request request);
    }

    /**
     * Its extra callback takes an AdvancedCategoryMediaResponse, which the group category-media
     * request uses.
     */
    public interface OnCategoryMediaItemListReceivedListener extends OnMediaItemListReceivedListener
    {
        void onCategoryMediaItemListReceived(AdvancedCategoryMediaResponse response, Request request);
    }

    /**
     * Holds no state beyond the controller passed in, and every method delegates to it. Calls made
     * here and on Metadata therefore reach the same controller.
     */
    public static class AdvancedMetadata
    {
        private final MetadataController controller;

        public AdvancedMetadata(MetadataController controller)
        {
            this.controller = controller;
        }

        public MediaItemsResponse advancedMediaSearchByField(SearchFieldAttrs searchFieldAttrs,
                                                             Set<String> mediaFields)
            throws MetadataException
        {
            return controller.getAdvancedMediaBySearchField(searchFieldAttrs, mediaFields);
        }

        public RequestMediaSearchByText advancedMediaSearchByText(AdvancedTextSearchAttrs advancedTextSearchAttrs,
                                                                  Set<String> mediaFields,
                                                                  OnAdvancedMediaItemListReceivedListener listener)
        {
            return controller.createAdvancedTextSearchRequest(advancedTextSearchAttrs, mediaFields, listener);
        }

        public MediaItemsResponse advancedMediaSearchByText(AdvancedTextSearchAttrs advancedTextSearchAttrs,
                                                            Set<String> mediaFields)
            throws MetadataException
        {
            return controller.getAdvancedMediaByText(advancedTextSearchAttrs, mediaFields);
        }

        /**
         * Takes MediaRequestItem entries instead of plain URI strings, plus request attributes,
         * and reports to a listener that also accepts a MediaResponse.
         */
        public RequestMediaMetadataList getMediaMetadataByMediaUris(List<MediaRequestItem> advancedMediaRequest,
                                                                    MediaItemRequestAttrs mediaItemRequestAttrs,
                                                                    OnAdvancedMediaResponseListReceivedListener listener)
        {
            return controller.createMediaMetadataListRequest(advancedMediaRequest, mediaItemRequestAttrs, listener);
        }

        /**
         * Returns a MediaResponse, so the result carries pagination when the reply had it.
         */
        public MediaResponse getMediaMetadataByMediaUris(List<String> inputUris,
                                                         Set<String> mediaFields,
                                                         MediaItemRequestAttrs mediaItemRequestAttrs)
            throws MetadataException
        {
            return controller.getMediaMetadataList(inputUris, mediaItemRequestAttrs);
        }

        /**
         * Like Metadata.getChildMediaByAggregateMediaUri, but it also forwards
         * mediaItemRequestAttrs to the controller.
         */
        public RequestMediaAggregate getChildMediaByAggregateMediaUri(String mediaUri,
                                                                      Set<String> mediaFields,
                                                                      MediaItemRequestAttrs mediaItemRequestAttrs,
                                                                      OnMediaItemListReceivedListener listener)
        {
            return controller.createMediaAggregateRequest(mediaUri, mediaFields,
                                                               mediaItemRequestAttrs, listener);
        }

        /**
         * Synchronous aggregate lookup that returns a MediaResponse with optional pagination
         * instead of a bare list.
         */
        public MediaResponse getChildMediaByAggregateMediaUri(String mediaUri,
                                                              Set<String> mediaFields,
                                                              MediaItemRequestAttrs mediaItemRequestAttrs)
            throws MetadataException
        {
            return controller.getAdvancedMediaAggregate(mediaUri, mediaFields, mediaItemRequestAttrs);
        }

        /**
         * Unlike Metadata.getCategoryMediaByCategoryId, which passes null, this forwards the
         * caller's categoryMediaRequestAttrs.
         */
        public RequestCategoryMedia getCategoryMediaByCategoryId(String categoryId,
                                                                 String rootCategory,
                                                                 Set<String> mediaFields,
                                                                 CategoryMediaRequestAttrs categoryMediaRequestAttrs,
                                                                 OnAdvancedMediaResponseListReceivedListener listener)
        {
            return controller.createCategoryMediaRequest(categoryId, rootCategory, mediaFields,
                                                           categoryMediaRequestAttrs, listener);
        }

        /**
         * Synchronous form returning a MediaResponse; the filter argument and attributes go to the
         * controller unchanged.
         */
        public MediaResponse getCategoryMediaByCategoryId(String categoryId, String filter,
                                                          Set<String> mediaFields,
                                                          CategoryMediaRequestAttrs categoryMediaRequestAttrs)
            throws MetadataException
        {
            return controller.getCategoryMediaResponse(categoryId, filter, mediaFields, categoryMediaRequestAttrs);
        }

        /**
         * Group form covering several category ids in one request; its listener's extra callback
         * takes an AdvancedCategoryMediaResponse.
         */
        public RequestGroupCategoryMedia getCategoryMediaByCategoryIds(List<String> categoryIds, String rootCategory,
                                                                       Set<String> mediaFields,
                                                                       CategoryMediaRequestAttrs categoryMediaRequestAttrs,
                                                                       OnCategoryMediaItemListReceivedListener listener)
        {
            return controller.createGroupCategoryMediaRequest(categoryIds, rootCategory,
                                                            mediaFields,
                                                            categoryMediaRequestAttrs,
                                                            listener);
        }

        /**
         * Synchronous group form returning one AdvancedCategoryMediaResponse for the whole list of
         * category ids.
         */
        public AdvancedCategoryMediaResponse getCategoryMediaByCategoryIds(List<String> categoryIds,
                                                                           String rootCategory,
                                                                           Set<String> mediaFields,
                                                                           CategoryMediaRequestAttrs
                                                                               categoryMediaRequestAttrs)
            throws MetadataException
        {
            return controller.getCategoryMediaByCategoryIds(categoryIds, rootCategory, mediaFields,
                                                            categoryMediaRequestAttrs);
        }

        /**
         * Builds the tree request with the same controller call as
         * Metadata.getCategoriesWithRootCategory, then copies the caller's paging option onto the
         * request's filter.
         */
        public RequestCategory getCategoriesWithRootCategory(String rootCategory,
                                                             String filter,
                                                             CategoryRequestAttrs categoryRequestAttrs,
                                                             OnAdvancedCategoryListReceivedListener listener)
        {
            RequestCategory requestCategory = controller.createTreeCategoryRequest(rootCategory, filter, listener);
            // Each check guards one case: the controller may return null, the attributes are
            // optional, and without a paging option the filter is left as the controller built it.
            if (requestCategory != null && categoryRequestAttrs != null && categoryRequestAttrs.getPagingOption() != null)
            {
                requestCategory.getFilter().setPagingOption(categoryRequestAttrs.getPagingOption());
            }
            return requestCategory;
        }

        /**
         * Synchronous tree lookup; here the attributes go to the controller as a whole rather than
         * only their paging option.
         */
        public AdvancedCategoryResponse getCategoriesWithRootCategory(String rootCategory,
                                                                      String filter,
                                                                      CategoryRequestAttrs categoryRequestAttrs)
            throws MetadataException
        {
            return controller.getCategoriesWithRootCategory(rootCategory, filter,
                                                            categoryRequestAttrs);
        }

        /**
         * The controller builds the flat request with the attributes; this path does not go
         * through applyRequestDefaults as Metadata.getCategories does.
         */
        public RequestCategory getCategories(String rootCategory,
                                             CategoryRequestAttrs categoryRequestAttrs,
                                             OnAdvancedCategoryListReceivedListener listener)
        {
            return controller.createFlatCategoryRequest(rootCategory, categoryRequestAttrs, listener);
        }

        /**
         * Synchronous flat lookup returning an AdvancedCategoryResponse instead of a bare category
         * list.
         */
        public AdvancedCategoryResponse getCategories(String rootCategory, CategoryRequestAttrs categoryRequestAttrs)
            throws MetadataException
        {
            return controller.getCategoryMediaItemsResponses(rootCategory, categoryRequestAttrs);
        }
    }
}
