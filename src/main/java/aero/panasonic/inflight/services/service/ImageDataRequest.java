/*
 * Volley image request that decodes images at full size as RGB_565 and, besides the normal
 * listener, reports each outcome to a RequestInfo callback. Failures are mapped to a DataError and
 * successes carry the Bitmap. Both are wrapped in a ResponseRunnable that DirectExecutor runs at
 * once on the delivering thread. Afterwards onRequestFinished is called on the component
 * registered for the callback's service type.
 */
package aero.panasonic.inflight.services.service;

import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import android.graphics.Bitmap;

import java.util.concurrent.Executor;

import aero.panasonic.inflight.services.utils.DebugLog;

class ImageDataRequest extends ImageRequest {

    private static String TAG = "getFilePath";
    private String cacheKey = null;
    private RequestInfo callback = null;
    private Response.Listener<Bitmap> listener = null;

    public ImageDataRequest(String url, Response.Listener<Bitmap> listener, Response.ErrorListener errorListener) {
        super(url, listener, 0, 0, Bitmap.Config.RGB_565, errorListener);
        // The key is read once from Volley's default at construction, and getCacheKey returns it
        // unchanged.
        this.cacheKey = super.getCacheKey();
        this.listener = listener;
    }

    @Override
    public String getCacheKey() {
        return cacheKey;
    }

    public final void setCallback(RequestInfo cb) {
        this.callback = cb;
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
        if(error != null) {
            DataError dataError = DataError.DATA_ERROR_SERVICE_NOT_FOUND;
            // The checks run in order. A 400 status gives REQUIRED_FIELD_MISSING, and a timeout,
            // network, server or no-connection error gives SERVER_ERROR. Anything else stays
            // SERVICE_NOT_FOUND.
            if(error.networkResponse != null && error.networkResponse.statusCode == 400) {
                dataError = DataError.DATA_ERROR_REQUIRED_FIELD_MISSING;
            }
            else if(error instanceof TimeoutError || error instanceof NetworkError || error instanceof ServerError || error instanceof NoConnectionError) {
                dataError = DataError.DATA_ERROR_SERVER_ERROR;
            }
            new ImageDataRequest.DirectExecutor().execute(new ResponseRunnable(callback, dataError));
            // setCallback must have been called before an error arrives, because callback is
            // dereferenced here without a check.
            ServiceComponent instance =  (ServiceComponent) ComponentRegistry.getInstance().getComponent(this.callback.getServiceType());
            if(instance != null) instance.onRequestFinished(this.callback);
        }
    }


    @Override
    public void deliverResponse(Bitmap bitmap) {
        this.listener.onResponse(bitmap);
        DebugLog.logAppended(new StringBuilder("get Cache Key for Image "), this.cacheKey, TAG);
        // Success is forwarded only when a callback is set and the bitmap is non-null. The plain
        // listener has already received the bitmap either way.
        if(callback != null && bitmap != null) {
            Log.v(TAG, "Posting Bitmap Response to DataResponseController: " + bitmap.getWidth() + " X " + bitmap.getHeight());
            new ImageDataRequest.DirectExecutor().execute(new ResponseRunnable(callback, bitmap));
            ServiceComponent instance =  (ServiceComponent) ComponentRegistry.getInstance().getComponent(this.callback.getServiceType());
            if(instance != null) instance.onRequestFinished(this.callback);
        }
    }

    public final static class DirectExecutor implements Executor {

        private DirectExecutor() {}

        @Override
        public final void execute(Runnable runnable) {
            runnable.run();
        }
    }
}
