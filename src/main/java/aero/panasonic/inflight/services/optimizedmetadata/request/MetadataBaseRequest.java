/*
 * Builds optimized metadata JSON requests and routes each server reply either straight to a
 * MetadataReceivedListener or into batch collection. A request counts as batched when its batch
 * flag is set. For a batched request, each part's response, or an error JSON built from the HTTP
 * status, is stored through the shared MediaMetadataListBatchManager under the request id and
 * batch request id. Once the manager reports nothing pending for that request id and holds a
 * master request, every stored part response goes to the shared BatchResponseMapper, which then
 * processes the batch against that master. HTTP statuses are turned into DataError ordinals before
 * they reach any listener.
 */
package aero.panasonic.inflight.services.optimizedmetadata.request;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor.BatchRequestDetail;
import aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor.MediaMetadataListBatchManager;
import aero.panasonic.inflight.services.optimizedmetadata.batchresponseprocessor.BatchResponseMapper;
import aero.panasonic.inflight.services.service.DataError;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All optimized metadata requests inherit from this base class.
 * */

abstract public class MetadataBaseRequest extends JsonRequest {

    private static final String TAG = MetadataBaseRequest.class.getSimpleName();
    protected MetadataReceivedListener metadataReceivedListener;
    /**
     * Starts as an empty list; the setter replaces the reference rather than copying into it.
     */
    protected List<String> parentMediaUriList;

    /** For batch request the request ids are stored per original request id */
    private Map<String, BatchRequestDetail> batchRequestList;
    /**
     * Holds the string form of the most recently forwarded batch part, written on each pass of the
     * loop in handleBatchResponse.
     */
    private String lastResponse = "";

    private final JsonRequestListener jsonRequestListener;
    private String requestId;
    private String batchRequestId;
    private boolean batchRequest;
    private JSONObject batchResponse;
    /**
     * Keys are request ids and values are batch request ids; a ConcurrentHashMap rejects null keys
     * and values with NullPointerException.
     */
    private Map<String, String> pendingBatchRequests;
    private int batchRequestCount;

    private MediaMetadataListBatchManager batchManager;
    private BatchResponseMapper batchResponseMapper;

    public MetadataBaseRequest() {
        // The anonymous listener passes this reference to the static helpers, which read the
        // request's private fields directly.
        final MetadataBaseRequest self = this;

        jsonRequestListener = new JsonRequestListener() {
            @Override
            public void onDataReceived(Bundle bundle, JSONObject response) {
                // The batch flag is read when the reply arrives, not at construction, so
                // setBatchRequest only has to be called before the response comes back.
                Log.v(TAG, "onDataReceived: is batch request: " + isBatchRequest(self));
                if (!isBatchRequest(self)) {
                    notifyMetadataReceived(self, response);
                } else {
                    handleBatchResponse(self, response);
                }
            }

            @Override
            public void onError(int httpStatusCode) {
                if (!isBatchRequest(self)) {
                    notifyError(self, httpStatusCode);
                } else {
                    // In batch mode a failed part becomes {"error":{"code":N}} and is stored like
                    // any other part, so a single failure cannot leave the batch incomplete.
                    JSONObject errorJson = errorResponse(self, httpStatusCode);
                    handleBatchResponse(self, errorJson);
                }
            }
        };
        setListener(jsonRequestListener);
        setShouldCache(true);
        setGroundMode(mGroundMode);

        parentMediaUriList = new ArrayList<>();
        batchResponse = new JSONObject();
        pendingBatchRequests = new ConcurrentHashMap<>();
        // Both collaborators come from getInstance, so batch state is shared through them across
        // request objects.
        batchManager = MediaMetadataListBatchManager.getInstance();
        batchResponseMapper = BatchResponseMapper.getInstance();
    }

    @Override
    public void finalize() throws Throwable {
        // Dropping the listener here turns any later notifyMetadataReceived or notifyError call on
        // this object into a no-op.
        onStop();
        super.finalize();
    }

    /**
     * Used to deliver the processed metadata json object
     */
    /**
     * Joins URIs with commas for a query parameter.
     */
    protected static String joinList(List<String> values) {
        // String.join throws NullPointerException for a null list; an empty list gives an empty
        // string.
        return String.join(",", values);
    }

