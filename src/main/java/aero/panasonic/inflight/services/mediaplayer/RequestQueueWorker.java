/*
 * A worker thread that drains a RequestQueue and hands each queued response to the
 * MediaManagerClient from getInstance. Each loop takes one entry while holding the queue's monitor
 * and copies its callback, session id, message and request type into fields. The response is then
 * posted outside the lock. The thread ends as soon as it finds the queue empty.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;

/**
 * <p>This class is the worker for the request queue.
 * <p>It gets the messages in the Queue and dispatches them to Media manager client</p>
 */
class RequestQueueWorker  extends Thread{

    protected boolean running = false;
    private Integer mCurrentReqType = 0;
    private MediaManagerClient mMediaCallback = null;
    private Integer mSessionId = 0;
    private RequestQueue mQueue = null;
    private String TAG = "isSourceReady";
    private boolean responseReady = false;


    /**
     * Constructor
     * @param quue : queue from which the messages have to be fetched.
     */
    public RequestQueueWorker(RequestQueue quue) {
        mQueue = quue;
        Log.v(TAG,"Worker thread constructor");
        mMediaCallback = MediaManagerClient.getInstance();
        new Handler(Looper.getMainLooper());
    }

    @Override
        public void run() {
            Log.v(TAG,"queueWorker thread started: " + mQueue);
            MediaCallback mmRef = null;
            String responseMsg = null;
            running = true;
            while (running) {
                synchronized (mQueue) {
                    // The check and the fetch happen under one lock, so another thread holding the
                    // queue's monitor cannot empty it between them.
                    if (mQueue.isEmpty()) {
                        Log.d(TAG, "Queue empty.Stop the thead: ");
                        running = false;
                    } else {
                        Log.v(TAG, "Obtaining lock for the queue ");
                        //Fetch the first message info and send it to media client.
                        Log.v(TAG, "Msg available in the Queue");
                        LinkedHashMap<MediaCallback,QueuedResponse> map = mQueue.fetchNext();
                        if (map != null) {
                            // Only the first key of the returned map is used; any further entries
                            // in that map are not dispatched.
                            mmRef =  map.keySet().iterator().next();
                            Log.v(TAG, "mmRef got is: " + mmRef);
                            Log.v(TAG, "mCurrentReqType got is: " + mCurrentReqType);
                            QueuedResponse queuedResponse = map.get(mmRef);
                            mSessionId = queuedResponse.sessionId;
                            responseMsg = queuedResponse.getMessage();
                            mCurrentReqType = queuedResponse.requestType;
                            responseReady = true;
                            // Wakes one thread, if any, that is waiting on the queue's monitor now
                            // that this entry has been taken.
                            mQueue.notify();
                        }
                    }
                }
                // responseReady stays false when fetchNext returned null, so that iteration sends
                // nothing and the loop checks the queue again.
                if (responseReady) {
                    responseReady = false;
                    responseMsg = responseMsg == null ? "" : responseMsg;
                    Log.v(TAG, "Sending response to media manager client: " + mMediaCallback);
                    Log.v(TAG, "Sending response to media manager client: " + mSessionId);
                    Log.d(TAG, "Sending response to media manager client: " + responseMsg);
                    Log.d(TAG, "Sending response to media manager controller: " + mmRef);
                    if (mMediaCallback == null) {
                        // Fetched again if the constructor got null, so that postResponse is not
                        // called on a null reference.
                        mMediaCallback = MediaManagerClient.getInstance();
                    }
                    mMediaCallback.postResponse(responseMsg,mmRef,mCurrentReqType,mSessionId);                }
            }
            Log.d(TAG, "Leaving the thread");
        }
    
}
