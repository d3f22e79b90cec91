/*
 * Turns a metadata request parcel into a media metadata list request and sends it, either as one
 * string request on the queue or, when the media uri list is longer than
 * MetadataService.MAX_REQUEST_LIMIT, as a set of sub-requests handed to the batch processor. One
 * shared controller is created lazily by getInstance, which builds the request queue and batch
 * processor from the first context passed in. Ids come from two static counters behind a
 * synchronized generator. processRequest returns the built request in every case, even when
 * nothing is sent because the parcel, its filter or its uri list is null or empty.
 */
package aero.panasonic.inflight.services.optimizedmetadata.controller;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.optimizedmetadata.MetadataService;
import aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor.BatchRequestDetail;
import aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor.MediaMetadataListBatchProcessor;
import aero.panasonic.inflight.services.optimizedmetadata.request.GetBatchedMediaMetadataListRequest;
import aero.panasonic.inflight.services.optimizedmetadata.request.GetMediaMetadataListRequest;
import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Handles media metadata list requests for ife data service.
 */
public class MediaMetadataListController extends MetadataBaseController {

    private static String TAG = "MediaMetadataListController";
    // Counter for media metadata list request id
    private static volatile int requestId = 0;

    // Counter for media metadata list batch request id
    private static volatile int batchCounter = 0;
    /**
     * Single shared controller; once set, getInstance ignores the context of later calls.
     */
    private static MediaMetadataListController instance;

    private final MediaMetadataListBatchProcessor batchProcessor;

    private RequestQueue requestQueue;

    /**
     * Private so instances only come from getInstance, which guards creation with the class lock.
     */
    private MediaMetadataListController(Context context) {
        super();

        requestQueue = RequestQueue.getInstance(context, InFlightServices.METADATA_V1_SERVICE);

        this.batchProcessor = MediaMetadataListBatchProcessor.getInstance(context);
    }

    /**
     * Synchronized so concurrent callers never get the same counter value; the first ids are
     * "REQUEST_MEDIA_METADATA_LIST-0" and "REQUEST_MEDIA_METADATA_LIST-batch-0". Neither counter
     * is reset here, so ids keep rising for as long as the class stays loaded.
     */
    private synchronized static String generateRequestId(boolean isBatch) {

        if (isBatch) {
            return RequestType.REQUEST_MEDIA_METADATA_LIST.name() + "-" + "batch" + "-"
                    + batchCounter++;
        } else {
            return RequestType.REQUEST_MEDIA_METADATA_LIST.name() + "-" + requestId++;
        }
    }

    public synchronized static MediaMetadataListController getInstance(Context context) {
        if (instance == null) {
            Log.v(TAG, "Creating a new instance.");
            instance = new MediaMetadataListController(context);
        }
        return instance;
    }

