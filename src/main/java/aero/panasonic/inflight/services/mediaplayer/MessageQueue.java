package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This is the queue in which messages from the controllers are stored per controller.
 * When a response is sent to the client, the next msg from the queue is de-queued and processed
 * This queue ensures that requests are queued appropriately for each of the entities on per-controller basis
 * Order of requests is maintained; a load request erases the previous ones, lookups are combined
 */
class MessageQueue {
    /**
     * These types are keys of each reference's request map, so a reference holds at most one
     * queued request of each type.
     */
    private static final int REQUESTTYPE_LOAD = 1;
    private static final int REQUESTTYPE_STOP = 2;
    private static final int REQUESTTYPE_LOOKUP = 4;

    private String TAG = "skipSource";

    /**
     * Requests per MediaCallback, processed in the order they were added.
     * The value part of the hashmap is also key value pair with requesttype as the key.
     * <MediaCallback, <RequestType, MediaJob>>
     */
    private LinkedHashMap<MediaCallback, LinkedHashMap<Integer, MediaJob>> queue =
            new LinkedHashMap<>();

    /**
     * empty constructor for this queue
     */
    public MessageQueue() {}

    /**
     * Prints the contents of the queue. Used mainly for debugging purposes.
     */
    private void printQueue() {
        if (!queue.isEmpty()) {
            Log.d(TAG,"-------PRINTQUEUE-----------");
            for (Map.Entry<MediaCallback, LinkedHashMap<Integer, MediaJob>> queueEntry : queue.entrySet()) {
                Log.d(TAG, "mmRef returned is: " + queueEntry.getKey());
                LinkedHashMap<Integer, MediaJob> map = queueEntry.getValue();
                for (Map.Entry<Integer, MediaJob> entry : map.entrySet()) {
                    Log.d(TAG, "msg type is: " + entry.getKey());
                    Log.d(TAG, "msg value is: " + entry.getValue());
                }
            }
        }
    }

    /**
     * This method is used to combine the lookup and the load requests.
     *
     * @param mmRef reference whose queued load and lookup requests are updated
     * @param reqToUpdate map holding the request to merge into the queued ones
     * @param reqId request type stored in the merged requests
     */
    private void mergeRequests(MediaCallback mmRef, LinkedHashMap<Integer, MediaJob> reqToUpdate, int reqId) {
        // The reference must already be queued, or reqList is null and the loop throws. Every
        // queued LOAD and LOOKUP entry is merged, whatever reqId is.
        LinkedHashMap<Integer, MediaJob> reqList = queue.get(mmRef);
        for (Map.Entry<Integer, MediaJob> entry : reqList.entrySet()) {
            if ((entry.getKey() == REQUESTTYPE_LOAD) ||
                    (entry.getKey() == REQUESTTYPE_LOOKUP)) {
                MediaJob existingReqDataToUpdate = entry.getValue();
                // Only the first entry of reqToUpdate is used.
                Integer key = reqToUpdate.entrySet().iterator().next().getKey();
                MediaJob reqDataToAdd = reqToUpdate.get(key);
                // Seat class and URI type lists are joined with a comma: "a,b" plus "c" gives
                // "a,b,c". Duplicates are kept, so merging the same list twice repeats its items.
                Log.d(TAG, "Key received is: " + key);
                Log.d(TAG, "reqDataToAdd received is: " + reqDataToAdd.url);
                //merge the lists of both requests
                String seatClassStr = existingReqDataToUpdate.mediaUris + "," + reqDataToAdd.mediaUris;
                Log.d(TAG,"msgData.mReqURITypeList: " + existingReqDataToUpdate.mediaTypes);
                String versionListStr = existingReqDataToUpdate.mediaTypes + "," + reqDataToAdd.mediaTypes;
                String capCard = existingReqDataToUpdate.buildUrl(
                        reqId, existingReqDataToUpdate.registeredInstances, seatClassStr, versionListStr);
                // Replies for the merged request go only to the newest requester; the earlier
                // replyTarget is overwritten.
                existingReqDataToUpdate.pageSize = reqDataToAdd.pageSize;
                existingReqDataToUpdate.url = capCard;
                existingReqDataToUpdate.mediaUris = seatClassStr;
                existingReqDataToUpdate.mediaTypes = versionListStr;
                // The merged request takes reqId as its type but stays under its original key.
                existingReqDataToUpdate.urlType = reqId;

            }
        }

    }

    /**
     * Check if the queue is empty
     *
     * @return boolean result indicating whether the queue is empty
     */
    public final Boolean isEmpty() {
        return queue.isEmpty();
    }

