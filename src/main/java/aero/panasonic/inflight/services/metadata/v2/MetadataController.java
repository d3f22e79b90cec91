/*
 * Provides blocking metadata queries on top of an asynchronous, binder-based data service. A
 * caller thread waits on readyLatch and creates one MetadataSync subclass per call. That sync
 * posts the request build to the RequestThread's looper and then blocks on a one-slot queue until
 * a listener callback or a service disconnect fills it. Requests leave through sendRequest, either
 * straight to the RequestThread or into pendingRequests until the service binds. The handler then
 * sends them over the binder and records each returned id in requestsById, and binder callbacks
 * use that id to route the result back through the handler to the request. Requests built by the
 * create methods are stamped through applyRequestDefaults with the controller's shared flight
 * identifiers, language code, seat class and frequent flier tier.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.ifedataservice.aidl.IDataApi;
import aero.panasonic.inflight.services.ifedataservice.aidl.IMetadataCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.optimizedmetadata.IMetadataService;
import aero.panasonic.inflight.services.metadata.AdvancedTextSearchAttrs;
import aero.panasonic.inflight.services.metadata.CategoryMediaRequestAttrs;
import aero.panasonic.inflight.services.metadata.CategoryRequestAttrs;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.metadata.MediaItemRequestAttrs;
import aero.panasonic.inflight.services.metadata.MediaRequestItem;
import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.metadata.SearchFieldAttrs;
import aero.panasonic.inflight.services.metadata.v2.Metadata.Error;
import aero.panasonic.inflight.services.metadata.v2.Metadata.MetadataException;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnAdvancedCategoryListReceivedListener;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnAdvancedMediaItemListReceivedListener;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnCategoryListReceivedListener;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnCategoryMediaItemListReceivedListener;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnMediaItemListReceivedListener;
import aero.panasonic.inflight.services.metadata.v2.Metadata.OnMediaItemReceivedListener;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Each instance owns one RequestThread and one service connection, both created and bound in the
 * constructor. release, also reached from finalize, quits the thread and unbinds the connection.
 */
class MetadataController {

    private static final String TAG = "MetadataController";

    // Turns an asynchronous metadata request into a blocking call for the calling thread.
    public static abstract class MetadataSync {
        /**
         * Held weakly, so posted runnables and the take methods re-read the controller on each use
         * instead of keeping it reachable.
         */
        protected WeakReference<MetadataController> controllerRef;
        private Handler handler;
        /**
         * Set true just before a request executes and cleared by the first delivery. deliverError
         * and onServiceDisconnected enqueue only while it is true, which keeps a second failure
         * signal out of the one-slot queue, where add throws IllegalStateException once the slot
         * is full.
         */
        protected boolean pending;
        /**
         * Error that the take method throws when it finds the failure sentinel. deliver resets it
         * to null, so a success always clears an earlier failure.
         */
        protected Error mError;

        public MetadataSync(MetadataController controller, Handler handler) {
            this.handler = handler;
            this.controllerRef = new WeakReference<>(controller);
            this.pending = false;
        }

        /**
         * Runs the runnable on the request thread's looper, so request setup and executeAsync
         * happen there while the caller blocks in a take method. A blocking getter called on that
         * looper thread would therefore never see its runnable run and would wait forever.
         */
        public void post(Runnable r) {
            handler.post(r);
        }

        /**
         * Called for each sync registered in pendingSyncs when the binder service drops, so a
         * blocked caller wakes with ERROR_INTERNAL_ERROR instead of waiting indefinitely.
         */
        public abstract void onServiceDisconnected();
    }

    /**
     * Blocking fetch of a single MediaItem. The shared sentinel sEmptyMediaItem in the queue
     * signals a failure and is turned into null before the error check.
     */
    public static final class MediaMetadataSync extends MetadataSync {
        /**
         * Identity, not content, marks the failure case: takeItem compares with ==, so an
         * empty-looking item built elsewhere is never mistaken for it.
         */
        private static MediaItem sEmptyMediaItem = new MediaItem(new JSONObject(), "");
        /**
         * Holds at most one result; take blocks the caller until deliver, deliverError or
         * onServiceDisconnected adds something.
         */
        private BlockingQueue<MediaItem> results = new ArrayBlockingQueue<>(1);
        protected OnMediaItemReceivedListener listener;

        public MediaMetadataSync(MetadataController controller, Handler handler) {
            super(controller, handler);
            // Bridges the request's callbacks into the queue: a received item becomes the result,
            // and an error goes through deliverError, which has no effect unless pending is set.
            listener = new OnMediaItemReceivedListener() {
                @Override
                public void onMediaItemReceived(MediaItem mediaItem, Request request) {
                    Log.d(TAG, "MediaMetadataSync, onMediaAggregateReceived.");
                    deliver(mediaItem);
                }

                @Override
                public void onMetadataError(Error error) {
                    Log.d(TAG, "MediaMetadataSync, onMetadataError");
                    deliverError(error);
                }
            };
        }

