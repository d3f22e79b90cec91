/*
 * A client call to sendAdLoggerRequest gets a fresh message id, builds a LogAdRequest from the
 * parcel, tags the Volley request with that id and submits it to the request queue. The id goes
 * back to the caller at once, before the server answers.
 */
package aero.panasonic.inflight.services.advertisementlogger;

import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.advertisementlogger.request.AdLoggerBaseRequest;
import aero.panasonic.inflight.services.advertisementlogger.request.LogAdRequest;
import aero.panasonic.inflight.services.data.fs.volley.RequestQueue;
import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.AdLoggerRequestParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.adlogger.IAdLoggerService;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.toolbox.StringRequest;

import android.content.Context;

import org.json.JSONObject;

/**
 * Service side of the advertisement logger: each impression is posted to the air server. The
 * outcome is only logged, since clients get no callback.
 */
public class AdLoggerService extends IAdLoggerService.Stub {
    private static final String TAG = "AdLoggerService";
    /**
     * Built by the first getInstance call; contexts passed to later calls are not used.
     */
    private static AdLoggerService INSTANCE = null;
    private final RequestQueue requestQueue;
    private volatile int requestId = 0;

    private AdLoggerService(Context context) {
        requestQueue = RequestQueue.getInstance(context, InFlightServices.INTERNAL);
    }

    public static synchronized AdLoggerService getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AdLoggerService(context);
        }
        return INSTANCE;
    }

    @Override
    public boolean isCompatible(int clientVersion, int clientId) {
        // Every client version and id is accepted.
        return true;
    }

    @Override
    public String sendAdLoggerRequest(final int clientId, AdLoggerRequestParcelable parcel) {
        final String messageId;
        // volatile alone does not make ++ atomic; the lock keeps two binder threads from getting
        // the same id, which runs "AdLoggerService0", "AdLoggerService1" and so on.
        synchronized (this) {
            messageId = TAG + requestId++;
        }
        StringRequest request = new LogAdRequest(parcel).setAdLoggedListener(new AdLoggerBaseRequest.AdLoggedListener() {
            @Override
            public void onAdLogged(JSONObject response) {
                Log.v(TAG, "ad logged: " + messageId);
            }

            @Override
            public void onError(int errorCode) {
                Log.e(TAG, "ad log " + messageId + " failed: " + errorCode);
            }
        }).getRequest();
        // The Volley tag is the same id the caller gets back, so the request can be matched to
        // that caller.
        request.setTag(messageId);
        requestQueue.submitRequest(request);
        return messageId;
    }
}
