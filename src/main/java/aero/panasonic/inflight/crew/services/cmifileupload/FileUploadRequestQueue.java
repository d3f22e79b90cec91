package aero.panasonic.inflight.crew.services.cmifileupload;

import aero.panasonic.inflight.services.utils.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Singleton that holds requests in arrival order and hands out their files one at a time to
 * FileUploadManager.
 */
public class FileUploadRequestQueue {

    private static final String TAG = FileUploadRequestQueue.class.getSimpleName();

    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * FileUploadRequestQueue singleton instance
     */
    private static FileUploadRequestQueue instance = null;

    /**
     * Requests keyed by request id
     */
    private Map<String, FileUploadRequest> requests = null;

    /**
     * Current request id and the iterator of files of the current request
     */
    private String currentRequestId;
    private FileUploadRequest currentRequest;
    private Iterator requestIterator;
    private Queue<FileUpload> pendingUploads;

    /**
     * True while the manager has nothing to upload. It becomes false whenever a file is handed out
     * and true whenever null is returned.
     */
    private boolean connectionReset = true;

    /**
     * Set to null by stopLooper. After that this instance must not be used; getInstance then
     * builds a new one.
     */
    private FileUploadManager fileUploadManager = FileUploadManager.getInstance();

    /*
     * Sets requests and pendingUploads collections
     */
    private FileUploadRequestQueue() {
        // Insertion order makes requests run first-in, first-out. Putting an id that already
        // exists replaces its request but keeps the old position.
        requests = new LinkedHashMap<String, FileUploadRequest>();
        pendingUploads = new ConcurrentLinkedQueue<FileUpload>();
    }

    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * For obtaining an instance of FileUploadRequestQueue
     *
     * @return FileUploadRequestQueue instance
     */
    public static synchronized FileUploadRequestQueue getInstance() {
        if (instance == null) {
            Log.v(TAG, "Creating FileUploadRequestQueue INSTANCE..");
            instance = new FileUploadRequestQueue();
        }

        return instance;
    }

    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Method to add a file upload request to the queue
     *
     * @param request
     */
    public synchronized void addToQueue(FileUploadRequest request) {
        Log.v(TAG, "Add to queue: " + request.getRequestId() + ", files to upload: " + request.getFileUploads().size());
        try {
            // Add entry to FileUploadRequestQueue map
            if (requests != null) {
                requests.put(request.getRequestId(), request);
                int count = requests.size();
                Log.v(TAG, "Queue size: " + count);
                // Starts the manager only when it is idle, so adding during an upload does not
                // start a second run. The new request is picked up when the current one drains.
                if (connectionReset) {
                    fileUploadManager.setUpload();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "addToQueue(): " + e.getMessage());
        }
    }

    // //////////////////////////////////////////////////////////////////////////////////////

    public synchronized void clearAll() {
        if (requests != null && !requests.isEmpty()) {
            requests.clear();
        }
        Log.v(TAG, "clearAll() : ");
        pendingUploads.clear();
        // Also discards the singleton, so the next getInstance starts with an empty queue.
        stopLooper();
    }

    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Method to remove a request from the queue
     *
     * @param requestId
     */
    public synchronized void removeFromQueue(String requestId) {
        if (requests != null) {
            Log.v(TAG, "removeFromQueue() : Current request Id: " + currentRequestId + ": Requested requestId: " + requestId);
            if (!requests.isEmpty()) {
                requests.remove(requestId);
            }
            // currentRequestId stays null until getNextFileUpload has taken a request.
            if (currentRequestId != null && currentRequestId.equalsIgnoreCase(requestId)) {
                Log.v(TAG, "remove current request : " + currentRequestId + ": from the queue. ");
                // pendingUploads is the current request's own queue, so this also empties that
                // request's file list. The next getNextFileUpload then moves to the next request.
                pendingUploads.clear(); // clear all pending uploads, next loop will pick the next request or come out
                fileUploadManager.cancelCurrentRequest();
            }
        }
    }

    /**
     * Method to skip upload of the Current request
     */
    public synchronized void skipCurrentComponent() {
        Log.v(TAG, "Current requestID: " + currentRequestId);
        fileUploadManager.skipCurrentFileUpload();
    }

    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Method to get the currently uploading request
     *
     * @return
     */
    public FileUploadRequest getCurrentFileUploadRequest() {
        return currentRequest;
    }

    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Stops the upload looper and releases the singleton instance.
     */
    public void stopLooper() {
        fileUploadManager.stopLooper();
        fileUploadManager = null;
        instance = null;
    }

    @Override
    public void finalize() throws Throwable {
        stopLooper();
        super.finalize();
    }


    // //////////////////////////////////////////////////////////////////////////////////////

    /**
     * Returns the next file to upload, moving on to the next queued request once the
     * current one has no files left.
     *
     * @return next file upload, or null when nothing is left
     */
    public synchronized FileUpload getNextFileUpload() {
        try {
            if (pendingUploads.isEmpty()) {
                currentRequest = null;
                // A new iterator each time starts at the oldest request. Removing the entry means
                // each request is served only once.
                requestIterator = requests.entrySet().iterator();
                if (!requests.isEmpty()) {
                    if (requestIterator.hasNext()) {
                        Map.Entry<String, FileUploadRequest> pairs = (Map.Entry) requestIterator.next();
                        currentRequest = pairs.getValue();
                        requestIterator.remove(); // Remove from requests colln
                        if (currentRequest != null) {
                            Log.v(TAG, "getNextFileUpload()...: " + currentRequest.getRequestId());
                            int count = currentRequest.getNoOfFiles();
                            //Get the pending uploads from next request in requestQueue
                            pendingUploads = currentRequest.getFileUploads();
                            currentRequestId = currentRequest.getRequestId();
                            if (!pendingUploads.isEmpty()) {

                                Log.v(TAG, "Current requestID: " + currentRequestId + ", Currently uploading: " + pendingUploads.peek().getFileName() + ", file count : " + pendingUploads.size());
                                connectionReset = false;
                                return pendingUploads.poll();//Return the next upload and remove current from collection.
                            }
                            //Request does not have any files to upload; move on to the next request
                            else {
                                Log.v(TAG, "Current request: " + currentRequestId + " does not have any files to upload. " + pendingUploads.size() + ". Get the next request from queue");
                                // Each call has already removed one entry, so recursion depth is
                                // at most the number of queued requests.
                                return getNextFileUpload(); //tail recursive method calls
                            }
                        }
                        //Null request: get the next request from the queue.
                        else {
                            Log.v(TAG, "Current request: " + currentRequest + " is null. Get the next request from queue");
                            return getNextFileUpload();
                        }
                    } else {
                        Log.v(TAG, "Queue is empty");
                        connectionReset = true;
                        return null;
                    }

                } else {
                    Log.v(TAG, "Queue is empty");
                    connectionReset = true;
                    return null;
                }
            } else if (!pendingUploads.isEmpty()) {
                Log.v(TAG, "Current requestID...1: " + currentRequestId + ", Currently uploading: " + pendingUploads.peek().getFileName() + ", file count : " + pendingUploads.size());
                connectionReset = false;
                return pendingUploads.poll(); //Return the next upload and remove current from collection.
            }

        } catch (Exception e) {
            Log.e(TAG, "getNextFileUpload()....1" + e);
        }
        connectionReset = true;
        return null;
    }

}
