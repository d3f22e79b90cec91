package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

import aero.panasonic.inflight.services.utils.DebugLog;

/**
 * Request is an abstract class which has common attributes used by all other request classes.
 */
public abstract class Request<FilterType extends FilterBase, ListenerType extends Metadata.Listener>
{
    protected static final String CODE = "code";
    protected static final String DATA = "data";
    private static final String TAG = Request.class.getSimpleName();
    protected static final String RESULT_INFO = "result_info";
    private Handler mClientHandler;
    private ListenerType mClientListener;
    private MetadataController mController;
    private String mRequestId;
    private RequestType mRequestType;
    /**
     * Starts at -1, which no Java thread id equals, so the first executeAsync() or
     * executeAsyncBadRequest() always creates a handler.
     */
    private long mCurrentThreadId = -1;
    private boolean mRequestInProgress = false;
    private boolean mCanceling = false;
    protected FilterType mFilter;
    /**
     * Creates a request.
     *
     * @param controller
     *          controller that executes and cancels the request
     * @param type
     *          type of the request
     * @param filter
     *          filter holding the request's parameters
     * @param listener
     *          listener for request's callbacks
     */
    public Request(MetadataController controller, RequestType type, FilterType filter, ListenerType listener)
    {
        this.mController = controller;
        this.mRequestType = type;
        this.mClientListener = listener;
        this.mFilter = filter;
    }

    /**
     * Reads the field each time it is called. A runnable that runs after finalize() has cleared
     * the listener therefore sees null.
     */
    public static Metadata.Listener clientListenerOf(Request request)
    {
        return request.mClientListener;
    }

    /**
     * Cancels request.
     */
    public void cancel()
    {
        Log.v(TAG, "cancel()");

        // Only a request still in flight reaches the controller, so a second cancel() or a cancel
        // after a result does nothing. mCanceling is not touched here.
        if (mRequestInProgress)
        {
            DebugLog.appendAndLog(new StringBuilder("Canceling request: "), mRequestId, "RequestBase");
            mController.cancelRequest(this);
            mRequestInProgress = false;
        }
    }

    /**
     * Override equals method to check equality on requests. Two request are the same only if they are one and the same
     * request.
     *
     * @param o
     *            request instance to compare
     * @return true if objects are equal, false otherwise
     */
    @Override
    public boolean equals(final Object o)
    {
        // Identity equality. hashCode() is left as Object's, so the two stay consistent.
        return this == o;
    }

    public void executeAsync()
    {
        Log.v(TAG, "executeAsync()");
        // Re-running a request that is still in flight cancels the earlier execution before
        // sending again.
        if (mRequestInProgress)
        {
            cancel();
        }

        // The handler is rebuilt only when execution moves to another thread. Callbacks go to the
        // looper of the thread that last executed, or to the main looper if that thread has none.
        if (Thread.currentThread().getId() != mCurrentThreadId)
        {
            mClientHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
            mCurrentThreadId = Thread.currentThread().getId();
        }

        mRequestInProgress = true;
        mController.sendRequest(this);
    }

    /**
     * Prepares the client handler for a request that is not sent because it is invalid.
     */
    public void executeAsyncBadRequest()
    {
        Log.v(TAG, "executeAsyncBadRequest()");
        // Sets up the same handler as executeAsync() but does not mark the request in progress or
        // contact the controller. This lets an error for a rejected request still be posted.
        if (Thread.currentThread().getId() != mCurrentThreadId)
        {
            mClientHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
            mCurrentThreadId = Thread.currentThread().getId();
        }
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        mClientListener = null;
    }

    /**
     * @return client listener for the current request
     */
    public ListenerType getClientListener()
    {
        return mClientListener;
    }


    public FilterType getFilter()
    {
        return mFilter;
    }


    public String getRequestId()
    {
        return mRequestId;
    }


    /**
     * Returns request type.
     *
     * @return request type
     */
    public RequestType getRequestType()
    {
        return mRequestType;
    }

    public String getResponseString(Bundle bundle)
    {
        // The response text is read from the "data_response" key. It is null if the key is absent.
        return bundle.getString("data_response");
    }

    /**
     * Indicates whether request is canceling
     *
     */
    public boolean isCanceling()
    {
        return mCanceling;
    }

    public void onMetadataError(final Metadata.Error error)
    {
        Log.v(TAG, "onMetadataError()");

        // Cleared before the callback is posted, so a cancel() issued after the error does not
        // reach the controller.
        mRequestInProgress = false;

        post(new Runnable()
        {
            @Override
            public final void run()
            {
                // The listener is looked up when the runnable runs on the handler thread, not when
                // the error arrives.
                if (clientListenerOf(Request.this) != null)
                {
                    clientListenerOf(Request.this).onMetadataError(error);
                }
            }
        });
    }

    /**
     * The base only logs. Subclasses parse the bundle and post their own result.
     */
    public void onMetadataSuccess(Bundle bundle)
    {
        Log.v(TAG, "onMetadataSuccess()");
    }

    /**
     * Posts some action as Runnable.
     *
     * @param action
     *            action to be posted
     */
    public void post(final Runnable action)
    {
        // Null actions are ignored. mClientHandler stays null until executeAsync() or
        // executeAsyncBadRequest() has run.
        if (action != null)
        {
            mClientHandler.post(action);
        }
    }

    public void setFlightIdentifierAttris(FlightIdentifierAttrs flightIdentifierAttris)
    {
        mFilter.setFlightIdentifierAttris(flightIdentifierAttris);
    }


    public void setFrequentFlierTier(String frequentFlierTier)
    {
        mFilter.setFrequentFlierTier(frequentFlierTier);
    }


    public void setLanguage(String language)
    {
        mFilter.setLanguage(language);
    }


    public void setRequestCanceling(boolean canceling)
    {
        mCanceling = canceling;
    }


    public void setRequestId(String requestId)
    {
        mRequestId = requestId;
    }


    public void setRequestedFields(Set<String> requestedFields)
    {
        mFilter.setRequestedFields(requestedFields);
    }


    public void setSeatClass(String seatClass)
    {
        mFilter.setSeatClass(seatClass);
    }

    public MetadataRequestParcelable toParcelable()
    {
        // The filter is converted twice, once for this log line and once for the parcelable sent
        // below.
        Log.d(TAG, "MetadataFilterParcelable=" + mFilter.toParcelable().toString());

        return new MetadataRequestParcelable(mRequestType.getRequestTypeId(), mFilter.toParcelable());
    }
}
