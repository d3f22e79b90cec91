/*
 * Collects response strings per request id in concurrent FIFO queues until BatchResponseController
 * takes a request's queue to merge it. processBatchResponse only signals the controller, which
 * later calls remove for that id, so strings put after that removal land in a new queue.
 */
package aero.panasonic.inflight.services.optimizedmetadata.batchresponseprocessor;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.utils.Log;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BatchResponseMapper {

    private static BatchResponseMapper instance = null;

    /**
     * Each request id maps to one queue; put order is the order the controller merges entries.
     */
    private Map<String, Queue<String>> queues = new ConcurrentHashMap<>();

    private BatchResponseMapper() {
    }

    public static synchronized BatchResponseMapper getInstance() {
        if (instance == null) {
            instance = new BatchResponseMapper();
        }
        return instance;
    }

    private static String TAG = BatchResponseMapper.class.getSimpleName();

    public void clear() {
        if (queues != null) {
            queues.clear();
        }
    }

    /**
     * Returns the live queue without removing it, or null when the id has none.
     */
    public Queue<String> get(String requestId) {
        Queue<String> ret = null;
        if (queues != null) {
            ret = queues.get(requestId);
        }
        return ret;
    }

    public boolean isEmpty() {
        return queues.isEmpty();
    }

    public void processBatchResponse(String requestId, JsonRequest sourceRequest) {
        BatchResponseController.getInstance().onBatchResponseMapperReady(requestId, sourceRequest);
    }

    /**
     * Synchronized so two first puts for the same id cannot each create a queue, where the second
     * map put would drop the first string.
     */
    public synchronized void put(String requestId, String uri) {
        Queue<String> existing = queues != null ? queues.get(requestId) : null;
        if (existing != null) {
            Log.v(TAG, "Queue already exists");
            existing.add(uri);
            return;
        }

        Log.v(TAG, "New queue instantiated");
        Queue<String> queue = new ConcurrentLinkedQueue<>();
        queue.add(uri);
        queues.put(requestId, queue);
    }

    /**
     * Returns null when the id has no queue.
     */
    public Queue<String> remove(String requestId) {
        Queue<String> ret = null;
        if (queues != null) {
            ret = queues.remove(requestId);
        }
        return ret;
    }
}
