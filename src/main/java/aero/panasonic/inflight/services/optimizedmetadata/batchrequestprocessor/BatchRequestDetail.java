/*
 * Holds one sub-request of a batch, its response and a pending flag. A new detail takes its id
 * from the request, starts with an empty JSONObject response and is marked pending. The batch
 * manager's setBatchResponse later stores the response and clears the flag, and
 * hasPendingBatchRequest reads that flag.
 */
package aero.panasonic.inflight.services.optimizedmetadata.batchrequestprocessor;

import aero.panasonic.inflight.services.optimizedmetadata.request.MetadataBaseRequest;

import org.json.JSONObject;

public class BatchRequestDetail
{
    private String requestId;
    private MetadataBaseRequest batchRequest;
    private JSONObject response;
    private boolean isPending;

    public BatchRequestDetail(MetadataBaseRequest batchRequest)
    {
        // The id is captured once here, so setBatchRequest does not change it.
        this.requestId = batchRequest.getRequestId();
        this.batchRequest = batchRequest;
        this.response = new JSONObject();
        this.isPending = true;
    }

    public MetadataBaseRequest getBatchRequest()
    {
        return batchRequest;
    }

    public String getBatchRequestId()
    {
        return requestId;
    }

    public JSONObject getResponse()
    {
        return response;
    }

    public boolean isPending()
    {
        return isPending;
    }

    public void setBatchRequest(MetadataBaseRequest batchRequest)
    {
        this.batchRequest = batchRequest;
    }

    public void setBatchRequestId(String batchRequestId)
    {
        this.requestId = batchRequestId;
    }

    public void setPending(boolean isPending)
    {
        this.isPending = isPending;
    }

    public void setResponse(JSONObject response)
    {
        this.response = response;
    }

}
