/*
 * Serves survey operations to remote clients as the implementation of a binder interface, and
 * reports each asynchronous outcome through per-client callbacks. A client registers a callback
 * under an integer id. Each request method then makes a unique request id and starts work: a
 * queued network request for details, summary and submit, or a step in the shared survey manager
 * for the next and previous checks and moves. It returns the id at once. When the result arrives,
 * the callback stored under the caller's id at that moment receives either a success bundle or an
 * error code, tagged with that request id. A failed delivery removes that callback. Detail
 * responses load surveys into the manager, which submitSurvey relies on, while getQuestions and
 * saveAnswers answer synchronously.
 */
package aero.panasonic.inflight.services.surveys;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequest;
import aero.panasonic.inflight.services.data.fs.volley.JsonRequestListener;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysCallback;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.ISurveysService;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetailsList;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySummaryList;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.SurveyRequestParcelable;
import aero.panasonic.inflight.services.surveys.manager.SurveyManager;
import aero.panasonic.inflight.services.surveys.request.SurveyDetailRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyGetNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyGetPreviousRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsPreviousRequest;
import aero.panasonic.inflight.services.surveys.request.SurveySubmitRequest;
import aero.panasonic.inflight.services.surveys.request.SurveySummaryRequest;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Every asynchronous method returns its request id before any answer exists, so the client must
 * match later callbacks by that id rather than by the order of its calls.
 */
public class SurveysService extends ISurveysService.Stub
{
    /**
     * The first three prefixes are plain names while the navigation ones repeat "SERVICE_TYPE_";
     * only the prefix differs between ids of different kinds, so the start of an id shows which
     * operation produced it.
     */
    private static final String SERVICE_TYPE_SURVEY_DETAIL = "SURVEY_DETAIL";
    private static final String SERVICE_TYPE_SURVEY_SUMMARY = "SURVEY_SUMMARY";
    private static final String SERVICE_TYPE_SURVEY_SUBMIT = "SURVEY_SUBMIT";

    private static final String SERVICE_TYPE_SURVEY_IS_NEXT = "SERVICE_TYPE_SURVEY_IS_NEXT";
    private static final String SERVICE_TYPE_SURVEY_GET_NEXT = "SERVICE_TYPE_SURVEY_GET_NEXT";
    private static final String SERVICE_TYPE_SURVEY_IS_PREVIOUS = "SERVICE_TYPE_SURVEY_IS_PREVIOUS";
    private static final String SERVICE_TYPE_SURVEY_GET_PREVIOUS = "SERVICE_TYPE_SURVEY_GET_PREVIOUS";

    /**
     * Set once by getInstance and never cleared in this class, so the context passed on the first
     * call is the one the request queue is built from.
     */
    private static SurveysService INSTANCE;

    private static final String TAG = "SurveysService";
    // Map that stores ISurveysCallback with callback id
    private Map<Integer, ISurveysCallback> callbackMap = Collections.synchronizedMap(new HashMap<Integer, ISurveysCallback>());
    /**
     * One counter shared by all seven request kinds, so numbers run across types: a detail request
     * followed by a summary request gives "SURVEY_DETAIL0" and then "SURVEY_SUMMARY1".
     */
    private volatile int requestCounter = 0;
    /**
     * Only the detail, summary and submit requests go through this queue; the next and previous
     * calls go to the manager instead.
     */
    private RequestQueue requestQueue;
    /**
     * Detail responses fill this manager, and submit, navigation, getQuestions and saveAnswers all
     * read or change the survey state it holds.
     */
    private SurveyManager mSurveyManager;
    /**
     * Holds the latest summary list received; each summary response replaces the previous one.
     */
    private SurveySummaryList mSurveySummaryList;

    /**
     * Private, so instances come only from getInstance.
     */
    private SurveysService(final Context context)
    {
        requestQueue = RequestQueue.getInstance(context, InFlightServices.SURVEYS_SERVICE);
        mSurveyManager = SurveyManager.getInstance();
    }