    /**
     * Splits or sends the request depending on the uri list size; the returned object carries the
     * request id, and for large lists the batch count and sub-request map.
     */
    @Override public MetadataBaseRequest processRequest(int uid,
            MetadataRequestParcelable metadataRequestParcelable, boolean isBatch) {

        GetMediaMetadataListRequest mediaMetadataListRequest =
                new GetMediaMetadataListRequest(metadataRequestParcelable, isBatch);

        // The top-level request always takes a non-batch id, whatever isBatch is; isBatch is only
        // passed on to the request constructors.
        mediaMetadataListRequest.setRequestId(generateRequestId(false));
        if (metadataRequestParcelable != null
                && metadataRequestParcelable.getMetadataFilterParcelable() != null) {
            MetadataFilterParcelable filterParcelable =
                    metadataRequestParcelable.getMetadataFilterParcelable();

            if (filterParcelable.getMediaUriList() != null && !filterParcelable.getMediaUriList()
                    .isEmpty()) {

                // Only lists strictly longer than the limit are partitioned; a list exactly at the
                // limit goes out as one request.
                if (filterParcelable.getMediaUriList().size()
                        > MetadataService.MAX_REQUEST_LIMIT) {
                    // Ceiling division: with a limit of 50, 120 uris give 120 / 50 = 2 plus 1 for
                    // the remainder, so 3 sub-requests, while 100 uris give exactly 2.
                    if (filterParcelable.getMediaUriList().size()
                            % MetadataService.MAX_REQUEST_LIMIT > 0) {
                        mediaMetadataListRequest.setBatchRequestCount(
                                (filterParcelable.getMediaUriList().size()
                                        / MetadataService.MAX_REQUEST_LIMIT) + 1);
                    } else {
                        mediaMetadataListRequest.setBatchRequestCount(
                                filterParcelable.getMediaUriList().size()
                                        / MetadataService.MAX_REQUEST_LIMIT);
                    }

                    Map<String, BatchRequestDetail> batchRequestList = new LinkedHashMap<>();

                    MetadataFilterParcelable batchedFilter =
                            mediaMetadataListRequest.getMetadataRequestParcelable()
                                    .getMetadataFilterParcelable();
                    List<String> originalUriList = batchedFilter.getMediaUriList();
                    List<String> originalParentMidList = batchedFilter.getParentMediaUriList();

                    // Parent uris can only be cut at the same indexes when both lists are the same
                    // length; otherwise every sub-request gets the empty list created below.
                    boolean batchBasedOnParentMid =
                            (originalUriList.size() == (originalParentMidList != null
                                    ? originalParentMidList.size() : 0));
                    List<String> resultParentMidList = new ArrayList<>();

                    Log.v(TAG, "Batch parent mid?  = " + batchBasedOnParentMid);

                    int subListStartingIndex = 0;
                    for (int count = 0; count < mediaMetadataListRequest.getBatchRequestCount();
                            count++) {
                        int subListEndIndex;
                        // Clamps the last chunk to the end of the list; in the 120-uri example the
                        // chunks are 0-50, 50-100 and 100-120.
                        if (subListStartingIndex + MetadataService.MAX_REQUEST_LIMIT
                                > originalUriList.size()) {
                            subListEndIndex = originalUriList.size();
                        } else {
                            subListEndIndex =
                                    subListStartingIndex + MetadataService.MAX_REQUEST_LIMIT;
                        }

                        DebugLog.logWithValue(count, "getBatchedRequest: count = ", TAG);
                        Log.v(TAG, "getBatchedRequest: sublist from = " + subListStartingIndex + ""
                                + subListEndIndex);

                        // subList returns a view backed by the original list, so that list must
                        // not be structurally changed while the sub-requests still use it.
                        List<String> splitList =
                                originalUriList.subList(subListStartingIndex, subListEndIndex);

                        // Parent uris are split alongside only when they match the media uris one to one.
                        if (batchBasedOnParentMid) {
                            resultParentMidList = originalParentMidList.subList(
                                    subListStartingIndex, subListEndIndex);
                        }
                        // Advances by the actual chunk size, so the next chunk starts where this
                        // one ended.
                        subListStartingIndex += splitList.size();

                        Log.v(TAG, "getBatchedRequest: sublist = " + splitList);

                        Log.v(TAG, "getBatchedParentMediaRequest: sublist = " + resultParentMidList);

                        MetadataBaseRequest request =
                                new GetBatchedMediaMetadataListRequest(
                                        mediaMetadataListRequest.getMetadataRequestParcelable(),
                                        isBatch, splitList);

                        request.setParentMediaUriList(resultParentMidList);
                        // The request id is the same for all requests belonging to a partitioned batch request.
                        request.setRequestId(mediaMetadataListRequest.getRequestId());
                        // Each sub-request gets its own batch id, used as its key in the map; the
                        // LinkedHashMap keeps the sub-requests in list order.
                        request.setBatchRequestId(generateRequestId(true));
                        request.setBatchRequest(true);

                        batchRequestList.put(request.getBatchRequestId(),
                                new BatchRequestDetail(request));
                    }

                    mediaMetadataListRequest.setBatchRequestList(batchRequestList);
                    Log.v(TAG, "batchRequest: " + mediaMetadataListRequest);

                    // The top-level request is tagged with the shared request id before the batch
                    // processor takes over, matching the tag used on the single-request path.
                    mediaMetadataListRequest.getRequest().setTag(mediaMetadataListRequest.getRequestId());
                    batchProcessor.batchRequest(mediaMetadataListRequest);
                } else {
                    // Lists within the limit are sent as one request straight onto the queue, with
                    // no batch bookkeeping.
                    StringRequest strRequest = mediaMetadataListRequest.getRequest();
                    strRequest.setTag(mediaMetadataListRequest.getRequestId());
                    JsonRequest.printRequest(strRequest);
                    requestQueue.submitRequest(strRequest);
                }
            }
        }
        return mediaMetadataListRequest;
    }

    /**
     * Stops the batch processor and clears the static instance, so a later getInstance call builds
     * a new controller with a fresh queue and processor.
     */
    @Override
    public void finalize() throws Throwable {
        Log.v(TAG, "onStop()");
        if (batchProcessor != null) {
            batchProcessor.onStop();
        }
        instance = null;
        super.finalize();
    }
}
