/*
 * A RequestManager that keeps at most three requests active and holds the rest in a FIFO queue.
 * enqueue dispatches at once while fewer than three are active and queues otherwise.
 * onRequestComplete, which DataRequest calls after delivering a response or an error, refills the
 * active set up to three from the queue. Queued entries are dropped by request code in
 * onRequestFinished, by id in cancelRequest, and all at once in deleteInstance. Every access to
 * the queue locks on the queue itself.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;

import android.content.Context;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

class StagedRequestManager extends RequestManager {

    private static final String TAG = "isSeatBack";

    /**
     * Requests waiting for a free slot. It is also the lock around reading the active count and
     * dispatching, so two enqueues cannot both see two active requests and push the count past
     * three.
     */
    private Queue<ServiceRequest> pending = new LinkedList<>();

    public StagedRequestManager(Context context) {
        super(context);
    }

    @Override
    public final void onRequestFinished(int job) {
        super.onRequestFinished(job);
        synchronized (pending) {
            Log.v(TAG, "Staged Request " + pending.size());
            for (Iterator<ServiceRequest> iterator = pending.iterator(); iterator.hasNext(); ) {
                ServiceRequest request = iterator.next();
                // Removes every queued entry with this code, not only the first one.
                if (request.getRequestCode() == job) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public final void enqueue(final ServiceRequest request) {
        // The first enqueue starts BroadcastMapCallbackManager and sets the inherited started
        // flag.
        if (!started) {
            BroadcastMapCallbackManager.start();
            started = true;
        }

        synchronized (pending) {
            final int size = getActiveRequests().size();
            // Example: with three active, a fourth request is queued and waits until
            // onRequestComplete frees a slot.
            if (size >= 3) {
                Log.i(TAG, "Request " + request.getRequestId() + " is put on hold. Queue " +
                        "exceeded max limit with " + size);

                pending.add(request);

                Log.v(TAG, "Adding to requests " + request.getRequestId());
            } else {
                dispatch(request);
            }
        }
    }

    @Override
    public final void onRequestComplete(final ServiceRequest request) {
        // The superclass handles the finished request before the active count below is read.
        super.onRequestComplete(request);

        synchronized (pending) {
            int count = getActiveRequests().size();
            // Count is incremented per dispatch rather than re-read. For example, with 2 active it
            // dispatches one staged request (2→3) before stopping.
            while (count < 3) {
                final ServiceRequest staged = pending.poll();
                if (staged == null) {
                    break;
                }

                Log.v(TAG, "Processing staged requests for" +
                        " job = " + staged.getRequestId() +
                        ", mStagedRequests count = " + pending.size());

                dispatch(staged);
                count++;
            }
        }
    }

    @Override
    public final void cancelRequest(final String requestId) {
        super.cancelRequest(requestId);
        synchronized (pending) {
            Log.v(TAG, "Staged Request " + pending.size());
            for (Iterator<ServiceRequest> iterator = pending.iterator(); iterator.hasNext(); ) {
                ServiceRequest request = iterator.next();
                if (request.getRequestId().equals(requestId)) {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public final void deleteInstance() {
        super.deleteInstance();
        synchronized (pending) {
            pending.clear();
        }
    }
}