    public static SurveysService getInstance(final Context context)
    {
        // Later calls ignore their context argument and return the first instance.
        if(INSTANCE == null)
        {
            INSTANCE = new SurveysService(context);
        }
        return INSTANCE;
    }


    /**
     * Synchronized so that reading and incrementing the counter happen as one step; volatile alone
     * would let two binder threads read the same value and hand out the same id. Past
     * Integer.MAX_VALUE the int wraps to a negative number, giving ids such as
     * "SURVEY_DETAIL-2147483648".
     */
    private synchronized String getRequestId(final String service)
    {
        String requestId = service + requestCounter;
        requestCounter++;
        return requestId;
    }

    /**
     * Accepts any API version; the argument is not checked.
     */
    @Override
    public boolean isCompatible(final int apiVersion) throws RemoteException
    {
        return true;
    }

    /**
     * A repeated cbID replaces the earlier callback, and responses to requests already in flight
     * then reach the new one, because they look the callback up at delivery time. A null callback
     * is stored as well, so later deliveries for that id are dropped. If onSurveysServiceReady
     * throws, the exception reaches the caller but the entry stays in the map.
     */
    @Override
    public void registerSurveysCallback(final int cbID, final ISurveysCallback callback) throws RemoteException {
        callbackMap.put(cbID, callback);
        if(callback!=null){
            callback.onSurveysServiceReady();
        }
    }


    /**
     * Reads "SURVEY_LANG", "SURVEY_CLASS" and "SURVEY_IDS" from the bundle; Bundle getters return
     * null for missing keys, and those nulls are passed on to the request. The request is queued
     * and the id returned at once, and the listener below runs when the response arrives.
     */
    @Override
    public String sendSurveyRequest(final Bundle bundle, final int cbID) throws RemoteException
    {
        Log.v(TAG, "sendSurveyRequest() of service  " + cbID);

        final String language = bundle.getString("SURVEY_LANG");
        final String surveyClass = bundle.getString("SURVEY_CLASS");
        final ArrayList<Integer> surveyIds = bundle.getIntegerArrayList("SURVEY_IDS");
        // Taken before the request is built so the listener can capture it, and the same value is
        // returned to the client.
        final String requestId = getRequestId(SERVICE_TYPE_SURVEY_DETAIL);
        final StringRequest mySurveysRequest = new SurveyDetailRequest(language, surveyIds, surveyClass)
                .setSurveyDetailsReceivedListener(new aero.panasonic.inflight.services.surveys.request.SurveyDetailRequest.SurveyDetailsReceivedListener()
                {
                    @Override
                    public void onSurveyDetailsReceived(final SurveyDetailsList surveyDetailsList)
                                {
                                    // Details go into the manager before the client is told, so
                                    // when the success callback runs, submitSurvey can already
                                    // find these surveys. This update happens even when no
                                    // callback is registered for cbID.
                                    mSurveyManager.addAll(surveyDetailsList.getSurveyDetailsList());
                                    // Looked up at delivery time rather than at request time, so a
                                    // callback registered or replaced after sending still receives
                                    // the result.
                                    final ISurveysCallback callback = callbackMap.get(cbID);
                                    final Bundle b = new Bundle();
                                    // The client receives the parcelable map form under "data",
                                    // not the list object itself.
                                    b.putParcelable("data", surveyDetailsList.getParcelableMap());
                                    if (callback != null)
                                    {
                                        try
                                        {
                                            Log.v(TAG, "onSurveyDetailsReceived: " + cbID);
                                            callback.onSurveyRequestSuccess(requestId, b);
                                        }
                                        catch (RemoteException e)
                    {
                        // Once a call to the client fails, the entry is dropped, and any later
                        // response for cbID is discarded by the null check.
                        callbackMap.remove(cbID);
                    }
                }
            }

            // Errors carry only a code, and the manager is left as it was.
            @Override
            public void onError(int code)
            {
                DebugLog.debug(code, "Error received: ", TAG);

                final ISurveysCallback callback = callbackMap.get(cbID);

                if (callback != null)
                {
                    try
                    {
                        callback.onSurveyRequestError(requestId, code);
                    }
                    catch (RemoteException e)
                    {
                        aero.panasonic.inflight.services.utils.Log.exception(e);
                        callbackMap.remove(cbID);
                    }
                }
            }
        }).getRequest();
        // Tagging with the request id ties the queued request to the id the client got back.
        mySurveysRequest.setTag(requestId);
        JsonRequest.printRequest(mySurveysRequest);
        DebugLog.debug(cbID, "Put it to Queue ", TAG);
        // Queued asynchronously, so either listener method may run after this method has returned.
        requestQueue.submitRequest(mySurveysRequest);
        return requestId;
    }


