/*
 * Keeps a process-wide registry of batched metadata requests. requestBatches maps a batch id to
 * that batch's sub-request details, each keyed by sub-request id. masterRequests maps a batch id
 * to the request that started the batch. The batch processor records masters here,
 * setBatchResponse fills in sub-responses, and hasPendingBatchRequest reports whether any
 * sub-request is still waiting.
 */
package aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor;

import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.Log;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Metadata 1.0 service
 */
public class MediaMetadataListBatchManager
{

    private static final String TAG = MediaMetadataListBatchManager.class.getSimpleName();
    private static MediaMetadataListBatchManager INSTANCE;
    private Map<String, Map<String, BatchRequestDetail>> requestBatches;
    private Map<String, MetadataBaseRequest> masterRequests;

    private MediaMetadataListBatchManager()
    {
        // LinkedHashMap keeps batches and masters in the order they were inserted.
        requestBatches = new LinkedHashMap<>();
        masterRequests = new LinkedHashMap<>();
    }

    public static synchronized MediaMetadataListBatchManager getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new MediaMetadataListBatchManager();
        }
        return INSTANCE;
    }

    public void clear()
    {
        if (requestBatches != null)
        {
            requestBatches.clear();
        }
        if (masterRequests != null)
        {
            masterRequests.clear();
        }
    }

    public synchronized Map<String, BatchRequestDetail> get(String batchId)
    {
        Log.v(TAG, "get: " + batchId + ", is request available: " + requestBatches.containsKey(batchId));
        if (requestBatches != null)
        {
            if (requestBatches.containsKey(batchId))
            {
                return requestBatches.get(batchId);
            }
            else
            {
                // An unknown id yields a fresh empty map that is not stored, so anything put into
                // it is not kept by the manager.
                return new ConcurrentHashMap<>();
            }
        }
        else
        {
            return new ConcurrentHashMap<>();
        }
    }

    public MetadataBaseRequest getBatchRequestMaster(String batchId)
    {
        synchronized (this)
        {
            Log.v(TAG, "getBatchRequestMaster: " + batchId + ", is request available: " + masterRequests
                    .containsKey(batchId));
            if (masterRequests != null)
            {
                if (masterRequests.containsKey(batchId))
                {
                    return masterRequests.get(batchId);
                }
            }

            // An unknown batch id yields null, unlike get, which yields an empty map.
            return null;
        }
    }

    /**
     * Returns true only if the batch exists, is non-empty and has at least one detail still
     * pending. For example, a batch of two where one response has arrived stays true until the
     * second arrives.
     */
    public synchronized boolean hasPendingBatchRequest(String batchRequestId)
    {
        if (requestBatches != null && requestBatches.containsKey(batchRequestId))
        {
            Map<String, BatchRequestDetail> batch = requestBatches.get(batchRequestId);

            if (batch != null && !batch.isEmpty())
            {
                for (Map.Entry<String, BatchRequestDetail> entry : batch.entrySet())
                {
                    if (entry.getValue().isPending())
                    {
                        return true;
                    }
                }

            }
        }

        return false;
    }

    public synchronized void put(String batchRequestId, Map<String, BatchRequestDetail> batch)
    {
        Log.v(TAG, "put: " + batchRequestId + ", request: " + batch);
        if (requestBatches != null)
        {
            // Replaces any batch already stored under the same id.
            requestBatches.put(batchRequestId, batch);
        }
    }

    public synchronized void putBatchMasterRequest(String batchRequestId, MetadataBaseRequest request)
    {
        Log.v(TAG, "putBatchMasterRequest: " + batchRequestId + ", request: " + request);
        if (masterRequests != null)
        {
            masterRequests.put(batchRequestId, request);
        }
    }

    public synchronized Map<String, BatchRequestDetail> remove(String batchRequestId)
    {
        if (requestBatches != null)
        {
            if (requestBatches.containsKey(batchRequestId))
            {
                // Returns the removed batch, so the caller can still read its responses; an
                // unknown id gives an empty map.
                return requestBatches.remove(batchRequestId);
            }
            else
            {
                return new ConcurrentHashMap<>();
            }
        }
        else
        {
            return new ConcurrentHashMap<>();
        }
    }

    /**
     * An unknown batch id or sub-request id is ignored without error.
     */
    public synchronized void setBatchResponse(String batchRequestId, String requestId, JSONObject jsonData)
    {

        if (requestBatches != null && requestBatches.containsKey(batchRequestId))
        {
            Map<String, BatchRequestDetail> batch = requestBatches.get(batchRequestId);

            if (batch != null && batch.containsKey(requestId))
            {
                BatchRequestDetail detail = batch.get(requestId);
                if (detail != null)
                {
                    detail.setResponse(jsonData);
                    // Clearing the flag is what lets hasPendingBatchRequest return false once
                    // every sub-request has a response.
                    detail.setPending(false);
                    batch.put(requestId, detail);
                }

                requestBatches.put(batchRequestId, batch);
            }
        }
    }

}