    /**
     * Get the top of the list for the queue. Eliminate the message from the queue
     *
     */
    public final Map<MediaCallback, MediaJob> poll(){
        // Returns a one-entry map with the oldest request of the first queued reference, or null
        // rather than an empty map when nothing is queued.
        Log.d(TAG, "Get next Request from the Queue");
        Map<MediaCallback, MediaJob> pollMap = new LinkedHashMap<MediaCallback, MediaJob>();
        if (!queue.isEmpty()) {

            MediaCallback mmRef = queue.keySet().iterator().next();
            LinkedHashMap<Integer, MediaJob> reqMapForMMRef = queue.get(mmRef);

            //get the list of the nessages for this key
            //From the message, choose the first element
            Integer key = reqMapForMMRef.keySet().iterator().next();
            pollMap.put(mmRef, reqMapForMMRef.get(key));

            //Remove the polled message from the queue
            reqMapForMMRef.remove(key);
        } else {
            Log.d(TAG, "Queue empty");
            return null;
        }

        //If there are no more requests for this mmRef, remove it from the queue
        if (queue.get(queue.keySet().iterator().next()).isEmpty()) {
            // The first reference is still the one just polled, because removing an inner entry
            // leaves the outer order as it is. Dropping it once empty stops a later poll from
            // calling next() on an empty inner map.
            Log.d(TAG, "No more msg for the MMCRef: " + queue.keySet().iterator().next());
            queue.remove(queue.keySet().iterator().next());
        }

        return pollMap;
    }

    /**
     * Add an entry to the queue.
     *
     * @param mmRef reference the request belongs to
     * @param reqId request type
     * @param reqDataToAdd request to add
     */
    public final void add(MediaCallback mmRef, int reqId, MediaJob reqDataToAdd) {
        //if key exists, append the msgData to the entry list in the value map
        printQueue();
        // A request for an unqueued reference is stored whatever its type. For a queued reference,
        // types other than these three are ignored.
        if (queue.containsKey(mmRef)) {
            Log.d(TAG, "Key exists already.Adding to the list");
            switch (reqId) {

                case REQUESTTYPE_LOAD:
                    Log.d(TAG, "ReqType is load.Remove all the messages in the queue for this controller");
                    LinkedHashMap<Integer, MediaJob> loadRequestmap = new LinkedHashMap<>();
                    loadRequestmap.put(reqId, reqDataToAdd);
                    // Removing before putting moves the reference to the end of the queue order,
                    // since a plain put on an existing key keeps its old place. Any queued STOP or
                    // LOOKUP for it is discarded.
                    queue.remove(mmRef);
                    queue.put(mmRef, loadRequestmap);
                    break;

                case REQUESTTYPE_STOP:
                    Log.d(TAG, "ReqType is Stop.");
                    LinkedHashMap<Integer, MediaJob> requestMap = queue.get(mmRef);
                    // A second STOP replaces the first but keeps its place in the reference's
                    // order.
                    requestMap.put(reqId, reqDataToAdd);
                    break;

                case REQUESTTYPE_LOOKUP:
                    Log.d(TAG, "ReqType is lookup.Combine lookups and load.");
                    //If lookup comes, combine all the lookup request. No need to process each of them separately
                    LinkedHashMap<Integer, MediaJob> lookupRequestMap = new LinkedHashMap<>();
                    // A lookup is never stored on its own here. It is merged into a queued LOOKUP,
                    // a LOAD or both, and dropped when only a STOP is queued.
                    if (queue.get(mmRef).containsKey(REQUESTTYPE_LOOKUP)) {
                        Log.d(TAG, "Already lookup exists.Combine them.");
                        lookupRequestMap.put(reqId, reqDataToAdd);
                        LinkedHashMap<Integer, MediaJob> reqList = queue.get(mmRef);
                        mergeRequests(mmRef, lookupRequestMap, REQUESTTYPE_LOOKUP);
                    }
                    //If load exists for the controller,then combine the lookup list for now
                    if (queue.get(mmRef).containsKey(REQUESTTYPE_LOAD)) {
                        Log.d(TAG, "Already load exists.Combine them.");
                        lookupRequestMap = new LinkedHashMap<>();
                        lookupRequestMap.put(reqId, reqDataToAdd);
                        mergeRequests(mmRef, lookupRequestMap, REQUESTTYPE_LOAD);

                    }
                    break;
            }
        } else {
            Log.d(TAG, "Key does not exist.Create a new entry in the list: " + reqId);
            //If no requests exist for this MMCRef, then create a new entry in the queue
            LinkedHashMap<Integer, MediaJob> requestMap = new LinkedHashMap<>();
            requestMap.put(reqId, reqDataToAdd);
            queue.put(mmRef, requestMap);
        }
        printQueue();

    }

}
