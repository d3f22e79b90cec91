/*
 * Merges the response strings queued in BatchResponseMapper for one request id into a single JSON
 * object on a background HandlerThread, then reports it to that request's listener.
 * onBatchResponseMapperReady stores the source request in a map shared with ResponseThread and
 * RequestHandler, then posts a message. Messages posted before the looper is ready wait in a
 * shared pending queue and are replayed once the handler exists. RequestHandler drains the mapper
 * queue, gathers "data" and "error" entries, and removes the request from the map when it calls
 * onDataReceived or onError.
 */
package aero.panasonic.inflight.services.optimizedmetadata.batchresponseprocessor;

import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchResponseController {

    private static final String TAG = BatchResponseController.class.getSimpleName();

    // Unique instance of this singleton class:
    private static BatchResponseController instance = null;

    /**
     * Source requests by id, written on the caller's thread and read and removed on the handler
     * thread, hence a concurrent map.
     */
    private Map<String, JsonRequest> requests = new ConcurrentHashMap<>();

    /**
     * Messages posted while ResponseThread has no handler yet; onLooperPrepared drains them in
     * FIFO order.
     */
    private Queue<Message> pendingMessages = new ConcurrentLinkedQueue<>();

    private ResponseThread responseThread;

    private BatchResponseController() {
        // The singleton starts its thread once, so every batch for the process is handled serially
        // on this one looper.
        responseThread = new ResponseThread(requests, pendingMessages);
        responseThread.start();
    }

    public static BatchResponseController getInstance() {
        if (instance == null) {
            instance = new BatchResponseController();
        }
        return instance;
    }

    /**
     * Stops the looper and drops any queued messages so no listener is called after teardown.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        Log.v(TAG, "finalize()");
        if (responseThread != null) {
            responseThread.quit();
            ResponseThread.releaseHandler(responseThread);
            responseThread = null;
        }
    }

    /**
     * The request must be stored before posting, because the handler looks it up by id when the
     * message runs.
     */
    public void onBatchResponseMapperReady(String requestId, JsonRequest sourceRequest) {
        requests.put(requestId, sourceRequest);
        try {
            Log.v(TAG, "Started response parser handler thread.");
            responseThread.postBatchResponse(requestId);
        } catch (IllegalThreadStateException e) {
            Log.exception(e);
        }
    }

    public static final class ResponseThread extends HandlerThread {
        private Map<String, JsonRequest> requests;
        private Queue<Message> pendingMessages;
        /**
         * Volatile because it is assigned on the looper thread but read by postBatchResponse on
         * callers' threads.
         */
        private volatile RequestHandler handler = null;

        public ResponseThread(Map<String, JsonRequest> requests, Queue<Message> pendingMessages) {
            super(TAG + ".HandlerThread", Process.THREAD_PRIORITY_BACKGROUND);
            this.requests = requests;
            this.pendingMessages = pendingMessages;
        }

        public static void releaseHandler(ResponseThread responseThread) {
            if (responseThread.handler != null) {
                responseThread.handler.removeMessages(RequestHandler.MessageId.MsgNotifyResponse.ordinal());
                responseThread.handler.removeMessages(RequestHandler.MessageId.MsgProcessBatchResponse.ordinal());
                // A null token removes every callback and message, not just the two ids above.
                responseThread.handler.removeCallbacksAndMessages(null);

                responseThread.handler = null;
            }
        }

        @Override
        public final void onLooperPrepared() {
            Log.v(TAG, "Called onLooperPrepared");
            super.onLooperPrepared();

            // The handler can only be built here, once getLooper() is ready; queued messages are
            // then sent in the order they were posted.
            handler = new RequestHandler(getLooper(), requests);
            if (pendingMessages != null) {
                Message pending;
                while ((pending = pendingMessages.poll()) != null) {
                    Log.v(TAG, "Remove from Pending Queue");
                    handler.sendMessage(pending);
                }
            }
        }

        public final void postBatchResponse(String requestId) {
            Log.v(TAG, "processBatchResponse " + requestId);

            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("requestId", requestId);
            msg.setData(bundle);
            msg.what = RequestHandler.MessageId.MsgProcessBatchResponse.ordinal();
            // Without a handler, the message is queued and the handler re-read; it may have been
            // set and the queue drained between the check and add. Whichever of the drain's poll
            // or remove here takes the message sends it, so it is sent exactly once.
            if (handler != null) {
                handler.sendMessage(msg);
            } else {
                pendingMessages.add(msg);
                RequestHandler current = handler;
                if (current != null && pendingMessages.remove(msg)) {
                    current.sendMessage(msg);
                }
            }
        }
    }

    public static final class RequestHandler extends Handler {

        public enum MessageId {
            MsgProcessBatchResponse,
            MsgNotifyResponse
        }

        private Map<String, JsonRequest> requests;

        public RequestHandler(Looper looper, Map<String, JsonRequest> requests) {
            super(looper);
            this.requests = requests;
        }

        @Override
        public final void handleMessage(Message msg) {
            Log.v(TAG, "handleMessage() " + msg.toString());
            // msg.what holds an enum ordinal, so values()[what] maps it back; an ordinal outside
            // the enum throws.
            MessageId msgId = MessageId.values()[msg.what];

            Bundle bundle = msg.getData();
            String reqId = bundle.getString("requestId");

            switch (msgId) {
                case MsgProcessBatchResponse:
                    processBatchResponse(reqId);
                    break;

                default:
                    break;
            }
        }

        private void processBatchResponse(String requestId) {
            Log.v(TAG, "Request received for: " + requestId);
            JSONObject batchResponse = new JSONObject();
            JSONArray dataArray = new JSONArray();
            JSONArray errorArray = new JSONArray();
            // Removing the queue takes it from the mapper, so later puts for the same id start a
            // new queue.
            Queue<String> responseQueue = BatchResponseMapper.getInstance().remove(requestId);

            while (!responseQueue.isEmpty()) {
                String responseJson = responseQueue.remove();
                if (responseJson == null) {
                    continue;
                }
                try {
                    JSONObject response = new JSONObject(responseJson);
                    if (response.has("data")) {
                        Log.v(TAG, "Creating data object");
                        String path = response.optString("data");
                        if (path.startsWith("content://")) {
                            batchResponse.put("data", path);
                        } else {
                            JSONArray jarray = response.getJSONArray("data");
                            // An empty array adds nothing, so "data" stays unset and the result
                            // falls through to the error path.
                            for (int i = 0; i < jarray.length(); i++) {
                                Log.v(TAG, "Putting object: " + jarray.get(i));
                                dataArray.put(jarray.get(i));
                                batchResponse.put("data", dataArray);
                            }
                        }
                    }
                    if (response.has("error")) {
                        Log.v(TAG, "Creating Error object");

                        // An error array contributes each element, a single error object
                        // contributes itself, and any other type is ignored.
                        if (response.get("error") instanceof  JSONArray) {
                            JSONArray errJarray = response.getJSONArray("error");
                            for (int i = 0; i < errJarray.length(); i++) {
                                Log.v(TAG, "Putting object: " + errJarray.get(i));
                                errorArray.put(errJarray.get(i));
                            }
                        } else if (response.get("error") instanceof JSONObject) {
                            Log.v(TAG, "Putting object: " + response.get("error"));
                            errorArray.put(response.get("error"));
                        }

                        // "error" is only set once at least one error has been collected, so a
                        // batch without errors carries no "error" key.
                        if (errorArray.length() > 0) {
                            batchResponse.put("error", errorArray);
                        }
                    }
                } catch (JSONException e) {
                    Log.exception(e);
                }
            }

            if (requests != null) {
                // Any data wins: the listener gets onDataReceived with the errors left inside
                // batchResponse; otherwise onError is called.
                if (batchResponse.has("data")) {
                    requests.remove(requestId).getListener().onDataReceived(new Bundle(), batchResponse);
                } else {
                    try {
                        JSONObject err = errorArray.optJSONObject(0);
                        // The code comes from the first error if it is an object with "code", for
                        // example [{"code":404}] gives 404 and no errors gives -1; a non-numeric
                        // code throws, which is logged, and no callback is made.
                        int errorCode = err != null && err.has("code") ? err.getInt("code") : -1;
                        requests.remove(requestId).getListener().onError(errorCode);
                    } catch (JSONException e) {
                        Log.exception(e);
                    }
                }
            }
        }
    }
}