    /**
     * Follows the same request-id and callback flow as sendSurveyRequest, but keeps the result in
     * a field instead of the manager and needs no survey ids.
     */
    @Override
    public String sendSurveySummaryRequest(final Bundle bundle, final int cbID) throws RemoteException
    {
        Log.v(TAG, "sendSurveySummaryRequest() of service  " + cbID);

        final String language = bundle.getString("SURVEY_LANG");
        final String surveyClass = bundle.getString("SURVEY_CLASS");
        final String requestId = getRequestId(SERVICE_TYPE_SURVEY_SUMMARY);
        final StringRequest mySurveysRequest = new SurveySummaryRequest(language, surveyClass)
                .setSurveySummaryReceivedListener(new SurveySummaryRequest.SurveySummaryReceivedListener() {

                    @Override
                    public void onSurveySummaryReceived(SurveySummaryList surveySummaryList) {
                        // Stored before delivery, whether or not a callback is registered.
                        mSurveySummaryList = surveySummaryList;

                        final ISurveysCallback callback = callbackMap.get(cbID);
                        final Bundle b = new Bundle();
                        // The whole summary list is parcelled under "data" as received.
                        b.putParcelable("data", surveySummaryList);

                        if (callback != null) {
                            try {
                                Log.v(TAG, "onSurveySummaryReceived: " + cbID);
                                callback.onSurveyRequestSuccess(requestId, b);
                            } catch (RemoteException e) {
                                callbackMap.remove(cbID);
                            }
                        }
                    }

                    @Override
                    public void onError(int code) {
                        DebugLog.debug(code, "Error received: ", TAG);

                        final ISurveysCallback callback = callbackMap.get(cbID);

                        if (callback != null) {
                            try {
                                callback.onSurveyRequestError(requestId, code);
                            } catch (final RemoteException e) {
                                aero.panasonic.inflight.services.utils.Log.exception(e);
                                callbackMap.remove(cbID);
                            }
                        }
                    }
                }).getRequest();


        mySurveysRequest.setTag(requestId);
        JsonRequest.printRequest(mySurveysRequest);
        DebugLog.debug(cbID, "Put it to Queue ", TAG);
        requestQueue.submitRequest(mySurveysRequest);
        return requestId;
    }

