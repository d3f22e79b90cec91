/*
 * Base for asynchronous metadata requests that a controller carries out for a client. executeAsync
 * captures a Handler for the calling thread, marks the request in progress and hands itself to the
 * controller. Results come back through onMetadataSuccess or onMetadataError, and post relays
 * listener calls to the captured Handler. The in-progress flag links cancel, executeAsync and
 * onMetadataError, so a second executeAsync first cancels the running one. Filter setters forward
 * to the filter, which toParcelable packs together with the request type id.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataRequestParcelable;
import aero.panasonic.inflight.services.metadata.FlightIdentifierAttrs;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import aero.panasonic.inflight.services.utils.DebugLog;

abstract class Request<FilterType extends FilterBase, ListenerType extends ImageFetcher.Listener>
{
    private static final String TAG = Request.class.getSimpleName();
    protected RequestType mRequestType;
    protected String mRequestId;
    protected FilterType mFilter;
    protected ListenerType mClientListener;
    protected ImageFetcherController mController;
    protected Handler mClientHandler;
    /**
     * Java thread ids are positive, so -1 never matches and the first executeAsync always creates
     * the handler.
     */
    protected long mCurrentThreadId = -1;
    protected boolean mRequestInProgress = false;
    protected boolean mCanceling = false;
    public Request(ImageFetcherController controller, RequestType requestType, FilterType filter, ListenerType clientListener)
    {
        mController = controller;
        mRequestType = requestType;
        mClientListener = clientListener;
        mFilter = filter;
    }

    /**
     * Setter method used for the cancellation process.
     * It only sets the flag, calling this method has no effect on the request itself.
     */
    public final void setCanceling(boolean canceling)
    {
        mCanceling = canceling;
    }

    /**
     * Reaches the controller only while a request is in progress; otherwise, and on any repeated
     * call, it just logs.
     */
    public void cancel()
    {
        Log.v(TAG, "cancel()");
        if (mRequestInProgress)
        {
            DebugLog.logMessage(new StringBuilder("Canceling request: "), mRequestId, "RequestBase");
            mController.cancelRequest(this);
            mRequestInProgress = false;
        }
    }

    @Override
    public boolean equals(Object o)
    {
        // Identity equality, so two requests with identical filters and listeners are never equal.
        return this == o;
    }

    public void executeAsync()
    {
        Log.v(TAG, "executeAsync()");
        if (mRequestInProgress)
        {
            cancel();
        }

        // The handler is rebuilt only when executeAsync runs on a different thread than last time,
        // so results go back to whichever thread most recently started the request.
        if (Thread.currentThread().getId() != mCurrentThreadId)
        {
            // A Handler needs a Looper, so a thread without one, such as a plain worker thread,
            // falls back to the main looper.
            mClientHandler = new Handler(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
            mCurrentThreadId = Thread.currentThread().getId();
        }

        // Set before the hand-off so that a cancel, or a repeated executeAsync, during execution
        // reaches the controller.
        mRequestInProgress = true;
        mController.executeRequest(this);
    }

    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        mClientListener = null;
    }

    /**
     * Only logs here; subclasses override it to unpack the bundle, as RequestImage does.
     */
    public void onMetadataSuccess(Bundle bundle)
    {
        Log.v(TAG, "onMetadataSuccess()");
    }

    /**
     * Helper method to post some code on the client requester's thread.
     *
     * @param runnable The code to run.
     */
    public void post(Runnable runnable)
    {
        // mClientHandler is assigned only by executeAsync, so that call must come first. A null
        // runnable is ignored.
        if (runnable != null)
        {
            mClientHandler.post(runnable);
        }
    }

    public void setFlightIdentifierAttris(FlightIdentifierAttrs attrs)
    {
        mFilter.setFlightIdentifierAttris(attrs);
    }

    public final void onMetadataError(ImageFetcher.Error error)
    {
        Log.v(TAG, "onMetadataError()");
        // Cleared before posting so that a later cancel does not reach the controller for a
        // request that already failed.
        mRequestInProgress = false;
        post(() -> {
            // The listener is checked when the runnable runs on the client thread, not when it is
            // posted.
            if (mClientListener != null)
            {
                mClientListener.onImageError(error);
            }
        });
    }

    public final void setRequestId(String requestId)
    {
        mRequestId = requestId;
    }

    public void setLanguage(String language)
    {
        mFilter.setLanguage(language);
    }

    public final String getRequestId()
    {
        return mRequestId;
    }

    public void setRequestedFields(String requestedFields)
    {
        mFilter.setRequestedFields(requestedFields);
    }

    /**
     * Used for cancellation process. You can use this method to check whether the request has been cancelled.
     *
     * @return True means the request is in cancellation.
     */
    public final boolean isCanceling()
    {
        return mCanceling;
    }

    public MetadataRequestParcelable toParcelable()
    {
        // Pairs the request type id with the filter's own parcelable form.
        return new MetadataRequestParcelable(mRequestType.getRequestTypeId(), mFilter.toParcelable());
    }
}
