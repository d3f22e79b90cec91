/*
 * Sends batched metadata requests to the shared request queue of the metadata service.
 * batchRequest records the master request in the batch manager under its request id. It then
 * submits each sub-request's HTTP request, tagged with the master's id. The processor is a
 * singleton, and onStop drops the static instance so the next getInstance builds a new one.
 */
package aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;

import java.util.Map;

/**
 * Metadata 1.0 service
 */
public class MediaMetadataListBatchProcessor
{

    private static MediaMetadataListBatchProcessor INSTANCE;
    private static String TAG = MediaMetadataListBatchProcessor.class.getSimpleName();
    private MediaMetadataListBatchManager batchManager;

    private RequestQueue requestQueue;

    private MediaMetadataListBatchProcessor(Context context)
    {
        // The queue is fetched for the metadata service using the context from the first
        // getInstance call.
        requestQueue = RequestQueue.getInstance(context, InFlightServices.METADATA_V1_SERVICE);
        batchManager = MediaMetadataListBatchManager.getInstance();
    }

    public static synchronized MediaMetadataListBatchProcessor getInstance(Context context)
    {
        if (INSTANCE == null)
        {
            INSTANCE = new MediaMetadataListBatchProcessor(context);
        }
        return INSTANCE;
    }

    private void TestHelper(MetadataBaseRequest request)
    {
        // Walks every detail in the batch list and skips any detail that is null or has no
        // request.
        Map<String,BatchRequestDetail> map = request.getBatchRequestList();
        for (Map.Entry<String, BatchRequestDetail> entry : map.entrySet())
        {
            BatchRequestDetail batchRequestDetail = entry.getValue();

            if (batchRequestDetail != null && batchRequestDetail.getBatchRequest() != null)
            {
                // The stored MetadataBaseRequest is assigned to JsonRequest, so its request type
                // extends JsonRequest.
                JsonRequest jsonRequest = batchRequestDetail.getBatchRequest();

                Log.v(TAG,"submitRequest: " + jsonRequest);

                StringRequest jsonObjectRequest = jsonRequest.getRequest();
                // Each sub-request is tagged with the master request's id, not with its own id.
                jsonObjectRequest.setTag(request.getRequestId());
                JsonRequest.printRequest(jsonObjectRequest);
                requestQueue.submitRequest(jsonObjectRequest);

            }
        }
    }

    public synchronized void batchRequest(MetadataBaseRequest request)
    {
        Log.v(TAG,"batchRequest: " + request.getBatchRequestList().isEmpty());
        // An empty batch list means nothing is recorded and nothing is submitted.
        if (!request.getBatchRequestList().isEmpty())
        {
            // The master is recorded before submission, so it can be found by batch id while
            // responses come in.
            batchManager.putBatchMasterRequest(request.getRequestId(),request);
            TestHelper(request);
        }
    }

    public void onStop()
    {
        Log.v(TAG, "onStop()");
        // Clearing the static reference makes the next getInstance create a new processor and
        // fetch the queue again.
        INSTANCE = null;
    }
}
