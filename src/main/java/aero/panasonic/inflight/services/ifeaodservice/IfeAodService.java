/*
 * Runs an Android bound service that holds in-memory state for the app's local clients: a map of
 * media controller objects keyed by fragment id, a purchasable JSON bundle, a payment token and a
 * PPV token. Clients get the instance through LocalBinder and call its methods directly. Binding
 * also binds this service to the IFE service, which then sends logging packets to eventCallback,
 * keyed by this instance's hashCode. The PPV token is written to the private file inflight_ppv.txt
 * on a background thread by updatePpvToken() and read back by onCreate(). Foreground state is
 * tracked so that removing the last controller, or destroying the service, leaves the foreground.
 */
package aero.panasonic.inflight.services.ifeaodservice;

import aero.panasonic.inflight.services.ifeservice.aidl.IIfeServiceApi;
import aero.panasonic.inflight.services.ifeservice.aidl.IPacInternalEventCallback;
import aero.panasonic.inflight.services.log.PacInternalEventHelper;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.ServiceUtil;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service of the AOD application that keeps the registered media controllers,
 * the payment and PPV tokens and the purchasable bundle.
 */
public class IfeAodService extends Service {
    static final String TAG = IfeAodService.class.getSimpleName();

    public static final int MSG_REGISTER_MEDIAPLAYER_CLIENT = 1;
    public static final int MSG_UNREGISTER_MEDIAPLAYER_CLIENT = 2;
    public static final int MSG_GET_MEDIAPLAYER_CLIENT = 3;
    public static final int MSG_SET_MEDIAPLAYER_CLIENT = 4;
    public static final String MEDIAPLAYER_ID = "MediaPlayerFragmentId";

    /**
     * onBind() returns this same binder every time, so all bound clients reach this one instance
     * through getService().
     */
    private final IBinder binder = new LocalBinder();
    /**
     * Passed to the IFE service in onServiceConnected(); each packed string is handed to
     * PacInternalEventHelper.handleLoggingSet(), and connection resets are ignored.
     */
    private final IPacInternalEventCallback.Stub eventCallback = new IPacInternalEventCallback.Stub() {
        @Override
        public void onPacInternalEventUpdate(String packedData) throws RemoteException {
            Log.v(TAG, "onPacInternalEventUpdate() " + packedData);
            PacInternalEventHelper.handleLoggingSet(packedData);
        }

        @Override
        public void onConnectionReset() throws RemoteException {

        }
    };

    private IfeServiceConnection ifeConnection;



    /**
     * Keyed by fragment id; onDestroy() clears the map and sets it to null.
     */
    private Map<String, Object> mediaControllers = new HashMap<>();
    /**
     * Can be replaced, including by null, through setPurchasableBundle(), which is why
     * updatePaymentStatus() checks for null.
     */
    private JSONObject purchasableBundle = new JSONObject();
    /**
     * Both tokens start as empty strings, and getters return "" until a value is set or the PPV
     * token is restored from file.
     */
    private String mPaymentToken = "";
    private String mPpvToken = "";
    /**
     * Set once in onCreate(); startServiceInForeground() reuses it so that repeated calls update
     * the same notification.
     */
    private int notificationId;
    private boolean inForeground = false;

    protected static final String PAYMENT_STATUS = "payment_status";

    public static String AOD_SERVICE_ACTION = "aero.panasonic.inflight.aod.service";

    public IfeAodService() {
        new ArrayList<>();
    }

    /**
     * Static accessors let the anonymous Runnable threads read and write the PPV token of a given
     * instance; setPpvToken() returns the stored value.
     */
    public static String readPpvToken(IfeAodService svc) {
        return svc.mPpvToken;
    }

    public static IPacInternalEventCallback.Stub getEventCallback(IfeAodService svc) {
        return svc.eventCallback;
    }

    public static String setPpvToken(IfeAodService svc, String string) {
        svc.mPpvToken = string;
        return svc.mPpvToken;
    }


    /**
     * Returns null when no controller was registered under the id.
     */
    public Object getMediaController(String id) {
        Log.v(TAG, "Received get MediaController client: " + mediaControllers.get(id));
        return mediaControllers.get(id);
    }

