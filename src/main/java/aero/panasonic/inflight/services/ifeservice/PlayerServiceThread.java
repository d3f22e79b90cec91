package aero.panasonic.inflight.services.ifeservice;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;

/**
 * This class specifies the Thread that runs the MediaPlayerHandler looper
 * and holds the MediaPlayer registry.
 *
 */
class PlayerServiceThread implements Runnable {
    private static final String TAG = "aero.panasonic.inflight.services.ifeservice.isUiRunningTest";
    /**
     * Null until initInstance and again after deleteInstance, so getInstance can return null.
     */
    private static PlayerServiceThread instance;

    /* Media Registry to store returned media players details. */
    protected MediaPlayerRegistry registry = null;
    /**
     * Created inside run(), so it stays null until the thread has started and prepared its looper.
     */
    private MediaPlayerHandler handler = null;

    private PlayerServiceThread() {
        registry = new MediaPlayerRegistry();
    }

    /**
     * Purpose of Singleton:- This class implements a private static instance to
     * itself. There is no public constructor in this class to prevent it from
     * instantiating itself; instead there is a public getInstance method that
     * returns the static instance, always providing the same instance to all
     * callers.
     *
     *
     * @return the shared PlayerServiceThread instance.
     */
    public static PlayerServiceThread getInstance() {
        return instance;
    }

    /**
     * Deletes the instance.
     */
    public static void deleteInstance() {
        // Only drops the reference. The looper keeps running until stopLooper is called.
        instance = null;
    }

    /**
     * Initializes the instance.
     *
     * @param myHandler
     *            Handler, not used
     */
    public static void initInstance(final Handler myHandler) {
        // Repeated calls keep the existing instance. The handler argument is ignored.
        if (instance == null) {
            instance = new PlayerServiceThread();
        }
    }

    /**
     * Gets the Handler object for Message Passing.
     *
     * @return Handler Returns the Handler
     */
    public final Handler getHandler() {
        return handler;
    }

    /**
     * Stops the Looper thread.
     */
    public final void stopLooper() {
        // Requires run() to have created the handler first.
        handler.getLooper().quit();
    }

    @Override
    public void run() {
        Log.v(TAG, "MultiPlayerListManager Thread started");
        // Must precede creating the handler so it binds to this thread's looper. loop() then
        // blocks until stopLooper quits it.
        Looper.prepare();
        handler = new MediaPlayerHandler(this);
        Looper.loop();
    }
}
