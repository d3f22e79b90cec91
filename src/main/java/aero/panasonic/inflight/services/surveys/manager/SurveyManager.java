/*
 * Keeps one survey holder per survey id and routes all navigation and answer requests for them
 * through one background HandlerThread, so the holders are read and changed on that single thread
 * in the order requests arrive. Each public request method looks up the holder, wraps it with the
 * listener or answer parcelable in a SurveyRequest and posts it under a request code.
 * MessageHandler then calls the matching holder method, so listener callbacks run on the
 * background thread. Requests for ids not in the map, or made after the thread is gone, are
 * dropped with no callback, so holders must be registered with addAll or addSurveyDetails first.
 */
package aero.panasonic.inflight.services.surveys.manager;

import aero.panasonic.inflight.services.data.fs.volley.RequestListener;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetails;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.SurveyRequestParcelable;
import aero.panasonic.inflight.services.surveys.request.SurveyGetNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyGetPreviousRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsPreviousRequest;
import aero.panasonic.inflight.services.utils.Log;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SurveyManager {

    private static final String TAG = SurveyManager.class.getSimpleName();
    /**
     * Message what codes; each one pairs a request with the holder method MessageHandler calls and
     * the listener type it casts to.
     */
    private static final int NEXT_REQUEST = 1;
    private static final int PREVIOUS_REQUEST = 2;
    private static final int IS_NEXT_AVAILABLE = 3;
    private static final int IS_PREVIOUS_AVAILABLE = 4;
    private static final int SAVE_ANSWER_REQUEST = 5;
    private static final int ON_ERROR = 6;
    private static SurveyManager instance = null;
    /**
     * Keyed by survey id. A later put with the same id replaces the earlier holder, while requests
     * already queued keep the holder they were built with.
     */
    private Map<Integer, SurveyDetailsHolder> surveyDetailsHolders = new ConcurrentHashMap<>();
    private RequestThread requestThread;

    /**
     * Lowercased when the class loads, so the bundle key SURVEY_ID is "survey_id".
     */
    public static final String SEQUENTIAL = "SEQUENTIAL".toLowerCase();
    public static final String SURVEY_ID = "SURVEY_ID".toLowerCase();
    public static final String COLLECTION_ID = "COLLECTION_ID".toLowerCase();
    public static final String QUESTION_ID = "QUESTION_ID".toLowerCase();
    public static final String SUB_QUESTION_ID = "SUB_QUESTION_ID".toLowerCase();


    private SurveyManager() {
        // The thread starts here, but its handler exists only once the looper is prepared;
        // requests sent before that wait in pendingMessages.
        requestThread = new RequestThread();
        requestThread.start();
    }

    /**
     * This would give instance to SurveyManager class.
     *
     * @return instance to SurveyManager class
     */
    public synchronized static SurveyManager getInstance() {
        // Synchronized so concurrent first calls create only one manager, and with it only one
        // request thread.
        if (instance == null) {
            instance = new SurveyManager();
        }
        return instance;
    }

    public void addAll(Map<Integer, SurveyDetails> map) {
        for (Integer i : map.keySet()) {
            // Each value is wrapped by SurveyDetailsHolder.getSurvey; ids already present are
            // overwritten.
            surveyDetailsHolders.put(i, SurveyDetailsHolder.getSurvey(map.get(i)));
        }
    }


    public void addSurveyDetails(Integer id, SurveyDetails details) {
        surveyDetailsHolders.put(id, SurveyDetailsHolder.getSurvey(details));
    }

    @Override
    public void finalize() throws Throwable {
        if (requestThread != null) {
            // Quitting stops the looper, and the null reference makes every later request method
            // skip the send.
            requestThread.quit();
        }
        requestThread = null;
        super.finalize();
    }

    public SurveyDetailsHolder getSurveyDetails(int id) {
        return surveyDetailsHolders.get(id);
    }

    public SurveyQuestionCollection getSurveyQuestionCollection(Bundle bundle, int index) {
        if (bundle != null) {
            // Bundle.getInt gives 0 when the key is missing, so a bundle without SURVEY_ID looks
            // up survey 0. The holder's current collection is read directly on the caller thread,
            // not through the request queue.
            int surveyId = bundle.getInt(SURVEY_ID);
            if (surveyDetailsHolders.containsKey(surveyId)) {
                return surveyDetailsHolders.get(surveyId).getCurrentSurveyCollection();
            }
        }
        return null;
    }

    public void isNextAvailable(int surveyId, SurveyIsNextRequest.NextAvailabilityStatusReceivedListener
            nextAvailabilityStatusReceivedListener) {
        // An unknown id or a null thread drops the request silently, and the listener is never
        // called.
        if (surveyDetailsHolders.containsKey(surveyId)) {
            if (requestThread != null) {
                requestThread.sendIsNextAvailable(new SurveyRequest(
                        surveyDetailsHolders.get(surveyId), nextAvailabilityStatusReceivedListener, null));
            }
        }
    }

    public void isPreviousAvailable(int surveyId, SurveyIsPreviousRequest.PreviousAvailabilityStatusReceivedListener
            previousAvailabilityStatusReceivedListener) {
        if (surveyDetailsHolders.containsKey(surveyId)) {
            if (requestThread != null) {
                requestThread.sendIsPreviousAvailable(new SurveyRequest(
                        surveyDetailsHolders.get(surveyId), previousAvailabilityStatusReceivedListener, null));
            }
        }
    }

    public void next(int surveyId, SurveyGetNextRequest.NextQuestionReceivedListener listener) {
        if (surveyDetailsHolders.containsKey(surveyId)) {
            if (requestThread != null) {
                requestThread.sendNextRequest(new SurveyRequest(
                        surveyDetailsHolders.get(surveyId), listener, null));
            }
        }
    }

    public void previous(int surveyId, SurveyGetPreviousRequest.PreviousQuestionReceivedListener listener) {
        if (surveyDetailsHolders.containsKey(surveyId)) {
            if (requestThread != null) {
                requestThread.sendPreviousRequest(new SurveyRequest(surveyDetailsHolders.get(surveyId), listener, null));
            }
        }
    }

    public void saveAnswer(SurveyRequestParcelable parcelable) {
        // The survey id comes from the parcelable itself and no listener is attached, so a save
        // never produces a callback.
        if (surveyDetailsHolders.containsKey(parcelable.getSurveyId())) {
            if (requestThread != null) {
                requestThread.sendSaveAnswerRequest(new SurveyRequest(surveyDetailsHolders.get(parcelable.getSurveyId()), null, parcelable));
            }
        }
    }


    /**
     * Every send method and onLooperPrepared lock this thread object, so no message can be added
     * to pendingMessages after the flush has run and then sit there unsent.
     */
    public static final class RequestThread extends HandlerThread {

        /**
         * Messages queued before the looper is prepared
         */
        private List<Message> pendingMessages = new ArrayList<Message>();
        /**
         * Null until onLooperPrepared runs on the new thread; creating it there makes the
         * no-argument Handler bind to this thread's looper.
         */
        private MessageHandler messageHandler;

        public RequestThread() {
            super(TAG);
        }

        public final synchronized void sendNextRequest(SurveyRequest request) {
            Log.v(TAG, "sendNextSurveyRequest() " + request.toString());
            Bundle bundle = new Bundle();
            // The empty bundle is attached, but MessageHandler reads only what and obj.
            Message message = new Message();
            message.obj = request;
            message.what = NEXT_REQUEST;
            message.setData(bundle);
            Log.v(TAG, "Send message");
            // Before the looper is ready the message is held and later sent by onLooperPrepared.
            if (messageHandler == null) {
                pendingMessages.add(message);
                return;
            }
            messageHandler.sendMessage(message);
        }

        public final synchronized void sendSaveAnswerRequest(SurveyRequest request) {
            Log.v(TAG, "sendSaveAnswerRequest() " + request);
            Bundle bundle = new Bundle();
            Message message = new Message();
            message.obj = request;
            message.what = SAVE_ANSWER_REQUEST;
            message.setData(bundle);
            if (messageHandler == null) {
                pendingMessages.add(message);
                return;
            }
            messageHandler.sendMessage(message);
        }

        public final synchronized void sendPreviousRequest(SurveyRequest request) {
            Log.v(TAG, "sendPreviousSurveyRequest() " + request.toString());
            Bundle bundle = new Bundle();
            Message message = new Message();
            message.obj = request;
            message.what = PREVIOUS_REQUEST;
            message.setData(bundle);
            if (messageHandler == null) {
                pendingMessages.add(message);
                return;
            }
            messageHandler.sendMessage(message);
        }

        public final synchronized void sendIsNextAvailable(SurveyRequest request) {
            Log.v(TAG, "sendIsNextAvailable() " + request.toString());
            Bundle bundle = new Bundle();
            Message message = new Message();
            message.obj = request;
            message.what = IS_NEXT_AVAILABLE;
            message.setData(bundle);
            Log.v(TAG, "Send message");
            if (messageHandler == null) {
                pendingMessages.add(message);
                return;
            }
            messageHandler.sendMessage(message);
        }

        @Override
        public final synchronized void onLooperPrepared() {
            super.onLooperPrepared();
            messageHandler = new MessageHandler();
            // Queued messages go out oldest first, so requests keep the order they were sent in;
            // any send arriving meanwhile waits for the lock and lands after them.
            while (!pendingMessages.isEmpty()) {
                Message message = pendingMessages.remove(0);
                if (messageHandler == null) {
                    pendingMessages.add(message);
                }
                messageHandler.sendMessage(message);
            }
        }

        public final synchronized void sendIsPreviousAvailable(SurveyRequest request) {
            Log.v(TAG, "sendIsPreviousAvailable() " + request.toString());
            Bundle bundle = new Bundle();
            Message message = new Message();
            message.obj = request;
            message.what = IS_PREVIOUS_AVAILABLE;
            message.setData(bundle);
            Log.v(TAG, "Send message");
            if (messageHandler == null) {
                pendingMessages.add(message);
                return;
            }
            messageHandler.sendMessage(message);
        }
    }

    public static final class MessageHandler extends Handler {

        @Override
        public final void handleMessage(Message message) {
            Log.v(TAG, "handleMessage() " + message.toString());
            // A null obj is ignored; otherwise the request code alone decides which holder method
            // runs.
            SurveyRequest request = (SurveyRequest) message.obj;
            if (request == null) {
                return;
            }
            switch (message.what) {
                case IS_NEXT_AVAILABLE:
                    // The listener is stored as a plain RequestListener, so it is cast to the type
                    // that the sending method pairs with this code; a SurveyRequest built with a
                    // different listener type would fail the cast.
                    if (request.getSurveyDetailsHolder() != null && request.getRequestListener() != null) {
                        Log.v(TAG, "Is Next available:");
                        request.getSurveyDetailsHolder()
                                .isNextAvailable((SurveyIsNextRequest.NextAvailabilityStatusReceivedListener)
                                        request.getRequestListener());
                    }
                    break;
                case IS_PREVIOUS_AVAILABLE:
                    if (request.getSurveyDetailsHolder() != null && request.getRequestListener() != null) {
                        request.getSurveyDetailsHolder()
                                .isPreviousAvailable((SurveyIsPreviousRequest.PreviousAvailabilityStatusReceivedListener)
                                        request.getRequestListener());
                    }
                    break;
                case NEXT_REQUEST:
                    if (request.getSurveyDetailsHolder() != null && request.getRequestListener() != null) {
                        request.getSurveyDetailsHolder()
                                .moveNext((SurveyGetNextRequest
                                        .NextQuestionReceivedListener)
                                        request.getRequestListener());
                    }
                    break;
                case PREVIOUS_REQUEST:
                    if (request.getSurveyDetailsHolder() != null && request.getRequestListener() != null) {
                        request.getSurveyDetailsHolder()
                                .movePrevious((SurveyGetPreviousRequest
                                        .PreviousQuestionReceivedListener)
                                        request.getRequestListener());
                    }
                    break;
                case SAVE_ANSWER_REQUEST:
                    // Saves need the answer parcelable instead of a listener, since saveAnswer
                    // gives no callback.
                    if (request.getSurveyDetailsHolder() != null && request.getRequestParcelable() != null) {
                        request.getSurveyDetailsHolder().saveAnswer(request.getRequestParcelable());
                    }
                    break;
                case ON_ERROR:
                    Log.v(TAG, "Notify the client of error");
                    // The listener hears of an error only when arg1 is -1, and arg2 is the value
                    // handed to onError.
                    if (message.arg1 == -1 && request.getRequestListener() != null) {
                        request.getRequestListener().onError(message.arg2);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the target holder with either a listener for navigation and availability requests or
     * an answer parcelable for saves; the part not used stays null, and none of them change after
     * the constructor.
     */
    public static class SurveyRequest {
        private RequestListener requestListener;
        private SurveyRequestParcelable parcelable;
        private SurveyDetailsHolder holder;

        public SurveyRequest(SurveyDetailsHolder holder, RequestListener listener, SurveyRequestParcelable parcelable) {
            this.requestListener = listener;
            this.holder = holder;
            this.parcelable = parcelable;
        }

        public RequestListener getRequestListener() {
            return requestListener;
        }

        public SurveyRequestParcelable getRequestParcelable() {
            return parcelable;
        }

        public SurveyDetailsHolder getSurveyDetailsHolder() {
            return holder;
        }
    }
}