    public String getPaymentToken() {
        return mPaymentToken;
    }

    public String getPpvToken(){
        return mPpvToken;
    }

    public JSONObject getPurchasableBundle() {
        Log.v(TAG, "Fetch purchasableBundle: ");
        return purchasableBundle;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binds to the IFE service on each onBind() call, using the connection created in
        // onCreate(), with flags that create the IFE service if needed and raise its priority.
        new ServiceUtil(getApplicationContext()).bindToIfeService(ifeConnection, Context.BIND_AUTO_CREATE | Context.BIND_ABOVE_CLIENT | Context.BIND_IMPORTANT);
        return binder;
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "onCreate: package: " + getApplicationContext().getPackageName().hashCode());

        // Host names are prepared only when running on a seatback device.
        if(ServiceUtil.isOnSeatback()){
            HostNameManager.prepare(this);
        }

        ifeConnection = new IfeServiceConnection();

        // Sum of two hash codes, which wraps on int overflow; for example 100 and 25 give 125.
        notificationId = hashCode() + getApplicationContext().getPackageName().hashCode();

        // Restore the PPV token saved by updatePpvToken()
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "populate token");
                InputStream fin = null;
                try {
                    fin = openFileInput("inflight_ppv.txt");
                    int c;
                    StringBuilder temp = new StringBuilder();
                    while ((c = fin.read()) != -1) {
                        // Each byte read becomes one char of the token.
                        temp.append(Character.toString((char) c));
                    }
                    fin.close();
                    IfeAodService.setPpvToken(IfeAodService.this, temp.toString() ) ;
                    Log.v(TAG, "populated ppv : " + IfeAodService.readPpvToken( IfeAodService.this));
                } catch (FileNotFoundException e){
                    Log.i(TAG, "FileNotFoundException: inflight_ppv.txt");
                }catch (IOException e){
                    Log.i(TAG, "IOException while reading: ");
                }finally {
                    if (fin != null) {
                        try{
                            fin.close();
                        } catch ( IOException e){
                            Log.i(TAG, "IOException while closing: inflight_ppv.txt");
                        }
                    }
                }
            }
        });
        thread.start();
    }



    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");

        // Drops all controller references before the service goes away.
        if (mediaControllers != null) {
            mediaControllers.clear();
            mediaControllers = null;
        }

        if (inForeground) {
            stopServiceFromForeground(true);
        }

        // Unsubscribes from IFE events first, while the remote interface is still held, then
        // unbinds; the IllegalArgumentException covers a service that onBind() never bound.
        if (ifeConnection != null) {
            ifeConnection.unbind();
            try {
                getApplicationContext().unbindService(ifeConnection);
            } catch (IllegalArgumentException e) {
                Log.i(TAG, "IFE service was not bound");
            }
        }
        ifeConnection = null;
    }

    public void registerMediaController(String fragId, Object mediaController) {
        Log.v(TAG, "Received register MediaController client : fragmentId " + fragId + ": mediaController obj " + mediaController);
        // Duplicate ids are ignored, so the first controller registered under an id stays until it
        // is unregistered.
        if( !mediaControllers.containsKey(fragId) )
            mediaControllers.put(fragId, mediaController);
    }

    public void setPurchasableBundle(JSONObject purchasableBundle) {
        Log.v(TAG, "Received purchasableBundle: " + purchasableBundle);
        this.purchasableBundle = purchasableBundle;
    }

    /**
     * Uses the media playback foreground type and returns the notification id so that the caller
     * can post updates under the same id.
     */
    public int startServiceInForeground(Notification notification) {
        Log.v(TAG, "Received startForeground: " + this.notificationId);

        inForeground = true;
        startForeground(notificationId, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);

        return this.notificationId;
    }

    public void stopServiceFromForeground(boolean removeNotification) {
        Log.v(TAG, "Received stopForeground: " + removeNotification);

        // The flag is cleared before stopping so that onDestroy() and unregisterMediaController()
        // do not stop the foreground twice.
        inForeground = false;
        stopForeground(removeNotification);
    }

    public void unregisterMediaController(String id) {
        Log.v(TAG, "Received unregister MediaController client");
        mediaControllers.remove(id);

        // Leaves the foreground and removes the notification once the last controller is gone, but
        // only when the service is in the foreground.
        if (mediaControllers.isEmpty() && inForeground) {
            stopServiceFromForeground(true);
        }
    }

    public void updatePaymentStatus(int paymentStatus) {
        Log.v(TAG, "Received updatePaymentStatus: " + paymentStatus);

        // Writes payment_status into the current bundle object in place, so a bundle already
        // returned by getPurchasableBundle() shows the change.
        try {
            if (purchasableBundle != null) {
                purchasableBundle.put(PAYMENT_STATUS, paymentStatus);
            }
        } catch (JSONException e) {
            Log.exception(e);
        }
    }

    public void updatePaymentToken(String paymentToken) {
        Log.v(TAG, "Received updatePaymentToken: ");
        mPaymentToken = paymentToken ;
    }

    /**
     * Updates the in-memory token at once, then persists it off the main thread.
     */
    public void updatePpvToken(String ppvToken) {
        Log.v(TAG, "Received updatePpvToken: ");
        mPpvToken = ppvToken;

        // Persist the PPV token so that onCreate() can restore it
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "updatePpv() : " + IfeAodService.readPpvToken(IfeAodService.this));
                OutputStream fOut = null;
                try {
                    // MODE_PRIVATE replaces the previous file contents, so the file holds only the
                    // latest token.
                    fOut = openFileOutput("inflight_ppv.txt", Context.MODE_PRIVATE);
                    // Reads the token when the thread runs rather than capturing the argument, so
                    // a quick series of updates writes the latest value; getBytes() uses the
                    // platform default charset.
                    fOut.write(IfeAodService.readPpvToken(IfeAodService.this).getBytes());
                    fOut.close();
                } catch (FileNotFoundException e){
                    Log.i(TAG, "FileNotFoundException: inflight_ppv.txt");
                }catch (IOException e){
                    Log.i(TAG, "IOException while reading: inflight_ppv.txt");
                }
            }
        });
        thread.start();
    }

    /**
     * Returns the enclosing service so that clients call its methods directly instead of sending
     * messages.
     */
    public class LocalBinder extends Binder {
        public IfeAodService getService() {
            return IfeAodService.this;
        }
    }

    /**
     * Holds the remote IFE interface between connect and unbind; this service's hashCode serves as
     * the client id for both registration and removal.
     */
    public final class IfeServiceConnection implements ServiceConnection {
        private IIfeServiceApi ifeService = null;

        /**
         * Sets the interface to null after unregistering, so a second unbind() call does nothing.
         */
        public final void unbind() {
            if (ifeService != null) {
                try {
                    ifeService.unsubscribeLoggingUpdateEvent(IfeAodService.this.hashCode());
                    ifeService.unregisterPacInternalEvent(IfeAodService.this.hashCode());
                } catch (RemoteException e) {
                    e.printStackTrace();
                    Log.e(TAG, "FlightDataServiceConnection.onServiceConnected() error!");
                }
                ifeService = null;
            }
        }


        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            Log.v(TAG, "IfeDataService.onRemoteServiceConnected(" + name + ")");

            // When the interface cannot be obtained, the method returns without registering, so no
            // events arrive.
            ifeService = IIfeServiceApi.Stub.asInterface(service);
            if (ifeService == null) {
                return;
            }
            Log.v(TAG, "bind to IfeRemoteService succeed");
            try {
                ifeService.registerPacInternalEvent(IfeAodService.this.hashCode(), eventCallback);
                ifeService.subscribeLoggingUpdateEvent(IfeAodService.this.hashCode());
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        /**
         * Drops the interface without unregistering, since the remote side is gone; a later
         * unbind() then skips the remote calls.
         */
        @Override
        public final void onServiceDisconnected(ComponentName name) {
            Log.v(TAG, "FlightDataEventController.onServiceDisconnected(" + name + ")");
            ifeService = null;
        }
    }
}