        /**
         * Posts the build-and-send step to the looper and then blocks in takeItem. Inside the
         * runnable the sync joins pendingSyncs before executeAsync, so a disconnect while the
         * request is in flight can still wake this caller.
         */
        public final MediaItem getMediaMetadata(final String mediaUri,
                                                final Set<String> selectedFields) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "MediaMetadataSync");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }
                    RequestMediaMetadata requestMediaMetadata = controller.
                            createMediaMetadataRequest(mediaUri, selectedFields, listener);
                    // Must be true before executeAsync; an error callback that found pending false
                    // would be dropped by deliverError and leave the caller waiting.
                    pending = true;
                    getPendingSyncs(controller).add(MediaMetadataSync.this);
                    requestMediaMetadata.executeAsync();
                }
            });
            return takeItem();
        }

        /**
         * An interrupt while waiting is logged, the interrupt status is restored and the call
         * throws ERROR_INTERNAL_ERROR.
         */
        private MediaItem takeItem() throws MetadataException {
            MediaItem item = null;
            try {
                item = results.take();
                // The sentinel is reported as null. With mError set, the check below turns it into
                // a MetadataException; otherwise the caller gets null.
                if (item == sEmptyMediaItem) {
                    item = null;
                }
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                mError = Error.ERROR_INTERNAL_ERROR;
            }
            // Unregisters from pendingSyncs whether the take succeeded or was interrupted, so a
            // later disconnect does not signal this finished sync.
            MetadataController controller = controllerRef.get();
            if (controller != null) {
                getPendingSyncs(controller).remove(this);
            }
            // Throws only when no item arrived and an error was recorded. For example,
            // deliverError(ERROR_BAD_REQUEST) queues the sentinel, item becomes null and mError is
            // ERROR_BAD_REQUEST, so MetadataException(ERROR_BAD_REQUEST) is thrown.
            if (item == null && mError != null) {
                throw new MetadataException(mError);
            }
            return item;
        }

        /**
         * Only the first failure after a request starts is queued. A repeated call finds pending
         * false and returns without touching the queue.
         */
        public final void deliverError(Error error) {
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyMediaItem);
            }
        }

        /**
         * Unlike deliverError, this skips the pending check: it clears any recorded error and
         * always adds, and add throws if the single slot is already filled.
         */
        public final void deliver(MediaItem mediaItem) {
            pending = false;
            mError = null;
            results.add(mediaItem);
        }

        @Override
        public final void onServiceDisconnected() {
            // Reports a lost service as ERROR_INTERNAL_ERROR, using the same pending guard as
            // deliverError.
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyMediaItem);
            }
        }


    }

    /**
     * Blocking fetches that yield a MediaResponse, used by the metadata list, aggregate, category
     * media and both advanced search calls. Each of them routes results through mediaListener into
     * the one-slot queue.
     */
    public static final class AdvancedMediaSync extends MetadataSync {

        /**
         * Failure sentinel compared by identity in takeResponse; its empty JSON and empty item
         * list are never inspected.
         */
        private static MediaResponse sEmptyMediaResponse = new MediaResponse(new
                JSONObject(), new ArrayList<MediaItem>());
        private BlockingQueue<MediaResponse> results = new ArrayBlockingQueue<>(1);
        protected OnAdvancedMediaItemListReceivedListener mediaListener;

        public AdvancedMediaSync(MetadataController controller, Handler handler) {
            super(controller, handler);
            // Only onAdvancedMediaItemListReceived and onMetadataError reach the queue; the plain
            // list callback below just logs.
            this.mediaListener = new OnAdvancedMediaItemListReceivedListener() {
                @Override
                public void onAdvancedMediaItemListReceived(MediaItemsResponse mediaResponse, Request
                        request) {
                    Log.d(TAG, "MediaItemListSync, onAdvancedMediaItemListReceived.");
                    deliver(mediaResponse);
                }

                @Override
                public void onMediaItemListReceived(List<MediaItem> mediaItemList, Request
                        request) {
                    Log.d(TAG, "MediaItemListSync, onAdvancedMediaItemListReceived.");
                }

                @Override
                public void onMetadataError(Error error) {
                    Log.d(TAG, "CategoryMediaSync, onMetadataError");
                    deliverError(error);
                }
            };
        }

        /**
         * Waits for the queued result, removes this sync from pendingSyncs and throws when the
         * result is missing or the sentinel while an error is recorded. An interrupt is logged,
         * the flag is restored and ERROR_INTERNAL_ERROR is thrown.
         */
        private MediaResponse takeResponse() throws MetadataException {
            MediaResponse response = null;
            try {
                response = results.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                mError = Error.ERROR_INTERNAL_ERROR;
            }
            MetadataController controller = controllerRef.get();
            if (controller != null) {
                getPendingSyncs(controller).remove(this);
            }

            // Both a missing response (after an interrupt) and the sentinel count as failure, but
            // only while mError is non-null; otherwise the queued object is returned as is.
            if ((response == null || response == sEmptyMediaResponse) && mError != null) {
                throw new MetadataException(mError);
            }
            return response;
        }


        /**
         * Always queues and clears mError, without consulting pending.
         */
        public final void deliver(MediaResponse mediaResponse) {
            pending = false;
            mError = null;
            results.add(mediaResponse);
        }

        /**
         * Queues the sentinel only for the first failure after a request starts; later failures
         * are ignored.
         */
        public final void deliverError(Error error) {
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyMediaResponse);
            }
        }

        @Override
        public final void onServiceDisconnected() {
            // A disconnect maps to ERROR_INTERNAL_ERROR and follows the same pending guard as
            // deliverError.
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyMediaResponse);
            }
        }

        /**
         * Builds a RequestMediaMetadataList directly rather than through a create method. Only the
         * media URIs, flight identifiers and optional paging are set; the language, seat class and
         * tier that applyRequestDefaults supplies are not applied here.
         */
        public final MediaResponse getMediaMetadataList(final List<String>
                                                                mediaUris,
                                                        final MediaItemRequestAttrs mediaItemRequestAttrs) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    RequestMediaMetadataList requestMediaMetadataList = new RequestMediaMetadataList
                            (controllerRef.get(),
                            mediaListener);
                    // The caller-side getMediaMetadataList has already rejected a null or empty
                    // list and empty URIs before this runs.
                    requestMediaMetadataList.getFilter().setMediaUris(mediaUris);
                    requestMediaMetadataList.getFilter().setFlightIdentifierAttris
                            (getFlightIdentifierAttrs
                                    (controllerRef.get()));
                    // Paging is copied only when both the attrs and their paging option are
                    // non-null.
                    if (mediaItemRequestAttrs != null) {
                        if (mediaItemRequestAttrs.getPagingOption() != null) {
                            requestMediaMetadataList.getFilter().setPagingOption
                                    (mediaItemRequestAttrs.getPagingOption());
                        }
                    }
                    pending = true;
                    // Registration is skipped when the controller is gone, so no pendingSyncs
                    // entry is left behind for it.
                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        getPendingSyncs(controller).add(AdvancedMediaSync.this);
                    }

                    requestMediaMetadataList.executeAsync();
                }
            });
            return takeResponse();
        }


        /**
         * Builds the request with the three-argument createMediaAggregateRequest and adds paging
         * afterwards, under the same double null check as getMediaMetadataList.
         */
        public final MediaResponse getMediaAggregate(final String mediaUris,
                                                     final Set<String> selectFields,
                                                     final MediaItemRequestAttrs
                                                             mediaItemRequestAttrs) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "MediaAggregateSync");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }

                    // mediaListener is passed where an OnMediaItemListReceivedListener is
                    // expected, so its advanced callback must be what the aggregate request
                    // invokes for this caller to be woken with a response.
                    RequestMediaAggregate requestMediaAggregate = controller.createMediaAggregateRequest(mediaUris, selectFields,
                            mediaListener);
                    if (mediaItemRequestAttrs != null) {
                        if (mediaItemRequestAttrs.getPagingOption() != null) {
                            requestMediaAggregate.getFilter().setPagingOption(mediaItemRequestAttrs
                                    .getPagingOption());
                        }
                    }
                    pending = true;
                    getPendingSyncs(controller).add(AdvancedMediaSync.this);
                    requestMediaAggregate.executeAsync();
                }
            });
            return takeResponse();
        }


        /**
         * Passes null attrs to createCategoryMediaRequest and applies paging afterwards. Paging is
         * therefore set even when categoryId is null or empty, whereas inside
         * createCategoryMediaRequest it depends on a non-empty id.
         */
        public final MediaResponse getCategoryMediaResponse(final String categoryId,
                                                            final String seatClass,
                                                            final Set<String> selectFields,
                                                            final CategoryMediaRequestAttrs
                                                                    advancedRequestAttrs) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Forming RequestCategory for getCategoryMediaByCategoryId().");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }
                    RequestCategoryMedia requestCategoryMedia = controller.
                            createCategoryMediaRequest(categoryId, seatClass, selectFields, null,
                                    mediaListener);
                    if (advancedRequestAttrs != null) {
                        if (advancedRequestAttrs.getPagingOption() != null) {
                            requestCategoryMedia.getFilter().setPagingOption(advancedRequestAttrs
                                    .getPagingOption());
                        }
                    }
                    pending = true;
                    getPendingSyncs(controller).add(AdvancedMediaSync.this);
                    requestCategoryMedia.executeAsync();
                }
            });
            return takeResponse();
        }

        /**
         * Runs an advanced text search. Seat class, search text, media type, match, paging and
         * languages all come from the attrs object through createAdvancedTextSearchRequest.
         */
        public final MediaItemsResponse getAdvancedMediaByText(final AdvancedTextSearchAttrs
                                                                       advancedTextSearchAttris,
                                                               final Set<String> selectedFields)
                throws
                Metadata.MetadataException {


            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "advancedMediaSearchByText");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }
                    RequestMediaSearchByText searchByText = controller.
                            createAdvancedTextSearchRequest(advancedTextSearchAttris, selectedFields,
                                    mediaListener);
                    pending = true;
                    // Copies the controller's tier without the non-empty check that
                    // applyRequestDefaults makes, so a null or empty tier is passed to the request
                    // as is.
                    searchByText.setFrequentFlierTier(getFrequentFlierTier(controller));
                    getPendingSyncs(controller).add(AdvancedMediaSync.this);
                    searchByText.executeAsync();
                }
            });
            // The cast relies on the queue holding the object given to
            // onAdvancedMediaItemListReceived. The failure sentinel never reaches it while mError
            // is set, because takeResponse throws first.
            return (MediaItemsResponse) takeResponse();

        }

        /**
         * Field-based advanced search. The caller receives ERROR_BAD_REQUEST straight away when no
         * request can be built.
         */
        public final MediaItemsResponse getAdvancedMediaBySearchField(final SearchFieldAttrs
                                                                              searchFieldAttrs,
                                                                      final Set<String> selectFields) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "searchMediaByField");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }
                    RequestMediaSearchByField requestMediaSearchByField = controller.createSearchByFieldRequest(searchFieldAttrs, selectFields, mediaListener);
                    // createSearchByFieldRequest returns null for null attrs, or in test mode
                    // without flight identifiers. pending is raised first because deliverError
                    // ignores calls while it is false, so the caller gets ERROR_BAD_REQUEST
                    // instead of blocking; the sync is never added to pendingSyncs on this path.
                    if (requestMediaSearchByField == null) {
                        pending = true;
                        deliverError(Error.ERROR_BAD_REQUEST);
                        return;
                    }
                    requestMediaSearchByField.setFrequentFlierTier(getFrequentFlierTier(controller));
                    pending = true;
                    getPendingSyncs(controller).add(AdvancedMediaSync.this);
                    requestMediaSearchByField.executeAsync();
                }
            });
            return (MediaItemsResponse) takeResponse();
        }


    }

    /**
     * Blocking fetch of media for several categories in one request, yielding an
     * AdvancedCategoryMediaResponse or throwing the recorded error.
     */
    public static final class CategoryMediaSync extends MetadataSync {

        /**
         * Identity sentinel for failures; its empty JSON and lists are never read.
         */
        private static AdvancedCategoryMediaResponse sEmptyCategoryMediaResponse = new AdvancedCategoryMediaResponse(new JSONObject(), new
                ArrayList<CategoryMediaItemsResponse>(), new ArrayList<String>());
        private BlockingQueue<AdvancedCategoryMediaResponse> results = new ArrayBlockingQueue<>(1);
        protected OnCategoryMediaItemListReceivedListener listener;

        public CategoryMediaSync(MetadataController controller, Handler handler) {
            super(controller, handler);
            // Only onCategoryMediaItemListReceived and onMetadataError fill the queue; the plain
            // list callback only logs.
            listener = new OnCategoryMediaItemListReceivedListener() {
                @Override
                public void onCategoryMediaItemListReceived(AdvancedCategoryMediaResponse
                                                                    advancedCategoryMediaResponse, Request request) {
                    Log.d(TAG, "AdvancedCategoryMediaResponse, onCategoryMediaItemListReceived.");
                    deliver(advancedCategoryMediaResponse);
                }

                @Override
                public void onMediaItemListReceived(List<MediaItem> mediaItemList, Request
                        request) {
                    Log.d(TAG, "AdvancedCategoryMediaResponse, onAdvancedMediaItemListReceived.");
                }

                @Override
                public void onMetadataError(Error error) {
                    Log.d(TAG, "MetadataCategorySync, onMetadataError");
                    deliverError(error);
                }
            };
        }

        /**
         * Builds the group request through createGroupCategoryMediaRequest, which already applies
         * the ids and paging. The runnable then writes the same values again before executing.
         */
        public final AdvancedCategoryMediaResponse getCategoryMediaByCategoryIds(final List<String>
                                                                                         categoryIds,
                                                                                 final String seatClass,
                                                                                 final
                                                                                 Set<String>
                                                                                         selectFields,
                                                                                 final
                                                                                 CategoryMediaRequestAttrs
                                                                                         categoryMediaAttrs) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Forming RequestCategory for getCategoryMediaByCategoryIds().");
                    MetadataController controller = controllerRef.get();

                    if (controller == null) {
                        return;
                    }

                    RequestGroupCategoryMedia requestMultipleCategoryMedia = controller.
                            createGroupCategoryMediaRequest(categoryIds, seatClass, selectFields,
                                    categoryMediaAttrs, listener);

                    if (categoryIds != null) {
                        if (!categoryIds.isEmpty()) {
                            requestMultipleCategoryMedia.setCategoryIds(categoryIds);
                        }
                    }

                    // Whenever attrs is non-null the paging option is copied, even when that
                    // option itself is null.
                    if (categoryMediaAttrs != null) {
                        requestMultipleCategoryMedia.getFilter().setPagingOption(categoryMediaAttrs
                                .getPagingOption());
                    }
                    pending = true;
                    getPendingSyncs(controller).add(CategoryMediaSync.this);
                    requestMultipleCategoryMedia.executeAsync();
                }
            });
            return takeResponse();
        }

        /**
         * Same wait, unregister and throw sequence as the other syncs. A null or sentinel response
         * with a recorded error becomes a MetadataException.
         */
        private AdvancedCategoryMediaResponse takeResponse() throws MetadataException {
            AdvancedCategoryMediaResponse response = null;
            try {
                response = results.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                mError = Error.ERROR_INTERNAL_ERROR;
            }
            MetadataController controller = controllerRef.get();
            if (controller != null) {
                getPendingSyncs(controller).remove(this);
            }
            if ((response == null || response == sEmptyCategoryMediaResponse) && mError != null) {
                throw new MetadataException(mError);
            }

            return response;
        }

        /**
         * Always queues and clears any earlier error, whatever the pending flag says.
         */
        public final void deliver(AdvancedCategoryMediaResponse
                                          categoryMediaResponse) {
            pending = false;
            mError = null;
            results.add(categoryMediaResponse);
        }


        /**
         * Queues the sentinel only while a request is pending, so at most one failure signal
         * reaches the queue.
         */
        public final void deliverError(Error error) {
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyCategoryMediaResponse);
            }
        }

        @Override
        public final void onServiceDisconnected() {
            // A dropped service is reported as ERROR_INTERNAL_ERROR under the same pending guard.
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyCategoryMediaResponse);
            }
        }
    }

    /**
     * Blocking category listing that yields an AdvancedCategoryResponse, either flat (all
     * categories) or tree (under a parent URI).
     */
    public static final class AdvancedCategorySync extends MetadataSync {
        /**
         * Failure sentinel compared by identity in takeResponse.
         */
        private static AdvancedCategoryResponse sEmptyAdvancedCategoryResponse = new AdvancedCategoryResponse(new JSONObject(), new ArrayList<Category>());
        protected OnAdvancedCategoryListReceivedListener listener;
        private BlockingQueue<AdvancedCategoryResponse> results = new ArrayBlockingQueue<>(1);

        /**
         * Flat listing with optional paging. createFlatCategoryRequest already copies the paging
         * option, so setting it again here writes the same value.
         */
        public final AdvancedCategoryResponse getCategoryMediaItemsResponses(final String
                                                                                     seatClass,
                                                                             final
                                                                             CategoryRequestAttrs
                                                                                     attrs) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Forming RequestCategory for getCategoryMediaItemsResponses().");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }

                    RequestCategory requestCategory = controller.createFlatCategoryRequest
                            (seatClass, attrs, listener);

                    if (attrs != null && attrs.getPagingOption() != null) {
                        requestCategory.getFilter().setPagingOption(attrs.getPagingOption());
                    }
                    // Overwrites the tier set by applyRequestDefaults with the controller's raw
                    // value, including null.
                    requestCategory.setFrequentFlierTier(getFrequentFlierTier(controller));
                    pending = true;
                    getPendingSyncs(controller).add(AdvancedCategorySync.this);
                    requestCategory.executeAsync();
                }
            });
            return takeResponse();

        }

        public AdvancedCategorySync(MetadataController controller, Handler handler) {
            super(controller, handler);
            // Two onCategoryListReceived overloads exist; only the one taking an
            // AdvancedCategoryResponse delivers to the queue, while the List<Category> one only
            // logs.
            listener = new OnAdvancedCategoryListReceivedListener() {
                @Override
                public void onCategoryListReceived(AdvancedCategoryResponse response, Request
                        request) {
                    Log.d(TAG, "AdvancedCategoryResponse, onCategoryListReceived.");
                    deliver(response);
                }

                @Override
                public void onCategoryListReceived(List<Category>
                                                           response, Request
                                                           request) {
                    Log.d(TAG, "AdvancedCategoryResponse, onCategoryListReceived.");
                }

                @Override
                public void onMetadataError(Error error) {
                    Log.d(TAG, "MetadataCategorySync, onMetadataError");
                    deliverError(error);
                }
            };
        }

        /**
         * Tree listing rooted at parentMediaUri. createTreeCategoryRequest already sets a
         * non-empty parent URI, and the block below repeats it along with optional paging.
         */
        public final AdvancedCategoryResponse getCategoriesWithRootCategory(final
                                                                                    String seatClass,
                                                                            final String
                                                                                    parentMediaUri
                , final CategoryRequestAttrs attrs) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Forming RequestCategory for getCategoriesWithRootCategory().");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }

                    RequestCategory requestCategory = controller.createTreeCategoryRequest
                            (seatClass, parentMediaUri, listener);
                    requestCategory.setFrequentFlierTier(getFrequentFlierTier(controller));
                    if (parentMediaUri != null) {
                        if (!parentMediaUri.isEmpty()) {
                            requestCategory.getFilter().setParentMediaUri(parentMediaUri);
                        }
                    }

                    if (attrs != null && attrs.getPagingOption() != null) {
                        requestCategory.getFilter().setPagingOption(attrs.getPagingOption());
                    }
                    pending = true;
                    getPendingSyncs(controller).add(AdvancedCategorySync.this);
                    requestCategory.executeAsync();
                }
            });
            return takeResponse();
        }

        /**
         * Blocks for the single queued response, leaves pendingSyncs, then throws when the
         * sentinel or nothing arrived and an error was recorded.
         */
        private AdvancedCategoryResponse takeResponse() throws MetadataException {
            AdvancedCategoryResponse response = null;
            try {
                response = results.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                mError = Error.ERROR_INTERNAL_ERROR;
            }
            MetadataController controller = controllerRef.get();
            if (controller != null) {
                getPendingSyncs(controller).remove(this);
            }
            if ((response == null || response == sEmptyAdvancedCategoryResponse) && mError != null) {
                throw new MetadataException(mError);
            }
            return response;
        }

        /**
         * First failure after the request starts wins; later ones are ignored because pending is
         * already false.
         */
        public final void deliverError(Error error) {
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyAdvancedCategoryResponse);
            }
        }

        @Override
        public final void onServiceDisconnected() {
            // Wakes a blocked caller with ERROR_INTERNAL_ERROR if its request was still pending
            // when the service dropped.
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyAdvancedCategoryResponse);
            }
        }

        /**
         * Stores the response unconditionally and clears any earlier error.
         */
        public final void deliver(AdvancedCategoryResponse response) {
            pending = false;
            mError = null;
            results.add(response);
        }
    }

    /**
     * Blocking fetches that return a plain List<MediaItem>: text search, lookup by URIs,
     * aggregate, single category and field search all share this queue and listener.
     */
    public static final class MediaItemListSync extends MetadataSync {

        /**
         * A failure is recognised by this exact instance. An empty list built by the service is a
         * different object, so a genuine empty result is returned to the caller rather than
         * treated as an error.
         */
        private static List<MediaItem> sEmptyMediaItemList = new ArrayList<>();
        private BlockingQueue<List<MediaItem>> results = new ArrayBlockingQueue<>(1);
        protected OnMediaItemListReceivedListener listener;

        public MediaItemListSync(MetadataController controller, Handler handler) {
            super(controller, handler);
            // A received list is delivered as the result, and an error goes through the
            // pending-guarded deliverError.
            listener = new OnMediaItemListReceivedListener() {
                @Override
                public void onMediaItemListReceived(List<MediaItem> mediaItemList, Request request) {
                    Log.d(TAG, "MediaItemListSync, onAdvancedMediaItemListReceived.");
                    deliver(mediaItemList);
                }

                @Override
                public void onMetadataError(Error error) {
                    Log.d(TAG, "CategoryMediaSync, onMetadataError");
                    deliverError(error);
                }
            };
        }

        /**
         * Always queues and clears any recorded error.
         */
        public final void deliver(List<MediaItem> mediaItems) {
            pending = false;
            mError = null;
            results.add(mediaItems);
        }

        /**
         * Simple text search. Seat class, language and selected fields go through
         * createMediaSearchByTextRequest, and lang is applied only when non-empty.
         */
        public final List<MediaItem> searchMediaByText(final String searchText,
                                                       final String seatClass,
                                                       final MediaType mediaType,
                                                       final String lang,
                                                       final boolean match,
                                                       final Set<String> selectedFields) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "searchMediaByText");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }
                    RequestMediaSearchByText requestMediaSearchByText = controller
                            .createMediaSearchByTextRequest(searchText, seatClass, mediaType, lang, match, selectedFields, listener);
                    pending = true;
                    getPendingSyncs(controller).add(MediaItemListSync.this);
                    requestMediaSearchByText.executeAsync();
                }
            });
            return takeResponse();
        }


        /**
         * Lookup by URIs with the same direct RequestMediaMetadataList build as
         * AdvancedMediaSync.getMediaMetadataList, but without paging and without the caller-side
         * URI validation.
         */
        public final List<MediaItem> getMediaItemsByUris(final List<String>
                                                                 mediaUris) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    RequestMediaMetadataList requestMediaMetadataList = new RequestMediaMetadataList
                            (controllerRef.get(),
                                    listener);
                    requestMediaMetadataList.getFilter().setMediaUris(mediaUris);
                    requestMediaMetadataList.getFilter().setFlightIdentifierAttris
                            (getFlightIdentifierAttrs
                                    (controllerRef.get()));
                    pending = true;
                    MetadataController controller = controllerRef.get();
                    if (controller != null) {
                        getPendingSyncs(controller).add(MediaItemListSync.this);
                    }
                    requestMediaMetadataList.executeAsync();
                }
            });
            return takeResponse();
        }

        /**
         * Aggregate request built with the three-argument create method, so no paging is applied.
         */
        public final List<MediaItem> getMediaAggregate(final String mediaUris,
                                                       final Set<String> selectFields) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "MediaAggregateSync");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }
                    RequestMediaAggregate requestMediaAggregate = controller.
                            createMediaAggregateRequest(mediaUris, selectFields, listener);
                    pending = true;
                    getPendingSyncs(controller).add(MediaItemListSync.this);
                    requestMediaAggregate.executeAsync();
                }
            });
            return takeResponse();
        }

        /**
         * Passes null attrs to createCategoryMediaRequest, so no paging option is ever set for
         * this call.
         */
        public final List<MediaItem> getCategoryMediaByCategoryId(final String categoryId,
                                                                  final String seatClass, final
                                                                  Set<String> selectFields) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Forming RequestCategory for getCategoryMediaByCategoryId().");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }
                    RequestCategoryMedia requestCategoryMedia = controller.
                            createCategoryMediaRequest(categoryId, seatClass, selectFields, null,
                                    listener);
                    pending = true;
                    getPendingSyncs(controller).add(MediaItemListSync.this);
                    requestCategoryMedia.executeAsync();
                }
            });
            return takeResponse();
        }

        /**
         * Blocks for the queued list, leaves pendingSyncs, then throws only when the result is
         * missing or the sentinel and an error is recorded.
         */
        private List<MediaItem> takeResponse() throws MetadataException {
            List<MediaItem> response = null;
            try {
                response = results.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                mError = Error.ERROR_INTERNAL_ERROR;
            }
            MetadataController controller = controllerRef.get();
            if (controller != null) {
                getPendingSyncs(controller).remove(this);
            }
            if ((response == null || response == sEmptyMediaItemList) && mError != null) {
                throw new MetadataException(mError);
            }

            return response;
        }


        /**
         * Queues the shared empty sentinel only for the first failure of a pending request.
         */
        public final void deliverError(Error error) {
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyMediaItemList);
            }
        }

        @Override
        public final void onServiceDisconnected() {
            // Reports a dropped service as ERROR_INTERNAL_ERROR to a caller whose request is still
            // pending.
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyMediaItemList);
            }
        }

        /**
         * Field search returning a plain list. Unlike the advanced variant it does not override
         * the tier, so the request keeps whatever applyRequestDefaults set.
         */
        public final List<MediaItem> getMediaItemsBySearchField(final SearchFieldAttrs
                                                                        searchFieldAttrs,
                                                                final Set<String> selectFields)
                throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "searchMediaByField");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }
                    RequestMediaSearchByField requestMediaSearchByField = controller.
                            createSearchByFieldRequest(searchFieldAttrs, selectFields, listener);
                    // A null request means bad attrs or missing test-mode flight identifiers.
                    // Raising pending first lets deliverError queue ERROR_BAD_REQUEST, so the
                    // caller throws instead of blocking.
                    if (requestMediaSearchByField == null) {
                        pending = true;
                        deliverError(Error.ERROR_BAD_REQUEST);
                        return;
                    }
                    pending = true;
                    getPendingSyncs(controller).add(MediaItemListSync.this);
                    requestMediaSearchByField.executeAsync();
                }
            });

            return takeResponse();
        }


    }

    /**
     * Blocking category listing that returns a plain List<Category>, either flat or rooted at a
     * parent URI.
     */
    public static final class CategoryListSync extends MetadataSync {
        protected OnCategoryListReceivedListener listener;
        /**
         * Failure sentinel; an empty category list from the service is a different object and is
         * returned normally.
         */
        private static List<Category> sEmptyCategoryList = new ArrayList<>();
        private BlockingQueue<List<Category>> results = new ArrayBlockingQueue<>(1);

        public CategoryListSync(MetadataController controller, Handler handler) {
            super(controller, handler);
            // A received list is delivered as the result, and an error goes through the
            // pending-guarded deliverError.
            listener = new OnCategoryListReceivedListener() {
                @Override
                public void onCategoryListReceived(List<Category> mediaItemList, Request request) {
                    Log.d(TAG, "MetadataCategorySync, onCategoryListReceived.");
                    deliver(mediaItemList);
                }

                @Override
                public void onMetadataError(Error error) {
                    Log.d(TAG, "MetadataCategorySync, onMetadataError");
                    deliverError(error);
                }
            };
        }

        /**
         * Blocks for the queued list, unregisters from pendingSyncs and throws the recorded error
         * when the sentinel or nothing arrived.
         */
        private List<Category> takeResponse() throws MetadataException {
            List<Category> response = null;
            try {
                response = results.take();
            } catch (InterruptedException e) {
                Log.exception(e);
                Thread.currentThread().interrupt();
                mError = Error.ERROR_INTERNAL_ERROR;
            }
            MetadataController controller = controllerRef.get();
            if (controller != null) {
                getPendingSyncs(controller).remove(this);
            }
            if ((response == null || response == sEmptyCategoryList) && mError != null) {
                throw new MetadataException(mError);
            }

            return response;
        }

        /**
         * Flat listing with null attrs, so no paging is applied; the tier is then overwritten with
         * the controller's raw value.
         */
        public final List<Category> getCategoryItems(final String seatClass) throws
                MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Forming RequestCategory for getCategoryMediaItemsResponses().");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }
                    RequestCategory requestCategory = controller.createFlatCategoryRequest
                            (seatClass, null, listener);
                    requestCategory.setFrequentFlierTier(getFrequentFlierTier(controller));

                    pending = true;
                    getPendingSyncs(controller).add(CategoryListSync.this);
                    requestCategory.executeAsync();
                }
            });

            return takeResponse();
        }

        /**
         * Always queues and clears any earlier error.
         */
        public final void deliver(List<Category> categories) {
            pending = false;
            mError = null;
            results.add(categories);
        }

        /**
         * Tree listing under parentMediaUri without paging. Only a non-empty parent URI is set, by
         * createTreeCategoryRequest.
         */
        public final List<Category> getCategoriesWithRootCategory(final String seatClass, final
        String parentMediaUri) throws MetadataException {
            post(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "Forming RequestCategory for getCategoriesWithRootCategory().");
                    MetadataController controller = controllerRef.get();
                    if (controller == null) {
                        return;
                    }
                    RequestCategory requestCategory = controller.createTreeCategoryRequest
                            (seatClass, parentMediaUri, listener);
                    requestCategory.setFrequentFlierTier(getFrequentFlierTier(controller));
                    pending = true;
                    getPendingSyncs(controller).add(CategoryListSync.this);
                    requestCategory.executeAsync();
                }
            });
            return takeResponse();

        }

        /**
         * Queues the failure sentinel once per pending request.
         */
        public final void deliverError(Error error) {
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyCategoryList);
            }
        }

        @Override
        public final void onServiceDisconnected() {
            // A dropped service ends a pending request with ERROR_INTERNAL_ERROR.
            Error error = Error.ERROR_INTERNAL_ERROR;
            if (pending) {
                pending = false;
                mError = error;
                results.add(sEmptyCategoryList);
            }
        }
    }

    /**
     * Runs on the RequestThread's looper, where requests are sent to and cancelled on the binder
     * service and where results and errors are handed back to their Request objects.
     */
    public static final class RequestHandler extends Handler {

        private MetadataServiceConnection serviceConnection;

        public RequestHandler(Looper looper, MetadataServiceConnection serviceConnection) {
            super(looper);
            this.serviceConnection = serviceConnection;

        }


        @Override
        public final void handleMessage(final Message msg) {
            Log.v(TAG, "handleMessage() " + msg.toString());

            // msg.what carries a MessageId ordinal, as set by every sender in RequestThread.
            // Mapping back through values() means a value outside the enum's range would throw
            // ArrayIndexOutOfBoundsException.
            MessageId cmdId = MessageId.values()[msg.what];
            Bundle bundle = msg.getData();
            switch (cmdId) {
                case MsgMetadataSendRequest:
                    Request request1 = (Request) msg.obj;
                    if (request1 != null) {
                        // The parcelable was built on the sender's thread in sendRequestToHandler,
                        // so the binder call sends the request as it was at that moment.
                        serviceConnection.sendMetadataRequest
                                (request1, bundle.<MetadataRequestParcelable>getParcelable("MetadataRequestParcelable"));
                    }
                    break;
                case MsgMetadataCancelRequest:
                    Request request2 = (Request) msg.obj;
                    if (request2 != null) {
                        serviceConnection.cancelRequest(request2);
                        // Clearing the id after the cancel means a later sendCancelRequest sees an
                        // empty id and only marks the request canceling.
                        request2.setRequestId("");
                    }
                    break;
                case MsgNotifyMetadataResponse:
                    Request request = (Request) msg.obj;

                    // The response Bundle was stored under RESPONSE by notifyMetadataResponse and
                    // is handed to the request unparsed.
                    Bundle response = bundle.getParcelable("RESPONSE");
                    if (request != null) {
                        request.onMetadataSuccess(response);
                    }
                    break;
                case MsgNotifyMetadataError:
                    Request request3 = (Request) msg.obj;
                    if (request3 != null) {
                        // Only the error id crosses to the request, turned back into an Error; the
                        // ERROR_MSG string in the bundle is not read here.
                        Error error = Error.getMetadataErrorById(bundle.getInt("ERROR_ID"));
                        request3.onMetadataError(error);
                    }
                default:
                    break;
            }


        }

        /**
         * The ordinals of these constants are the Message.what codes, so reordering them changes
         * the codes that senders, handleMessage and clearHandler share.
         */
        public enum MessageId {
            MsgMetadataSendRequest,
            MsgMetadataCancelRequest,
            MsgNotifyMetadataResponse,
            MsgNotifyMetadataError
        }
    }

    /**
     * Background HandlerThread that owns the RequestHandler. Messages produced before the looper
     * is ready are held in pendingMessages and replayed in order once onLooperPrepared creates the
     * handler.
     */
    public static final class RequestThread extends HandlerThread {
        private RequestHandler requestHandler = null;
        private MetadataServiceConnection serviceConnection;
        private LooperPreparedListener looperListener;
        /**
         * Buffer for messages sent while requestHandler is null, whether before the looper starts
         * or after clearHandler. It is drained oldest first in onLooperPrepared.
         */
        private List<Message> pendingMessages;

        public RequestThread(MetadataServiceConnection serviceconnection, LooperPreparedListener
                looperListener) {
            // The thread name is derived from TAG, and background priority keeps binder sends off
            // the caller's scheduling class.
            super(TAG + ".HandlerThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
            this.serviceConnection = serviceconnection;
            this.looperListener = looperListener;
            pendingMessages = new ArrayList<>();
        }

        /**
         * Called from the binder error callback with the request already removed from
         * requestsById. A null request means the id was unknown, and the error is dropped.
         */
        public final void notifyMetadataError(final Request<?, ?> metadataRequest, final
        DataError dataError, String errorMessage) {
            Log.v(TAG, "notifyMetadataError()");

            if (metadataRequest == null) {
                return;
            }
            // A request marked canceling swallows its error once and has its flag reset, so its
            // listener is not told about a request the caller cancelled.
            if (metadataRequest.isCanceling()) {
                Log.v(TAG, "the request was canceled");
                metadataRequest.setRequestCanceling(false);
                return;
            }

            Message msg = new Message();
            msg.obj = metadataRequest;
            Bundle bundle = new Bundle();
            Error error = Error.ERROR_UNKNOWN;
            // Maps the service's DataError to a caller-facing Error, starting from ERROR_UNKNOWN.
            // For example, DATA_ERROR_TIMEOUT becomes ERROR_CONNECTION_ERROR,
            // DATA_ERROR_NOT_AUTHORIZED becomes ERROR_BAD_REQUEST, and DATA_ERROR_SERVER_ERROR or
            // any unlisted value stays ERROR_UNKNOWN.
            switch (dataError) {
                case DATA_ERROR_NETWORK_ERROR:
                case DATA_ERROR_TIMEOUT:
                case DATA_ERROR_NO_CONNECTION_ERROR:
                    error = Error.ERROR_CONNECTION_ERROR;
                    break;
                case DATA_ERROR_REQUIRED_FIELD_MISSING:
                    error = Error.ERROR_BAD_REQUEST;
                    break;
                case DATA_ERROR_NOT_AUTHORIZED:
                    error = Error.ERROR_BAD_REQUEST;
                    break;
                case DATA_ERROR_SERVICE_NOT_FOUND:
                    error = Error.ERROR_SERVICE_NOT_FOUND;
                    break;
                case DATA_ERROR_SERVER_ERROR:
                    error = Error.ERROR_UNKNOWN;
                    break;
            }


            bundle.putInt("ERROR_ID", error.getErrorId());
            bundle.putString("ERROR_MSG", errorMessage);
            msg.setData(bundle);
            msg.what = RequestHandler.MessageId.MsgNotifyMetadataError.ordinal();
            // The handler is read into a local once, so the null check and the send use the same
            // object even if clearHandler nulls the field in between.
            final Handler handler = RequestThread.this.requestHandler;
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }

        }


        /**
         * Wraps the request and its parcelable form in a send message. The parcelable is built
         * here on the calling thread, and the message is buffered if the handler does not exist
         * yet.
         */
        public final void sendRequestToHandler(Request<?, ?> request) {
            Log.v(TAG, "sendRequestToHandler() " + request.toString());
            Log.v(TAG, "sendRequestToHandler() " + request.toParcelable().toString());

            Message msg = new Message();
            msg.obj = request;
            Bundle bundle = new Bundle();
            bundle.putParcelable("MetadataRequestParcelable", request.toParcelable());
            msg.setData(bundle);
            msg.what = RequestHandler.MessageId.MsgMetadataSendRequest.ordinal();
            if (requestHandler != null) {
                requestHandler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }

        }

        /**
         * Drops every queued message of the four kinds and forgets the handler. Sends made
         * afterwards go to pendingMessages, and nothing drains them unless the looper is prepared
         * again.
         */
        public final void clearHandler() {
            RequestHandler handler = requestHandler;
            if (handler != null) {
                handler.removeMessages(RequestHandler.MessageId.MsgNotifyMetadataResponse.ordinal());
                handler.removeMessages(RequestHandler.MessageId.MsgMetadataCancelRequest.ordinal());
                handler.removeMessages(RequestHandler.MessageId.MsgMetadataSendRequest.ordinal());
                handler.removeMessages(RequestHandler.MessageId.MsgNotifyMetadataError.ordinal());

                requestHandler = null;
            }
        }


        /**
         * Null until onLooperPrepared runs. The blocking getters wait on readyLatch before calling
         * this so the sync they create has a live handler.
         */
        public final Handler getHandler() {
            return requestHandler;
        }

        /**
         * Cancels a request through the handler, or only flags it when the service has not yet
         * given it an id.
         */
        public final void sendCancelRequest(Request<?, ?> request) {
            Log.v(TAG, "sendCancelRequestToHandler() " + request.toString());
            Message msg = new Message();
            msg.obj = request;
            msg.what = RequestHandler.MessageId.MsgMetadataCancelRequest.ordinal();
            // If a cancel message for this same request object is still queued, that message is
            // removed and no new one is sent.
            if (requestHandler.hasMessages(msg.what, msg.obj)) {
                Log.v(TAG, "has message() ");
                requestHandler.removeMessages(msg.what, msg.obj);
            } else {
                // A non-empty id means the service already accepted the request, so a cancel
                // message goes to the handler. With no id yet, only the canceling flag is set,
                // which makes sendMetadataRequest skip the send and the notify methods drop any
                // result.
                if (request.getRequestId() != null && request.getRequestId().length() > 0) {
                    request.setRequestCanceling(true);
                    if (requestHandler != null) {
                        requestHandler.sendMessage(msg);
                    } else {
                        pendingMessages.add(msg);
                    }
                } else {
                    request.setRequestCanceling(true);
                    Log.w(TAG, "nothing to cancel");
                }
            }
        }

        /**
         * Order matters: the handler is created and the buffered messages are replayed before the
         * listener fires. That way readyLatch opens only when getHandler returns non-null and
         * pendingSyncs exists.
         */
        @Override
        public final void onLooperPrepared() {
            super.onLooperPrepared();
            requestHandler = new RequestHandler(getLooper(), serviceConnection);
            while (!pendingMessages.isEmpty()) {
                requestHandler.sendMessage(pendingMessages.remove(0));
            }
            looperListener.onLooperPrepared();

        }

        /**
         * Called from the binder success callback with the request removed from requestsById. The
         * response is forwarded to the looper unless the request is null or marked canceling.
         */
        public final void notifyMetadataResponse(final Request<?, ?> metadataRequest, Bundle
                response) {
            Log.v(TAG, "notifyMetadataResponse()");

            if (metadataRequest == null) {
                Log.w(TAG, "metadataRequest == null");
                return;
            }
            if (metadataRequest.isCanceling()) {
                Log.v(TAG, "the request was canceled");
                metadataRequest.setRequestCanceling(false);
                return;
            }

            Message msg = new Message();
            msg.obj = metadataRequest;
            Bundle bundle = new Bundle();
            bundle.putParcelable("RESPONSE", response);
            msg.setData(bundle);
            msg.what = RequestHandler.MessageId.MsgNotifyMetadataResponse.ordinal();

            final Handler handler = RequestThread.this.requestHandler;
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
            }

        }


    }

    /**
     * Binds to the data service and carries each request across the binder. Its single callback
     * stub receives every result; the class also reads the outer controller's testMode,
     * appContext, requestThread, pendingRequests and pendingSyncs.
     */
    public class MetadataServiceConnection implements ServiceConnection {
        private IDataApi dataApi = null;
        private IMetadataService metadataService = null;
        /**
         * Serialises sends, cancels and both binder callbacks. A callback therefore cannot look up
         * requestsById until sendMetadataRequest has stored the id of the request it answers.
         */
        private Object lock = new Object();
        /**
         * Maps each service-assigned request id to its Request. Entries are added after a
         * successful send and removed by the callback that answers them, or cleared all at once in
         * unregister.
         */
        private ConcurrentHashMap<String, Request<?, ?>> requestsById = new ConcurrentHashMap<>();

        /**
         * Runs on the looper thread. It skips requests flagged canceling (resetting the flag),
         * sends the rest and records the returned id for the callbacks.
         */
        private void sendMetadataRequest(final Request<?, ?> request,
                                         final MetadataRequestParcelable metadataRequestParcelable) {
            synchronized (lock) {
                Log.v(TAG, "sendMetadataRequest() " + metadataRequestParcelable);
                // Without a parcelable or a bound dataApi, nothing is sent and the request is left
                // untouched.
                if (metadataRequestParcelable != null && dataApi != null) {
                    try {
                        String id = "";

                        if (request.isCanceling()) {
                            request.setRequestCanceling(false);
                            return;
                        }
                        // REQUEST_MEDIA_METADATA_LIST requests go through the separately requested
                        // metadata service; every other type goes straight through dataApi.
                        switch (metadataRequestParcelable.getRequestType()) {
                            case REQUEST_MEDIA_METADATA_LIST:
                                Log.v(TAG, "sendMetadataRequest() RequestType" + metadataRequestParcelable.getRequestType());
                                id = sendOptimizedRequest(metadataRequestParcelable);
                                break;
                            default:
                                id = sendRequest(metadataRequestParcelable);
                                break;
                        }
                        // A null or empty id means the send failed. The request is failed
                        // immediately with ERROR_INTERNAL_ERROR and never enters requestsById.
                        if (id == null || id.isEmpty()) {
                            request.onMetadataError(Error.ERROR_INTERNAL_ERROR);
                            return;
                        }
                        request.setRequestId(id);
                        requestsById.put(id, request);
                    } catch (Exception e) {
                        Log.exception(e);
                        Log.v(TAG, e.toString());
                    }
                }
            }
        }

        /**
         * callback.hashCode() serves as this client's reference id in every dataApi call. A
         * RemoteException leaves the id empty, which sendMetadataRequest turns into
         * ERROR_INTERNAL_ERROR.
         */
        private String sendRequest(MetadataRequestParcelable metadataRequestParcelable) {
            Log.v(TAG, "sendRequest: " + metadataRequestParcelable);
            String requestId = "";
            try {
                requestId = dataApi.sendMetadataRequest(metadataRequestParcelable, callback
                        .hashCode(), testMode);
            } catch (RemoteException e) {
                Log.exception(e);
            }

            return requestId;
        }

        /**
         * Asks dataApi for the metadata service binder for this package on every call, registers
         * the shared callback under the same hashCode reference, then sends. Any failure along the
         * way leaves the id empty.
         */
        private String sendOptimizedRequest(MetadataRequestParcelable metadataRequestParcelable) {

            Log.v(TAG, "sendOptimizedRequest: " + metadataRequestParcelable);
            String requestId = "";
            try {
                metadataService = IMetadataService.Stub.asInterface
                        (dataApi.requestService(appContext
                                .getPackageName(), InFlightServices.METADATA_V1_SERVICE.name()));
                if (metadataService != null) {
                    try {
                        int refId = callback.hashCode();
                        Log.v(TAG, "refId=" + refId + ";");
                        metadataService.registerMetadataCallback(callback, refId, testMode);
                        requestId = metadataService.sendMetadataRequest
                                (metadataRequestParcelable, refId, testMode);

                    } catch (RemoteException e) {
                        Log.exception(e);
                    }
                }
            } catch (RemoteException e) {
                Log.exception(e);
            }
            return requestId;
        }


        /**
         * Cancels by the request's current id under the same lock as sends; it is skipped silently
         * when the service is not bound.
         */
        public final void cancelRequest(Request request) {
            synchronized (lock) {
                Log.v(TAG, "cancelMedataRequest()");
                if (dataApi != null) {
                    try {
                        Log.v(TAG, "Calling cancelMedataRequest: id = " + request.getRequestId());
                        dataApi.cancelRequest(callback.hashCode(), request.getRequestId());
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        Log.v(TAG, e.toString());
                    }
                }
            }
        }

        /**
         * Bound means the binder interface has been obtained; onServiceDisconnected resets it to
         * null.
         */
        public final boolean isBound() {
            return dataApi != null;
        }

        /**
         * Unregisters the callback from the service if bound and forgets all outstanding request
         * ids, so late answers find no request and are dropped.
         */
        public final void unregister() {
            Log.v(TAG, "unregister()");
            try {
                if (dataApi != null) {
                    dataApi.unregisterMetadata(callback.hashCode());
                }
                if (requestsById != null) {
                    requestsById.clear();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Wraps the binder, then registers the airline id and the callback under
         * callback.hashCode(). Only after that are requests queued before binding handed to the
         * RequestThread.
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG, "onServiceConnected(" + name + ", " + service.toString() + ")");
            // An existing dataApi is kept, so a repeated connect notification does not replace the
            // interface.
            if (dataApi == null) {
                dataApi = IDataApi.Stub.asInterface(service);
            }
            if (dataApi != null) {
                Log.v(TAG, "Service bound succeed!");
                try {
                    Log.v(TAG, "Metadata service version = " + dataApi.getServiceVersion());
                    dataApi.setAirlineId(callback.hashCode(), HttpAuthConnection.getInstance()
                            .getAirlineId());
                    dataApi.registerMetadata(callback, callback
                            .hashCode(), testMode);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, e.toString());
                }
                // Flushing under the pendingRequests lock pairs with sendRequest, which checks
                // isBound under the same lock. A request that saw the service unbound was
                // therefore already added to pendingRequests before this flush runs.
                synchronized (pendingRequests) {
                    for (Request<?, ?> request : pendingRequests) {
                        requestThread.sendRequestToHandler(request);
                    }
                    pendingRequests.clear();
                }
            }


        }

        /**
         * Clears the binder and wakes every blocked caller with ERROR_INTERNAL_ERROR through its
         * sync, then empties pendingSyncs so none is signalled twice.
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            DebugLog.log("onServiceDisconnected(", name, ")", TAG);
            dataApi = null;
            synchronized (pendingSyncs) {
                for (MetadataSync pendingSync : pendingSyncs) {
                    pendingSync.onServiceDisconnected();
                }
                pendingSyncs.clear();
            }
        }


        /**
         * Single binder callback for all requests. Each answer removes its id from requestsById
         * under the lock, so an id is routed at most once, and an unknown id yields null, which
         * the notify methods ignore.
         */
        private IMetadataCallback callback = new IMetadataCallback.Stub() {
            @Override
            public final void onMetadataError(final String requestId, int errorId, final
            String errorMessage)
                    throws
                    RemoteException {
                synchronized (lock) {
                    Log.e(TAG, "onMetadataError(): [" + DataError.getDataErrorById(errorId) + "] : [" +
                            errorMessage + "]");
                    requestThread.notifyMetadataError(requestsById.remove(requestId),
                            DataError.getDataErrorById(errorId), errorMessage);
                }
            }

            @Override
            public final void onMetadataSuccess(final String requestId, final Bundle response)
                    throws
                    RemoteException {

                synchronized (lock) {
                    Log.v(TAG, "onMetadataSuccess()");
                    requestThread.notifyMetadataResponse(requestsById.remove(requestId),
                            response);
                }

            }


        };

    }

    /**
     * Told once the RequestThread's looper and handler exist; the controller uses it to open
     * readyLatch.
     */
    public interface LooperPreparedListener {
        void onLooperPrepared();

    }

    /**
     * In test mode, every query returns null or fails until setFlightIdentifierAttrs has stored a
     * non-null value.
     */
    boolean testMode = false;
    private MetadataServiceConnection serviceConnection;
    private RequestThread requestThread;
    /**
     * Requests submitted before the service binds. It doubles as the lock that orders sendRequest
     * against the flush in onServiceConnected.
     */
    private List<Request<?, ?>> pendingRequests = new ArrayList<>();
    /**
     * Opened once by looperListener; every blocking getter awaits it before creating a sync on the
     * request handler.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);

    /**
     * Instance initialisers run before the constructor body, so this listener already exists when
     * it is passed to the RequestThread. It clears the field after firing, while the thread keeps
     * its own reference.
     */
    private LooperPreparedListener looperListener = new LooperPreparedListener() {
        @Override
        public void onLooperPrepared() {
            // pendingSyncs is created on the looper thread just before the latch opens, so getters
            // that passed the latch always see a non-null vector.
            pendingSyncs = new Vector<MetadataSync>();
            readyLatch.countDown();
            looperListener = null;
        }
    };
    /**
     * Syncs whose requests are in flight, added by the posted runnables and removed by the take
     * methods. Vector plus the explicit lock in onServiceDisconnected keeps iteration and updates
     * from interleaving.
     */
    private Vector<MetadataSync> pendingSyncs;

    private String seatClass;
    private String frequentFlierTier;
    private String languageCode;
    private FlightIdentifierAttrs flightIdentifierAttrs;

    /**
     * Static accessors let the static nested sync classes reach the controller's private state
     * through their weak reference.
     */
    public static Vector<MetadataSync> getPendingSyncs(MetadataController controller) {
        return controller.pendingSyncs;
    }

    public static FlightIdentifierAttrs getFlightIdentifierAttrs(MetadataController controller) {
        return controller.flightIdentifierAttrs;
    }

    public static String getFrequentFlierTier(MetadataController controller) {
        return controller.frequentFlierTier;
    }

    /**
     * Releases the thread and service binding when the controller is collected without an explicit
     * release.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Log.v(TAG, "finalize()");
        release();
    }

    private Context appContext;

    /**
     * A null context leaves every field unset and binds nothing. Otherwise it starts the request
     * thread, derives the language code from the default locale, defaults seatClass to all and
     * binds to the data service under the name metadata.
     */
    public MetadataController(Context context, boolean forTest) {
        if (context == null) {
            Log.e(TAG, "Context is null. Please provide valid context");
            return;
        }

        appContext = context.getApplicationContext();
        testMode = forTest;
        flightIdentifierAttrs = null;
        serviceConnection = new MetadataServiceConnection();
        requestThread = new RequestThread(serviceConnection, looperListener);
        requestThread.start();

        if (languageCode == null) {
            // Locale returns ISO 639-2 terminology codes; the switch swaps the listed ones for
            // their bibliographic forms, for example deu becomes ger and zho becomes chi. Codes
            // whose two forms match, such as eng, pass through the default branch unchanged.
            languageCode = Locale.getDefault().getISO3Language();

            switch (languageCode) {
                case "deu":
                    languageCode = "ger";
                    break;
                case "hye":
                    languageCode = "arm";
                    break;
                case "eus":
                    languageCode = "baq";
                    break;
                case "ces":
                    languageCode = "cze";
                    break;
                case "nld":
                    languageCode = "dut";
                    break;
                case "fra":
                    languageCode = "fre";
                    break;
                case "ell":
                    languageCode = "gre";
                    break;
                case "kat":
                    languageCode = "geo";
                    break;
                case "isl":
                    languageCode = "ice";
                    break;
                case "mkd":
                    languageCode = "mac";
                    break;
                case "mri":
                    languageCode = "mao";
                    break;
                case "msa":
                    languageCode = "may";
                    break;
                case "ron":
                    languageCode = "rum";
                    break;
                case "slk":
                    languageCode = "slo";
                    break;
                case "zho":
                    languageCode = "chi";
                    break;
                case "sqi":
                    languageCode = "alb";
                    break;
                case "fas":
                    languageCode = "per";
                    break;
                case "cym":
                    languageCode = "wel";
                    break;
                case "mya":
                    languageCode = "bur";
                    break;
                case "bod":
                    languageCode = "tib";
                    break;
                default:
                    break;
            }
            Log.d(TAG, "mLanguageCode = " + languageCode);
        }

        // Default seat class used by applyRequestDefaults when a request gives none; setSeatClass
        // can replace it.
        seatClass = "all";

        ServiceUtil serviceUtil = new ServiceUtil(appContext);
        // Binding is asynchronous. Requests made before onServiceConnected wait in
        // pendingRequests, and blocking getters still proceed once the looper is ready.
        serviceUtil.bindToIfeDataService("metadata", serviceConnection);
    }

    /**
     * Quits the looper, purges queued messages, unregisters from the service and unbinds. Each
     * part runs once because its field is nulled afterwards, so a second release call does
     * nothing.
     */
    public final void release() {
        if (requestThread != null) {
            requestThread.quit();
            requestThread.clearHandler();
            requestThread = null;
        }
        if (serviceConnection != null) {
            serviceConnection.unregister();
            appContext.unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    /**
     * Entry point for executing requests. Once bound the request goes to the handler at once;
     * otherwise it waits for onServiceConnected, and after release it is only logged and dropped.
     */
    public final void sendRequest(final Request<?, ?> request) {
        if (requestThread == null) {
            Log.e(TAG, "Request Handler Thread is not created.");
            return;
        }
        synchronized (pendingRequests) {
            if (serviceConnection.isBound()) {
                requestThread.sendRequestToHandler(request);
            } else {
                pendingRequests.add(request);
            }
        }
    }

    /**
     * Null or empty codes are ignored, keeping the locale-derived value.
     */
    public final void setLanguageCode(final String languageCode) {
        if (languageCode != null) {
            if (!languageCode.isEmpty()) {
                this.languageCode = languageCode;
            }
        }
    }

    /**
     * Stored as given, even null. applyRequestDefaults then skips it, while the sync runnables
     * still pass it to the request directly.
     */
    public final void setFrequentFlierTier(final String frequentFlierTier) {
        this.frequentFlierTier = frequentFlierTier;
    }

    /**
     * Cancelling while unbound does nothing; the request keeps any queued send.
     */
    public final void cancelRequest(Request<?, ?> request) {
        Log.v(TAG, "cancel()");
        if (serviceConnection.isBound()) {
            requestThread.sendCancelRequest(request);
        }
    }

    /**
     * Every blocking getter follows this shape: return null in test mode without flight
     * identifiers, wait for the looper, then run a fresh sync that blocks the caller until the
     * answer or an error arrives.
     */
    public final List<Category> getCategoryItems(String seatClass) throws MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        // An interrupt during the wait is logged and swallowed, and the call continues to the
        // sync.
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new CategoryListSync(this, requestThread.getHandler()).getCategoryItems(seatClass);
    }

    public final MediaItemsResponse getAdvancedMediaByText(AdvancedTextSearchAttrs
                                                            advancedTextSearchAttris,
                                                    Set<String> selectedFields) throws
            MetadataException {

        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        AdvancedMediaSync advancedMediaSync = new AdvancedMediaSync(this, requestThread.getHandler());
        // A null attrs object returns null without posting anything.
        if (advancedTextSearchAttris != null) {
            return advancedMediaSync.getAdvancedMediaByText(advancedTextSearchAttris, selectedFields);
        }
        return null;

    }

    public final MediaItem getMediaMetadata(String mediaUri, Set<String>
            selectedFields)
            throws
            MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }

        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaMetadataSync(this, requestThread.getHandler())
                .getMediaMetadata(mediaUri, selectedFields);
    }

    public final MediaItemsResponse getAdvancedMediaBySearchField(SearchFieldAttrs
                                                                   attrs,
                                                                       Set<String> selectedFields)
            throws
            MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new AdvancedMediaSync(MetadataController.this, requestThread
                .getHandler()).getAdvancedMediaBySearchField(attrs, selectedFields);

    }


    public final MediaResponse getAdvancedMediaAggregate(String mediaUri, Set<String> selectFields,
                                                  MediaItemRequestAttrs attris) throws
            MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new AdvancedMediaSync(this, requestThread.getHandler())
                .getMediaAggregate(mediaUri, selectFields, attris);
    }

    public final AdvancedCategoryResponse getCategoriesWithRootCategory(String seatClass, String
            parentMediaUri, CategoryRequestAttrs attrs) throws MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }

        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new AdvancedCategorySync(this, requestThread.getHandler())
                .getCategoriesWithRootCategory(seatClass, parentMediaUri, attrs);
    }

    public final AdvancedCategoryResponse getCategoryMediaItemsResponses(String seatClass,
                                                                  CategoryRequestAttrs categoryRequestAttris)
            throws MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new AdvancedCategorySync(this, requestThread.getHandler())
                .getCategoryMediaItemsResponses(seatClass, categoryRequestAttris);
    }

    public final List<MediaItem> getMediaItemsBySearchField(SearchFieldAttrs searchFieldAttrs,
                                                     final Set<String> selectFields) throws
            MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemListSync(this, requestThread.getHandler())
                .getMediaItemsBySearchField(searchFieldAttrs, selectFields);
    }



    public final List<MediaItem> getMediaItemsByUris(final List<String> mediaUris) throws
            MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemListSync(this, requestThread.getHandler())
                .getMediaItemsByUris(mediaUris);
    }

    public final MediaResponse getMediaMetadataList(List<String> mediaUris, MediaItemRequestAttrs
            mediaItemRequestAttrs) throws
            MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }

        // Validated before any waiting: a null or empty list, or any empty URI, fails at once with
        // ERROR_BAD_REQUEST.
        if (mediaUris == null || mediaUris.isEmpty()) {
            throw new MetadataException(Error.ERROR_BAD_REQUEST);
        }
        for (String uri : mediaUris) {
            if (uri.isEmpty()) {
                throw new MetadataException(Error.ERROR_BAD_REQUEST);
            }
        }

        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new AdvancedMediaSync(this, requestThread.getHandler())
                .getMediaMetadataList(mediaUris, mediaItemRequestAttrs);

    }

    public final List<MediaItem> getMediaAggregate(String mediaUris, Set<String>
            selectFields) throws
            MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemListSync(this, requestThread.getHandler())
                .getMediaAggregate(mediaUris, selectFields);
    }

    public final void setSeatClass(final String seatClass) {
        this.seatClass = seatClass;
    }


    public final List<Category> getCategoriesWithRootCategory(String seatClass, String parentMediaUri)
            throws MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new CategoryListSync(this, requestThread.getHandler())
                .getCategoriesWithRootCategory(seatClass, parentMediaUri);
    }


    public final AdvancedCategoryMediaResponse getCategoryMediaByCategoryIds(final List<String>
                                                                              categoryIds,
                                                                      final String seatClass,
                                                                      final Set<String>
                                                                              selectFields,
                                                                      final
                                                                      CategoryMediaRequestAttrs
                                                                              categoryMediaAttrs)
            throws MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new CategoryMediaSync(this, requestThread.getHandler())
                .getCategoryMediaByCategoryIds(categoryIds, seatClass, selectFields,
                        categoryMediaAttrs);
    }

    public final List<MediaItem> getCategoryMediaByCategoryId(final String categoryId
            , final String seatClass, final Set<String> selectFields) throws
            MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemListSync(this, requestThread.getHandler())
                .getCategoryMediaByCategoryId(categoryId, seatClass, selectFields);
    }

    public final List<MediaItem> getMediaItemsByText(String searchText, final String seatClass,
                                              final MediaType mediaType,
                                              final String lang,
                                              final boolean match,
                                              Set<String> selectFields)
            throws MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new MediaItemListSync(this, requestThread.getHandler())
                .searchMediaByText(searchText, seatClass, mediaType, lang, match, selectFields);
    }

    public final MediaResponse getCategoryMediaResponse(final String categoryId,
                                                 final String seatClass, final Set<String>
                                                         selectFields,
                                                 final CategoryMediaRequestAttrs advancedRequestAttrs)
            throws MetadataException {
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            Log.exception(e);
        }
        return new AdvancedMediaSync(this, requestThread.getHandler())
                .getCategoryMediaResponse(categoryId, seatClass, selectFields, advancedRequestAttrs);
    }

    /**
     * Returns null when applyRequestDefaults refuses, i.e. in test mode without flight
     * identifiers. Category ids are set only for a non-empty list, and paging is copied whenever
     * attrs is non-null.
     */
    public final RequestGroupCategoryMedia createGroupCategoryMediaRequest(final List<String>
                                                                            categoryIds,
                                                                    final String seatClass,
                                                                    final Set<String>
                                                                            selectFields,
                                                                    final
                                                                    CategoryMediaRequestAttrs
                                                                            categoryMediaAttrs,
                                                                    final OnCategoryMediaItemListReceivedListener
                                                                            listener) {

        RequestGroupCategoryMedia requestMultipleCategoryMedia = new
                RequestGroupCategoryMedia(this, listener);

        if (!applyRequestDefaults(requestMultipleCategoryMedia, seatClass, selectFields)) {
            return null;
        }

        if (categoryIds != null) {
            if (!categoryIds.isEmpty()) {
                requestMultipleCategoryMedia.setCategoryIds(categoryIds);
            }
        }

        if (categoryMediaAttrs != null) {
            requestMultipleCategoryMedia.getFilter().setPagingOption(categoryMediaAttrs
                    .getPagingOption());
        }

        return requestMultipleCategoryMedia;
    }


    /**
     * Same as the three-argument form plus paging. Here paging is copied whenever attrs is
     * non-null, even if its option is null.
     */
    public final RequestMediaAggregate createMediaAggregateRequest(final String mediaUris, final Set<String>selectFields, final MediaItemRequestAttrs mediaItemRequestAttrs, final OnMediaItemListReceivedListener listener) {
        RequestMediaAggregate requestMediaAggregate = new RequestMediaAggregate(this, listener);

        if (!applyRequestDefaults(requestMediaAggregate, null, selectFields)) {
            return null;
        }

        if (mediaUris != null) {
            if (!mediaUris.isEmpty()) {
                requestMediaAggregate.setMediaUri(mediaUris);
            }
        }

        if (mediaItemRequestAttrs != null) {
            requestMediaAggregate.getFilter().setPagingOption(mediaItemRequestAttrs.getPagingOption());
        }
        return requestMediaAggregate;
    }

    /**
     * Uses the controller's seat class, because null is passed as the seat argument; the URI
     * string is set only when non-empty.
     */
    public final RequestMediaAggregate createMediaAggregateRequest(final String mediaUris, final Set<String> selectFields, final OnMediaItemListReceivedListener listener) {
        RequestMediaAggregate requestMediaAggregate = new RequestMediaAggregate(this, listener);

        if (!applyRequestDefaults(requestMediaAggregate, null, selectFields)) {
            return null;
        }

        if (mediaUris != null) {
            if (!mediaUris.isEmpty()) {
                requestMediaAggregate.setMediaUri(mediaUris);
            }
        }
        return requestMediaAggregate;
    }

    /**
     * The URI is set as given, null or empty included; only the defaults step can make this return
     * null.
     */
    public final RequestMediaMetadata createMediaMetadataRequest(final String mediaUri, final Set<String> selectedFields, final OnMediaItemReceivedListener listener) {

        RequestMediaMetadata requestMediaMetadata = new RequestMediaMetadata(this, listener);
        if (!applyRequestDefaults(requestMediaMetadata, null, selectedFields)) {
            return null;
        }
        requestMediaMetadata.getFilter().setMediaUri(mediaUri);
        return requestMediaMetadata;

    }


     /**
      * Seat class falls back to the controller default when the argument is null or empty, and
      * lang is applied only when non-empty.
      */
     public final RequestMediaSearchByText createMediaSearchByTextRequest(String searchText, String seatClass,
                                                            MediaType mediaType,
                                                            String lang,
                                                            boolean match,
                                                            Set<String> selectedFields,
                                                            OnMediaItemListReceivedListener listener) {

        RequestMediaSearchByText requestMediaSearchByText = new RequestMediaSearchByText(this, listener);

        if (!applyRequestDefaults(requestMediaSearchByText, seatClass, selectedFields)) {
            return null;
        }

        requestMediaSearchByText.setSearchTest(searchText);
        requestMediaSearchByText.setMediaType(mediaType);
        requestMediaSearchByText.setMatch(match);

        if (lang != null) {
            if (!lang.isEmpty()) {
                requestMediaSearchByText.setLang(lang);
            }
        }
        return requestMediaSearchByText;

    }

    /**
     * Paging is set before applyRequestDefaults, so a refused request is discarded along with it.
     * The category type flat asks for the whole list rather than a subtree.
     */
    public final RequestCategory createFlatCategoryRequest(final String seatClass,
                                                            final CategoryRequestAttrs attrs,
                                                            final OnCategoryListReceivedListener listener) {

        RequestCategory requestCategory = new RequestCategory(this, listener);

        if (attrs!= null&& attrs.getPagingOption() != null) {
            requestCategory.getFilter().setPagingOption(attrs.getPagingOption());
        }

        if (!applyRequestDefaults(requestCategory, seatClass, null)) {
            return null;
        }
        requestCategory.setCategoryType("flat");

        return requestCategory;
    }

    /**
     * Paging from the attrs is applied only together with a non-empty category id. With a null or
     * empty id, neither the id nor paging is set.
     */
    public final RequestCategoryMedia createCategoryMediaRequest(String categoryId,
                                                                 String seatClass,
                                                                 Set<String> selectedFields,
                                                                 CategoryMediaRequestAttrs advancedRequestAttrs,
                                                                 OnMediaItemListReceivedListener listener) {
        RequestCategoryMedia requestCategoryMedia = new RequestCategoryMedia(this, listener);

        if (!applyRequestDefaults(requestCategoryMedia, seatClass, selectedFields)) {
            return null;
        }

        if (categoryId != null) {
            if (!categoryId.isEmpty()) {
                requestCategoryMedia.setCategoryId(categoryId);
                if (advancedRequestAttrs != null) {
                    if (advancedRequestAttrs.getPagingOption() != null) {
                        requestCategoryMedia.getFilter().setPagingOption(advancedRequestAttrs
                                .getPagingOption());
                    }
                }
            }
        }

        return requestCategoryMedia;
    }

    /**
     * Reads seat class, search fields, paging and languages from the attrs. All filter values
     * except lang are copied as given, including nulls.
     */
    public final RequestMediaSearchByText createAdvancedTextSearchRequest(final AdvancedTextSearchAttrs attris,
                                                                    final Set<String> selectedFields,
                                                                    final OnAdvancedMediaItemListReceivedListener
                                                                    listener) {
       RequestMediaSearchByText requestMediaSearchByText = new RequestMediaSearchByText(this, listener);

        // The request object is built before this check, but a null attrs still yields null.
        if(attris == null){
            return null;
        }

        if (!applyRequestDefaults(requestMediaSearchByText, attris.getSeatClass(),
                selectedFields)) {
            return null;
        }

        requestMediaSearchByText.getFilter().setSearchText(attris.getSearchText());
        requestMediaSearchByText.getFilter().setMediaType(attris.getMediaType());
        requestMediaSearchByText.getFilter().setMatch(attris.getMatch());
        requestMediaSearchByText.getFilter().setPagingOption(attris.getPagingOption());
        requestMediaSearchByText.getFilter().setSubtitleLanguage(attris.getSubtitleLanguage());
        requestMediaSearchByText.getFilter().setSoundtrackLanguage(attris.getSoundtrackLanguage());

        if(attris.getLang() != null)
        {
            if(!attris.getLang().isEmpty())
            {
                requestMediaSearchByText.getFilter().setLang(attris.getLang());
            }
        }

        return requestMediaSearchByText;

    }


    /**
     * Field search keyed on the attrs. Each field value is copied as given, while paging and the
     * two language filters are applied only when present, and the language filters only when also
     * non-empty.
     */
    public final RequestMediaSearchByField createSearchByFieldRequest(final SearchFieldAttrs attrs,
                                                         final Set<String> selectFields,
                                                         final
                                                         OnMediaItemListReceivedListener
                                                                 listener) {
        // The same test-mode check that applyRequestDefaults makes, run first so nothing is built
        // when it would fail anyway.
        if (testMode && flightIdentifierAttrs == null) {
            return null;
        }

        if (attrs == null) {
            return null;
        }

        RequestMediaSearchByField requestMediaSearchByField = new RequestMediaSearchByField(this,
                listener);

        if (!applyRequestDefaults(requestMediaSearchByField, null, selectFields)) {
            return null;
        }

        requestMediaSearchByField.getFilter().setCast(attrs.getCast());
        requestMediaSearchByField.getFilter().setDirector(attrs.getDirector());
        requestMediaSearchByField.getFilter().setActor(attrs.getActor());
        requestMediaSearchByField.getFilter().setGenre(attrs.getGenre());
        requestMediaSearchByField.getFilter().setMediaType(attrs.getMediaType());
        requestMediaSearchByField.getFilter().setContentType(attrs.getContentType());
        requestMediaSearchByField.getFilter().setRating(attrs.getRating());
        requestMediaSearchByField.getFilter().setTitle(attrs.getTitle());
        requestMediaSearchByField.getFilter().setYear(attrs.getYear());
        requestMediaSearchByField.getFilter().setMatch(attrs.getMatch());
        if(attrs.getPagingOption() != null){
            requestMediaSearchByField.getFilter().setPagingOption(attrs.getPagingOption());
        }
        if(attrs.getSubtitleLanguage() != null) {
            if (!attrs.getSubtitleLanguage().isEmpty()) {
                requestMediaSearchByField.getFilter().setSubtitleLanguage(attrs.getSubtitleLanguage());
            }
        }

        if(attrs.getSoundtrackLanguage() != null) {
            if (!attrs.getSoundtrackLanguage().isEmpty()) {
                requestMediaSearchByField.getFilter().setSoundtrackLanguage(attrs.getSoundtrackLanguage());
            }
        }

        return requestMediaSearchByField;
    }

    /**
     * On refused defaults this reports ERROR_BAD_REQUEST to the listener and still returns the
     * unsent request, unlike the other create methods, which return null.
     */
    public final RequestMediaMetadataList createMediaMetadataListRequest(final List<MediaRequestItem> mediaRequestItems, final MediaItemRequestAttrs mediaItemRequestAttrs, final OnMediaItemListReceivedListener listener) {
        RequestMediaMetadataList requestMediaMetadataList = new RequestMediaMetadataList(this, listener);
        List<String> mediaUris = new ArrayList<>();
        List<String> parentMediaUris = new ArrayList<>();
        if (!applyRequestDefaults(requestMediaMetadataList, null, mediaItemRequestAttrs != null ? mediaItemRequestAttrs.getSelectedFields() : null)) {
            listener.onMetadataError(Error.ERROR_BAD_REQUEST);
            return requestMediaMetadataList;
        }

        // URIs and parent URIs are collected in step, with a null parent becoming an empty string.
        // The first item with a null or empty URI empties the URI list and stops the scan; for
        // example items a, b, empty yield no URIs and two parent entries.
        if (mediaRequestItems != null && !mediaRequestItems.isEmpty()) {
            for (MediaRequestItem mediaRequestItem : mediaRequestItems) {
                if (mediaRequestItem.getMediaUri() != null && !mediaRequestItem.getMediaUri().isEmpty()) {
                    mediaUris.add(mediaRequestItem.getMediaUri() != null ? mediaRequestItem.getMediaUri() : "");
                    parentMediaUris.add(mediaRequestItem.getParentMediaUri() != null ?
                            mediaRequestItem.getParentMediaUri() : "");
                } else {
                    mediaUris.clear();
                    break;
                }
            }
        }

        requestMediaMetadataList.getFilter().setMediaUris
                (mediaUris);
        requestMediaMetadataList.getFilter().setParentMediaUris
                (parentMediaUris);

        if (mediaItemRequestAttrs != null) {
            requestMediaMetadataList.getFilter().setPagingOption(mediaItemRequestAttrs
                    .getPagingOption());
        }
        return requestMediaMetadataList;
    }


   /**
    * Sets the URI list as given without checking it; only refused defaults make this return null.
    */
   public final RequestMediaMetadataList createMediaMetadataListRequest(final List<String> mediaUris, final Set<String>selectFields, final OnMediaItemListReceivedListener listener) {
       RequestMediaMetadataList requestMediaMetadataList = new RequestMediaMetadataList(this, listener);


       if (!applyRequestDefaults(requestMediaMetadataList, null, selectFields)) {
            return null;
        }

        requestMediaMetadataList.getFilter().setMediaUris(mediaUris);
        return requestMediaMetadataList;
    }


    /**
     * Copies the controller's shared state onto a request and returns false only in test mode
     * without flight identifiers. Seat class goes argument first, then the controller's value,
     * then all: with an argument of null and setSeatClass(null) the request gets all. Language,
     * tier and fields are applied only when non-empty.
     */
    public final boolean applyRequestDefaults(Request request,
                                 String seatClass, Set<String> selectFields) {


        if (testMode) {
            if (flightIdentifierAttrs == null) {
                return false;
            }
        }
        request.setFlightIdentifierAttris(flightIdentifierAttrs);
        if (languageCode != null) {
            if (!languageCode.isEmpty()) {
                request.setLanguage(languageCode);
            }
        }

        if (seatClass != null && !seatClass.isEmpty()) {
            request.setSeatClass(seatClass);
        } else if (this.seatClass != null && !this.seatClass.isEmpty()) {
            request.setSeatClass(this.seatClass);
        } else {
            request.setSeatClass("all");
        }

        if (frequentFlierTier != null) {
            if (!frequentFlierTier.isEmpty()) {
                request.setFrequentFlierTier(frequentFlierTier);
            }
        }

        if (selectFields != null) {
            if (!selectFields.isEmpty()) {
                request.setRequestedFields(selectFields);
            }
        }
        return true;
    }


    /**
     * Stores any non-null attrs, even when not available, and returns whether they are available.
     * A null argument keeps the previous value and returns false.
     */
    public final boolean setFlightIdentifierAttrs(FlightIdentifierAttrs attris) {
        if (attris != null) {
            flightIdentifierAttrs = attris;
            return flightIdentifierAttrs.isAvailable();
        }
        return false;
    }

    /**
     * Tree listing, with a parent URI set only when non-empty. Without one, the request carries no
     * parent filter.
     */
    public final RequestCategory createTreeCategoryRequest(String seatClass, String parentMediaUri, OnCategoryListReceivedListener listener) {
        RequestCategory requestCategory = new RequestCategory(this, listener);

        if (!applyRequestDefaults(requestCategory, seatClass, null)) {
            return null;
        }

        if (parentMediaUri != null) {
            if (!parentMediaUri.isEmpty()) {
                requestCategory.getFilter().setParentMediaUri(parentMediaUri);
            }
        }

        requestCategory.setCategoryType("tree");

        return requestCategory;
    }
}