    /**
     * A bundle without SURVEY_ID reads as 0 through getInt, and that id is then looked up in the
     * manager.
     */
    @Override
    public String submitSurvey(final Bundle bundle, final int cbId) throws RemoteException
    {
        // Taken before the request is built; the same id tags the queued request and goes with
        // both outcomes.
        final String requestId = getRequestId(SERVICE_TYPE_SURVEY_SUBMIT);
        final int surveyId = bundle.getInt(SurveyManager.SURVEY_ID);

        // A survey needs to have been loaded into the manager by sendSurveyRequest first. The
        // outcome goes to cbId under the returned request id: an empty success bundle, or the
        // error code, which an "error" object in the answer carries as the other requests read it.
        final StringRequest submitRequest = new SurveySubmitRequest(surveyId,
                mSurveyManager.getSurveyDetails(surveyId).getCurrentSurveyCollection())
                .setListener(new JsonRequestListener() {

                    @Override
                    public void onDataReceived(final Bundle headers, final JSONObject data) {
                        // A reply can reach onDataReceived and still be a failure, so the body is
                        // checked first and sent to onError. For example, {"error":{"code":500}}
                        // calls onError(500), while {"error":{}} or {"error":"x"} calls
                        // onError(4098), because optInt falls back to its default and
                        // optJSONObject returns null for a value that is not an object.
                        if (data.has("error")) {
                            final JSONObject error = data.optJSONObject("error");
                            onError(error == null ? 4098 : error.optInt("code", 4098));
                            // Returning here keeps the success callback from also firing after the
                            // error callback.
                            return;
                        }
                        final ISurveysCallback callback = callbackMap.get(cbId);

                        if (callback != null) {
                            try {
                                // Success carries an empty bundle; the response body is not passed
                                // on.
                                callback.onSurveyRequestSuccess(requestId, new Bundle());
                            } catch (RemoteException e) {
                                callbackMap.remove(cbId);
                            }
                        }
                    }

                    @Override
                    public void onError(final int code) {
                        DebugLog.debug(code, "Error received: ", TAG);

                        final ISurveysCallback callback = callbackMap.get(cbId);

                        if (callback != null) {
                            try {
                                callback.onSurveyRequestError(requestId, code);
                            } catch (final RemoteException e) {
                                Log.exception(e);
                                callbackMap.remove(cbId);
                            }
                        }
                    }
                }).getRequest();
        submitRequest.setTag(requestId);
        JsonRequest.printRequest(submitRequest);
        DebugLog.debug(cbId, "Put it to Queue ", TAG);
        requestQueue.submitRequest(submitRequest);
        return requestId;
    }

    /**
     * Nothing is put on the queue here; the manager answers through the listener, which may run
     * later, and the id is returned straight away.
     */
    @Override
    public String isNextAvailable(final Bundle bundle, final int callbackId) throws RemoteException
    {
        DebugLog.debug(callbackId, "isNextAvailable(): ", TAG);
        // A missing SURVEY_ID reads as 0.
        final int surveyId = bundle.getInt(SurveyManager.SURVEY_ID);
        final String requestId = getRequestId(SERVICE_TYPE_SURVEY_IS_NEXT);
        mSurveyManager.isNextAvailable(surveyId, new SurveyIsNextRequest.NextAvailabilityStatusReceivedListener()
        {
            @Override
            public void onNextAvailabilityStatusReceived(boolean status)
                    {
                        DebugLog.debugWithId(new StringBuilder("onNextAvailabilityStatusReceived(): "), callbackId, TAG);

                        final ISurveysCallback callback = callbackMap.get(callbackId);
                        final Bundle b = new Bundle();
                        // The boolean answer from the manager is sent under "data".
                        b.putBoolean("data", status);

                        if (callback != null)
                        {
                            try
                            {
                                Log.v(TAG, "onNextAvailabilityStatusReceived: " + status);
                                callback.onSurveyRequestSuccess(requestId, b);
                            }
                            catch (RemoteException e)
                    {
                        // Removing the callback after a failed call means later results for
                        // callbackId are dropped.
                        callbackMap.remove(callbackId);
                    }
                }
            }

                    @Override
                    public void onError(int code) {
                        DebugLog.debug(code, "Error received: ", TAG);

                        final ISurveysCallback callback = callbackMap.get(callbackId);

                        if (callback != null) {
                            try {
                                callback.onSurveyRequestError(requestId, code);
                            } catch (RemoteException e) {
                                aero.panasonic.inflight.services.utils.Log.exception(e);
                                callbackMap.remove(callbackId);
                            }
                        }
                    }


                });
        return requestId;
    }

