package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.utils.Log;

/**
 * <h1>{@link OsPauseMonitor} defines the variable pausedByOs which tracks the pause by os state of Media Player .</h1>
 * <p>
 * <b>Note:</b> Initially  pausedByOs variable will be initialized to false.<br>
 * Updated status will be set in to variable through setter as and when a new status arrives.<br>
 * To get the current pause by os state use isPausedByOS.
 * </p>
 */
class OsPauseMonitor {
    private static final String LOG_TAG = "getStreamFormats";
    private boolean pausedByOs;
    private static volatile Object LOCK = new Object();

    /**
     * Instantiates a new pause by OS state.
     */
    public OsPauseMonitor() {
        // The initial value is written under the shared lock so readers on other threads see it
        // through the same monitor.
        synchronized (LOCK) {
            pausedByOs = false;
        }
    }

    /**
     * <p>
     * Method used to check whether Media Player is paused by OS or not.
     * </p>
     *
     * @return true, if is paused by OS.
     */
    public boolean isPausedByOS() {
        boolean isPausedByOs;
        synchronized (LOCK) {
            isPausedByOs = pausedByOs;
        }
        return isPausedByOs;
    }

    /**
     * <p>
     * Method used to set Media Player pause state by OS.
     * </p>
     *
     * @param pausedByOs the new paused by OS
     */
    public void setPausedByOS(boolean pausedByOs) {
        synchronized (LOCK) {
            // Logging inside the lock keeps the old and new values in the message consistent when
            // setters race. LOCK is static, so all instances serialize on it.
            Log.d(LOG_TAG, "Setting pause by OS state from: " + this.pausedByOs + " to :" + pausedByOs);
            this.pausedByOs = pausedByOs;
        }
    }
}