        public interface MetadataReceivedListener extends RequestListener {
        /**
         * Callback method will be invoked on successfully handling the MetadataRequest
         * by the processor, requested json object will be delivered as parameter
         */
        void onMetadataReceived(String reqId, JSONObject json);

        /**
         * Callback method will be invoked on failure while handling the MetadataRequest
         * by the processor, with the respective error code.
         */
        void onError(String reqId, int errorCode);
    }

    /**
     * Only the listener is cleared; batch state in the shared manager and mapper is left as it is.
     */
    public void onStop() {
        Log.v(TAG, "onStop()");
        metadataReceivedListener = null;
    }

    @Override
    public abstract int getMethod();

    @Override
    public abstract String getRequestPath();

    public boolean isBatchRequest() {
        return batchRequest;
    }

    public void setBatchRequest(boolean IsBatchRequest) {
        batchRequest = IsBatchRequest;
    }

    public int getBatchRequestCount() {
        return batchRequestCount;
    }

    public void setBatchRequestCount(int batchRequestCount) {
        this.batchRequestCount = batchRequestCount;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setBatchRequestId(String batchRequestId) {
        this.batchRequestId = batchRequestId;
    }

    public String getBatchRequestId() {
        return batchRequestId;
    }

    public Map<String, BatchRequestDetail> getBatchRequestList() {
        return batchRequestList;
    }

    public void setBatchRequestList(Map<String, BatchRequestDetail> list) {
        batchRequestList = list;
        // Registers the map under the current requestId, so setRequestId has to be called before
        // this; otherwise the map is filed under whatever id was set earlier.
        batchManager.put(requestId, batchRequestList);
    }

    public void addPendingBatchRequest(String requestId, String batchRequestId) {
        pendingBatchRequests.put(requestId, batchRequestId);
    }

    public Map<String, String> getPendingBatchRequest() {
        return pendingBatchRequests;
    }

    public List<String> getParentMediaUriList() {
        return parentMediaUriList;
    }

    public void setParentMediaUriList(List<String> parentMediaUriList) {
        this.parentMediaUriList = parentMediaUriList;
    }

    public JSONObject getBatchResponse() {
        return batchResponse;
    }

    public void setBatchResponse(JSONObject batchResponse) {
        this.batchResponse = batchResponse;
    }

    public MetadataBaseRequest setMetadataReceivedListener(MetadataReceivedListener requestListener) {
        this.metadataReceivedListener = requestListener;
        return this;
    }

    public static boolean isBatchRequest(MetadataBaseRequest baseRequest) {
        return baseRequest.batchRequest;
    }

    /**
     * A null or empty list returns "". For ["a","b"] the loop builds "a,b," and the trailing comma
     * is cut, giving "a,b".
     */
    public static String joinWithCommas(List<String> stringList) {
        StringBuilder builder = new StringBuilder();
        if (stringList != null && !stringList.isEmpty()) {
            for (String item : stringList) {
                builder.append(item);
                builder.append(",");
            }
        }
        String result = builder.toString();
        return result.length() > 1 && result.endsWith(",") ? result.substring(0, result.length() - 1) : result;
    }

    public static void notifyMetadataReceived(MetadataBaseRequest baseRequest, JSONObject json) {
        if (baseRequest.metadataReceivedListener != null) {
            // The listener gets this request's own id, not the batch request id.
            baseRequest.metadataReceivedListener.onMetadataReceived(baseRequest.requestId, json);
        }
    }

    public static void notifyError(MetadataBaseRequest baseRequest, int code) {
        if (baseRequest.metadataReceivedListener != null) {
            // The raw HTTP status never reaches the listener; 401, for example, arrives as the
            // ordinal of DATA_ERROR_MISSING_INVALID_TOKEN.
            baseRequest.metadataReceivedListener.onError(baseRequest.requestId, toDataErrorCode(code));
        }
    }

    /**
     * The request argument is not used; the result depends only on the status code.
     */
    public static JSONObject errorResponse(MetadataBaseRequest baseRequest, int code) {
        return buildErrorJson(code);
    }

    private static int toDataErrorCode(int status) {
        // Both 403 and 405 map to access forbidden, and any status without a case, such as 503,
        // falls back to the server error ordinal, the same value 500 gets.
        switch (status) {
            case HttpURLConnection.HTTP_BAD_REQUEST:
                return DataError.DATA_ERROR_REQUIRED_FIELD_MISSING.ordinal();
            case HttpURLConnection.HTTP_INTERNAL_ERROR:
                return DataError.DATA_ERROR_SERVER_ERROR.ordinal();
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                return DataError.DATA_ERROR_MISSING_INVALID_TOKEN.ordinal();
            case HttpURLConnection.HTTP_NOT_FOUND:
                return DataError.DATA_ERROR_SERVICE_NOT_FOUND.ordinal();
            case HttpURLConnection.HTTP_FORBIDDEN:
            case HttpURLConnection.HTTP_BAD_METHOD:
                return DataError.DATA_ERROR_ACCESS_FORBIDDEN.ordinal();
            default:
                return DataError.DATA_ERROR_SERVER_ERROR.ordinal();
        }
    }

    private static JSONObject buildErrorJson(int code) {
        JSONObject json = new JSONObject();
        // If put fails, the JSONException is logged and the object is returned with whatever was
        // added before the failure.
        try {
            JSONObject errorCodeJson = new JSONObject();
            errorCodeJson.put("code", toDataErrorCode(code));
            json.put("error", errorCodeJson);
        } catch (JSONException ex) {
            Log.exception(ex);
        }
        return json;
    }

    @Override
    public String toString() {
        return TAG + ": [ RequestId: " + requestId
                + ", is Ground mode: " + mGroundMode
                + ", BatchRequestId: " + batchRequestId
                + ", isBatchRequest: " + batchRequest
                + ", Batch Request List: " + batchRequestList
                + ", response: " + batchResponse;
    }

    /**
     * Stores the response of one batch part and, once no part is pending any more,
     * hands all collected responses to the response mapper.
     */
    public static void handleBatchResponse(MetadataBaseRequest baseRequest, JSONObject json) {
        boolean batchComplete = false;
        // The part response is stored first, so the pending check below already accounts for the
        // part that just arrived.
        baseRequest.batchManager.setBatchResponse(baseRequest.requestId, baseRequest.batchRequestId, json);
        // Completion needs two things: the manager reports no pending parts for this request id,
        // and a master request is registered for it.
        if (!baseRequest.batchManager.hasPendingBatchRequest(baseRequest.requestId)
                && baseRequest.batchManager.getBatchRequestMaster(baseRequest.requestId) != null) {
            batchComplete = true;
        }
        if (batchComplete) {
            MetadataBaseRequest batchMaster = baseRequest.batchManager.getBatchRequestMaster(baseRequest.requestId);
            if (batchMaster != null) {
                Map<String, BatchRequestDetail> detailMap = baseRequest.batchManager.get(baseRequest.requestId);
                // Iteration order follows the map the manager returns, so the order in which parts
                // reach the mapper depends on that map type.
                Iterator<Map.Entry<String, BatchRequestDetail>> iterator = detailMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, BatchRequestDetail> entry = iterator.next();
                    if (entry != null && entry.getValue() != null) {
                        BatchRequestDetail batchRequestDetail = entry.getValue();
                        if (batchRequestDetail != null) {
                            try {
                                Log.v(TAG, "notifyResponseParser: " + batchRequestDetail.getBatchRequestId());
                                // An OutOfMemoryError while turning a large response into a string
                                // skips only that part; the loop continues and the batch is still
                                // processed.
                                baseRequest.lastResponse = batchRequestDetail.getResponse().toString();
                                baseRequest.batchResponseMapper.put(baseRequest.requestId, baseRequest.lastResponse);
                            } catch (OutOfMemoryError ex) {
                                Log.e(TAG, "OOM encountered: " + baseRequest.requestId);
                            }
                        }
                    }
                }
                // Runs after every part has been handed to the mapper, so it sees all of them
                // under the same request id.
                baseRequest.batchResponseMapper.processBatchResponse(baseRequest.requestId, batchMaster);
            }
        }
    }
}