    @Override
    public String getNext(final Bundle bundle, final int callbackId) throws RemoteException
    {
        DebugLog.debug(callbackId, "getNext(): ", TAG);
        final int surveyId = bundle.getInt(SurveyManager.SURVEY_ID);
        final String requestId = getRequestId(SERVICE_TYPE_SURVEY_GET_NEXT);
        // The manager receives the listener directly and answers with a question, completion or an
        // error.
        mSurveyManager.next(surveyId, new SurveyGetNextRequest.NextQuestionReceivedListener()
        {
            @Override
            public void onNextQuestionReceived(final int currentQuestionIndex, final SurveyQuestionCollection nextCollection)
                    {
                        DebugLog.debugWithId(new StringBuilder("onNextQuestionReceived(): "), callbackId, TAG);

                        final ISurveysCallback callback = callbackMap.get(callbackId);
                        final Bundle b = new Bundle();
                        // "data" holds the next question collection, and "current_index" holds the
                        // index the manager reported with it.
                        b.putParcelable("data", nextCollection);
                        b.putInt("current_index", currentQuestionIndex);

                        if (callback != null)
                        {
                            try
                            {
                                // toJson is only built when a callback exists, since it sits
                                // inside the null check.
                                Log.v(TAG, "onNextQuestionReceived: " + nextCollection.toJson());
                                callback.onSurveyRequestSuccess(requestId, b);
                            }
                            catch (final RemoteException e)
                    {
                        callbackMap.remove(callbackId);
                    }
                }
            }

                    // Both this and onNextQuestionReceived use onSurveyRequestSuccess, so the
                    // client tells them apart only by the bundle keys.
                    @Override
                    public void onSurveyComplete()
                    {
                        DebugLog.debugWithId(new StringBuilder("onSurveyComplete(): "), callbackId, TAG);

                        final ISurveysCallback callback = callbackMap.get(callbackId);
                        final Bundle b = new Bundle();
                        // The completion bundle holds only "completed" set to true and no "data"
                        // or "current_index".
                        b.putBoolean("completed", true);

                        if (callback != null)
                        {
                            try
                            {
                                Log.v(TAG, "onSurveyComplete: ");
                                callback.onSurveyRequestSuccess(requestId, b);
                            }
                            catch (final RemoteException e)
                            {
                                callbackMap.remove(callbackId);
                            }
                        }
                    }

                    // The error goes to the same request id, so a client waiting on a getNext id
                    // receives exactly one of the three outcomes from whichever branch the manager
                    // calls.
                    @Override
                    public void onError(final int errorCode)
                    {
                        DebugLog.debug(errorCode, "Error received: ", TAG);
                        final ISurveysCallback callback = callbackMap.get(callbackId);

                        if (callback != null)
                        {
                            try
                            {
                                callback.onSurveyRequestError(requestId, errorCode);
                            }
                            catch (final RemoteException e)
                            {
                                Log.exception(e);
                                callbackMap.remove(callbackId);
                            }
                        }
                    }
                });
        return requestId;
    }

    /**
     * Mirrors isNextAvailable for the backward direction, with the same "data" boolean and the
     * same error flow.
     */
    @Override
    public String isPreviousAvailable(final Bundle bundle, final int callbackId) throws RemoteException
    {
        DebugLog.debug(callbackId, "isPreviousAvailable(): ", TAG);
        final int surveyId = bundle.getInt(SurveyManager.SURVEY_ID);
        final String requestId = getRequestId(SERVICE_TYPE_SURVEY_IS_PREVIOUS);
        // As with the forward check, the manager replies through the listener and nothing is
        // queued here.
        mSurveyManager.isPreviousAvailable(surveyId, new SurveyIsPreviousRequest.PreviousAvailabilityStatusReceivedListener()
        {
            @Override
            public void onPreviousAvailabilityStatusReceived(boolean status)
                    {
                        DebugLog.debugWithId(new StringBuilder("onPreviousAvailabilityStatusReceived(): "), callbackId, TAG);

                        final ISurveysCallback callback = callbackMap.get(callbackId);
                        final Bundle b = new Bundle();
                        b.putBoolean("data", status);

                        if (callback != null)
                        {
                            try
                            {
                                Log.v(TAG, "onPreviousAvailabilityStatusReceived: " + status);
                                callback.onSurveyRequestSuccess(requestId, b);
                            }
                            catch (RemoteException e)
                            {
                                callbackMap.remove(callbackId);
                            }
                        }
                    }

                    @Override
                    public void onError(int errorCode) {
                        DebugLog.debug(errorCode, "Error received: ", TAG);
                        final ISurveysCallback callback = callbackMap.get(callbackId);

                        if (callback != null) {
                            try {
                                callback.onSurveyRequestError(requestId, errorCode);
                            } catch (final RemoteException e) {
                                Log.exception(e);
                                callbackMap.remove(callbackId);
                            }
                        }
                    }
                });
        return requestId;
    }

