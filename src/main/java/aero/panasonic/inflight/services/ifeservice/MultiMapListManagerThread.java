/*
 * A lazily created singleton Runnable that hosts the looper thread for MultiMapListManagerHandler.
 * It also holds the FlightMapImageEventManager, which the handler reads through
 * mFlightMapImageEventManager. Call initInstance first, then run getInstance() on a thread. Only
 * after that may getHandler or getLooper be used, because the handler exists only once run has
 * created it.
 */
package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;

/**
 * MultiMapListManager Thread
 */
public class MultiMapListManagerThread implements Runnable {
    private static final String TAG = MultiMapListManagerThread.class.getName();
    private static MultiMapListManagerThread instance;
    protected FlightMapImageEventManager mFlightMapImageEventManager = null;
    private MultiMapListManagerHandler handler = null;

    private MultiMapListManagerThread() {
        // Get instance, creating it if needed
        mFlightMapImageEventManager = FlightMapImageEventManager.getInstance();
        if (null == mFlightMapImageEventManager) {
            FlightMapImageEventManager.initInstance();
            mFlightMapImageEventManager = FlightMapImageEventManager.getInstance();
        }

    }

    /**
     * Only the first call creates the instance; later calls keep it.
     */
    public static synchronized void initInstance(Handler handler) {
        if (instance == null) {
            instance = new MultiMapListManagerThread();
        }
    }

    /**
     * Only clears the reference; a running looper keeps going until stopLooper is called on the
     * old instance.
     */
    public static void deleteInstance() {
        instance = null;
    }

    public static synchronized MultiMapListManagerThread getInstance() {
        return instance;
    }

    public Handler getHandler() {
        Log.v(TAG, "Getting MultiMapListManager Handler :" + handler);
        return handler;
    }

    /**
     * Throws NullPointerException if called before run has created the handler.
     */
    public Looper getLooper() {
        return handler.getLooper();
    }

    @Override
    public void run() {

        Log.v(TAG, "MultiMapListManager Thread started");
        // prepare must come before the handler is built so the handler binds to this thread's
        // looper. loop then blocks until stopLooper quits it.
        Looper.prepare();
        handler = new MultiMapListManagerHandler(this);
        Log.v(TAG, "MultiMapListManager Handler :" + handler);
        Looper.loop();
    }


    public void stopLooper() {
        if (handler != null && handler.getLooper() != null) {
            handler.getLooper().quit();
        }
    }
}
