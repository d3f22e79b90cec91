/*
 * Tracks the jobs of one service type in a pending list and sends each through the shared Volley
 * queue that BroadcastMapCallbackManager holds. A job enters the list when it is dispatched. It
 * leaves when prepareJob is called after delivery, when cancelRequest matches its tag, when
 * resetConnection matches its job id, or when deleteInstance clears the list. Each removal other
 * than prepareJob also cancels the Volley requests carrying the job's tag. The list is guarded by
 * its own lock; the started flag is not.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;
import aero.panasonic.inflight.services.utils.Utils;
import com.android.volley.Request;
import com.android.volley.Response;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The data service's queue of one service type: each submitted job is sent through Volley and
 * stays pending until its answer is delivered, it is cancelled or its client goes away.
 */
class RequestQueue {

    private static final String TAG = "RequestQueue";

    protected final Context context;
    protected boolean started;
    private final List<ServiceJob> pendingJobs = new ArrayList<>();

    public RequestQueue(Context context) {
        this.context = context;
    }

    public void submitJob(ServiceJob job) {
        // The first submit starts the shared Volley queue. The flag is per instance, while start
        // itself creates the queue only once.
        if (!started) {
            BroadcastMapCallbackManager.start();
            started = true;
        }
        dispatchJob(job);
    }

    /**
     * Marks the job pending and hands its network request to Volley, tagged with the request id.
     */
    public final void dispatchJob(ServiceJob job) {
        // The job is recorded as pending before its request is queued, so an answer or a cancel
        // that arrives early can find it.
        synchronized (pendingJobs) {
            pendingJobs.add(job);
        }
        // A job that is not a ServiceRequest is only recorded as pending and never sent.
        if (job instanceof ServiceRequest) {
            Log.v(TAG, "dispatchJob() " + job);
            BroadcastMapCallbackManager.add(buildRequest((ServiceRequest) job));
        }
    }

    /**
     * Called once the job's answer is delivered: it is no longer pending.
     */
    public void prepareJob(ServiceJob job) {
        synchronized (pendingJobs) {
            pendingJobs.remove(job);
        }
    }

    public final List<ServiceJob> getPendingJobs() {
        synchronized (pendingJobs) {
            // Returns a copy, so callers can iterate it while jobs are added or removed.
            return new ArrayList<>(pendingJobs);
        }
    }

    public void cancelRequest(String requestId) {
        synchronized (pendingJobs) {
            for (Iterator<ServiceJob> iterator = pendingJobs.iterator(); iterator.hasNext(); ) {
                ServiceJob job = iterator.next();
                // Jobs with a null tag never match. Every job tagged with the id is removed, and
                // its Volley requests are cancelled by that tag.
                if (job.getTag() != null && job.getTag().equals(requestId)) {
                    BroadcastMapCallbackManager.cancel(job.getTag());
                    iterator.remove();
                }
            }
        }
    }

    public void removeStagedJob(int jobId) {
        resetConnection(jobId);
    }

    /**
     * Cancels every pending job of the client reference id.
     */
    public final void resetConnection(int jobId) {
        synchronized (pendingJobs) {
            for (Iterator<ServiceJob> iterator = pendingJobs.iterator(); iterator.hasNext(); ) {
                ServiceJob job = iterator.next();
                // Matches on getJobId, so all jobs that share that id are cancelled, not just the
                // first.
                if (job.getJobId() == jobId) {
                    BroadcastMapCallbackManager.cancel(job.getTag());
                    iterator.remove();
                }
            }
        }
    }

    public void deleteInstance() {
        synchronized (pendingJobs) {
            // Each job's tag is cancelled in Volley before the list is emptied.
            for (ServiceJob job : pendingJobs) {
                BroadcastMapCallbackManager.cancel(job.getTag());
            }
            pendingJobs.clear();
        }
    }

    /**
     * Image requests decode a bitmap; GET requests read a string; POST requests send their
     * parameters in the body form that their service expects.
     */
    static Request<?> buildRequest(ServiceRequest request) {
        final RequestType type = request.getRequestType();
        final String url = request.getRequestUrl();
        // Failures are only logged here; this listener reports nothing back to the job.
        final Response.ErrorListener onError = error -> Log.v(TAG, "request failed: " + error);
        if (Utils.isImageRequest(type)) {
            // The bitmap listener is empty; the result reaches the service through the RequestInfo
            // set as callback.
            ImageDataRequest imageRequest = new ImageDataRequest(url, bitmap -> { }, onError);
            // A plain ServiceRequest of an image type is rewrapped around the same job, so the
            // callback always gets a RequestInfo.
            imageRequest.setCallback(request instanceof RequestInfo ? (RequestInfo) request : new RequestInfo(request.job));
            imageRequest.setTag(request.getRequestId());
            return imageRequest;
        }
        final Response.Listener<String> onResponse = response -> { };
        DataRequest dataRequest;
        // GET is chosen first, whatever the type. A POST type that passes more than one check
        // takes the earliest branch, and a POST of any other type falls back to a plain
        // DataRequest.
        if (!request.isPost()) {
            dataRequest = new DataRequest(Request.Method.GET, url, onResponse, onError);
        } else if (Utils.isAnalyticsRequest(type)) {
            dataRequest = new AnalyticsLogRequest(Request.Method.POST, url, onResponse, onError);
        } else if (type == RequestType.REQUEST_APP_LOG) {
            dataRequest = new JsonParamsRequest(Request.Method.POST, url, onResponse, onError);
        } else if (Utils.isCatalogAdjustmentRequest(type)) {
            dataRequest = new PurchaseParamsRequest(Request.Method.POST, url, onResponse, onError);
        } else if (Utils.isCatalogPushInventoryRequest(type)) {
            dataRequest = new ItemsRequest(Request.Method.POST, url, onResponse, onError);
        } else if (Utils.isCatalogManagementRequest(type)) {
            dataRequest = new CatalogsRequest(Request.Method.POST, url, onResponse, onError);
        } else if (Utils.isCrewOrderRequest(type) || Utils.isSessionRequest(type)) {
            dataRequest = new ParamsRequest(Request.Method.POST, url, onResponse, onError);
        } else if (Utils.isExConnectPostRequest(type) || Utils.isPassengerDataRequest(type)) {
            dataRequest = new NestedParamsRequest(Request.Method.POST, url, onResponse, onError);
        } else {
            dataRequest = new DataRequest(Request.Method.POST, url, onResponse, onError);
        }
        dataRequest.setRequest(request);
        // A null payload leaves the request's parameters unset.
        if (request.getPayload() != null) {
            dataRequest.setParams(request.getPayload());
        }
        // Tagging with the request id lets cancelRequest and BroadcastMapCallbackManager.cancel
        // find this request in Volley.
        dataRequest.setTag(request.getRequestId());
        return dataRequest;
    }
}