    /**
     * Mirrors getNext for the backward direction; completion can be reported here too, with the
     * same "completed" bundle.
     */
    @Override
    public String getPrevious(final Bundle bundle, final int callbackId) throws RemoteException
    {
        DebugLog.debug(callbackId, "getPrevious(): ", TAG);
        final int surveyId = bundle.getInt(SurveyManager.SURVEY_ID);
        final String requestId = getRequestId(SERVICE_TYPE_SURVEY_GET_PREVIOUS);
        // The manager's previous step has the same three outcomes as next: a collection with its
        // index, completion, or an error code.
        mSurveyManager.previous(surveyId, new SurveyGetPreviousRequest.PreviousQuestionReceivedListener()
        {
            @Override
            public void onPreviousQuestionReceived(final Integer previousQuestionIndex, final SurveyQuestionCollection previousCollection)
                    {
                        DebugLog.debugWithId(new StringBuilder("onPreviousQuestionReceived(): "), callbackId, TAG);

                        final ISurveysCallback callback = callbackMap.get(callbackId);
                        final Bundle b = new Bundle();
                        b.putParcelable("data", previousCollection);
                        // previousQuestionIndex is an Integer and putInt unboxes it, so a null
                        // index from the manager throws here before the callback is reached.
                        b.putInt("current_index", previousQuestionIndex);

                        if (callback != null)
                        {
                            try
                            {
                                Log.v(TAG, "onPreviousQuestionReceived: " + previousCollection.toJson());
                                callback.onSurveyRequestSuccess(requestId, b);
                            }
                            catch (final RemoteException e)
                    {
                        callbackMap.remove(callbackId);
                    }
                }
            }

                    // Gives the same "completed" bundle as the forward path, so the client cannot
                    // tell which direction led to completion from the bundle alone.
                    @Override
                    public void onSurveyComplete()
                    {
                        DebugLog.debugWithId(new StringBuilder("onSurveyComplete(): "), callbackId, TAG);

                        final ISurveysCallback callback = callbackMap.get(callbackId);
                        final Bundle b = new Bundle();
                        b.putBoolean("completed", true);

                        if (callback != null)
                        {
                            try
                            {
                                Log.v(TAG, "onSurveyComplete: ");
                                callback.onSurveyRequestSuccess(requestId, b);
                            }
                            catch (final RemoteException e)
                            {
                                callbackMap.remove(callbackId);
                            }
                        }
                    }

                    @Override
                    public void onError(final int errorCode)
                    {
                        DebugLog.debug(errorCode, "Error received: ", TAG);
                        final ISurveysCallback callback = callbackMap.get(callbackId);

                        if (callback != null)
                        {
                            try
                            {
                                callback.onSurveyRequestError(requestId, errorCode);
                            }
                            catch (final RemoteException e)
                            {
                                Log.exception(e);
                                callbackMap.remove(callbackId);
                            }
                        }
                    }
                });
        return requestId;
    }

    /**
     * Synchronous: the collection goes back as the binder call's return value, with no request id
     * or callback; the bundle and id are handed to the manager unchanged.
     */
    @Override
    public SurveyQuestionCollection getQuestions(Bundle bundle, int id) throws RemoteException {
        return mSurveyManager.getSurveyQuestionCollection(bundle, id);
    }

    /**
     * Also synchronous: the answers are handed straight to the manager, with no request id or
     * callback, and nothing is sent to the server here.
     */
    @Override
    public void saveAnswers(SurveyRequestParcelable surveyRequestParcelable, int id) throws RemoteException {
        mSurveyManager.saveAnswer(surveyRequestParcelable);
    }
}
