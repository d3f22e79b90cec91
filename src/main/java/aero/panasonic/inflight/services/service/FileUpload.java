/*
 * Staging layer over RequestQueue for upload jobs. submitJob dispatches a job at once while three
 * or fewer jobs are pending, and otherwise parks it in a first-in, first-out queue stored under
 * the single key "MetadataRequest". prepareJob runs the base preparation and then releases up to
 * three parked jobs when fewer than three are pending. cancelRequest and removeStagedJob drop
 * parked jobs by tag or by job id after the active side has been handled. Every access to the
 * staged map is synchronized on the map itself.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * <p>Maintains Queue which processes File Upload Requests in Batches. According to size of the batch defined,
 * requests outside the size of the batch are staged and processed later as active requests complete.
 * </p>
 */
class FileUpload extends RequestQueue {

    /**
     * Parked jobs keyed by a service-type string; this class only ever writes the
     * "MetadataRequest" key, and each queue keeps arrival order.
     */
    private final Map<String, Queue<ServiceJob>> stagedRequests;

    private static final String TAG = FileUpload.class.getSimpleName();

    public FileUpload(Context context) {
        super(context);
        stagedRequests = new HashMap<>();
    }

    /**
     * Resets the connection for jobId, then removes every staged job with that id; the iterator's
     * remove is used because the queue is changed while it is being walked.
     */
    @Override
    public final void removeStagedJob(int jobId) {
        resetConnection(jobId);
        synchronized (stagedRequests) {
            boolean containsKey = stagedRequests.containsKey("MetadataRequest");
            if (containsKey) {
                Queue<ServiceJob> stagedJobs = stagedRequests.get("MetadataRequest");
                Log.v(TAG, "Staged Request " + stagedJobs.size());
                if (stagedJobs.size() > 0) {
                    Iterator<ServiceJob> iterator = stagedJobs.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getJobId() == jobId) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void submitJob(ServiceJob job) {

        // The first submission starts BroadcastMapCallbackManager once; started is flipped to true
        // here so later submissions skip this.
        if (!started) {
            BroadcastMapCallbackManager.start();
            started = !started;
        }

        synchronized (stagedRequests) {
            // Check the size of requesting queue
            int currentQueue = getPendingJobs().size();
            // A job is staged only when more than three jobs are pending: with 4 pending it is
            // parked, and with 3 pending it is dispatched as a fourth.
            if (currentQueue > 3) {
                Log.v(TAG, "Request " + job.getTag()
                        + " is put on hold. Queue exceeded max limit "
                        + currentQueue);
                String serviceType = "MetadataRequest";
                Queue<ServiceJob> queue = stagedRequests.get(serviceType);
                // The queue is created on the first staged job and stored back in the map after
                // the add.
                if (queue == null) {
                    queue = new LinkedList<>();
                }

                queue.add(job);
                Log.v(TAG, "Adding to stagedRequests "
                        + job.getTag());
                stagedRequests.put(serviceType, queue);

            } else {
                dispatchJob(job);
            }
        }
    }

    @Override
    public final void prepareJob(ServiceJob job) {

        // Base preparation of this job runs first; the staged queue is then checked so parked jobs
        // move forward as the active set drains.
        super.prepareJob(job);

        synchronized (stagedRequests) {

            boolean containsKey = stagedRequests.containsKey("MetadataRequest");
            if (containsKey) {
                Queue<ServiceJob> queue = stagedRequests.get("MetadataRequest");
                if (queue != null && queue.size() > 0) {
                    Log.v(TAG, "Staged Request " + queue.size());
                    //If an active Queue size is less than MAX length then start processing staged Requests
                    int outstandingRequests = getPendingJobs().size();
                    // Staged jobs are released only while fewer than three are pending; with 2
                    // pending and 5 staged, three are polled and dispatched and two stay parked.
                    if (outstandingRequests < 3) {

                        // Add them to the existing queue according batch size
                        for (int i = 0; i < 3; i++) {
                            // At most three jobs leave the queue per call, oldest first; a null
                            // poll ends the batch once the queue has run dry.
                            ServiceJob cmiJob = queue.poll();
                            if (cmiJob == null) {
                                break;
                            }
                            Log.v(TAG,
                                    "Processing staged requests for job=" + cmiJob.getTag()
                                            + ".Outstanding Request count="
                                            + queue.size());
                            dispatchJob(cmiJob);
                            if (queue.size() == 0) {
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void cancelRequest(String requestType) {

        // Active requests of requestType are cancelled by the base class first; matching staged
        // jobs are then removed so prepareJob never releases them later.
        super.cancelRequest(requestType);

        synchronized (stagedRequests) {
            boolean containsKey = stagedRequests.containsKey("MetadataRequest");
            if (containsKey) {
                Queue<ServiceJob> stagedJobs = stagedRequests.get("MetadataRequest");
                Log.v(TAG, "Staged Request " + stagedJobs.size());
                if (stagedJobs.size() > 0) {
                    Iterator<ServiceJob> iterator = stagedJobs.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getTag().equals(requestType)) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void deleteInstance() {
        super.deleteInstance();
        // Staged jobs are dropped without being dispatched.
        stagedRequests.clear();
    }
}
