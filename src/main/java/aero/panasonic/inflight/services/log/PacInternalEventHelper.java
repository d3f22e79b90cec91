package aero.panasonic.inflight.services.log;

import aero.panasonic.inflight.services.utils.Log;

import android.os.Handler;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies log level changes and can revert to the default level after a timeout. At most one
 * revert timer is pending at a time.
 */
public class PacInternalEventHelper
{
    private static final String TAG = PacInternalEventHelper.class.getSimpleName();
    private static Timer scheduledTimer = null;

    private static Log.LOG_LEVEL currentLogLevel = Log.getLogLevel();

    /**
     * Set only by handleLoggingSet but also read by setCurrentLogLevel, so that method reuses the
     * last timeout received.
     */
    private static long timeout = 0; // log level timeout in milliseconds

    public static Timer setTimer(Timer timer) {
        scheduledTimer = timer;
        return scheduledTimer;
    }

    public static Log.LOG_LEVEL getCurrentLogLevel() {
        return currentLogLevel;
    }


    /**
     * Changes only Log's level. currentLogLevel is updated by handleLoggingSet alone.
     */
    public static synchronized void setCurrentLogLevel(final Log.LOG_LEVEL level) {
        Log.v(TAG, "PacInternalEventHelper.setCurrentLogLevel() " + level.name());

        //  Handler on the UI thread
        final Handler handler = new Handler(Looper.getMainLooper());

        try {
            //  Set the internal Log.LOG_LEVEL for the app
            Log.setLogLevel(level);
            //  Notify about the level change on the UI thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PacInternalEventHelper.onLogLevelChanged();
                }
            });
            scheduleRevert();
        } catch (Exception e) {
            Log.exception(e);
        }
    }

    /**
     * Cancels a pending revert, then schedules a new one after timeout; a timeout of 0 keeps the
     * level until the next change. Cancelling first means only the newest change can revert, and
     * a task whose timer was replaced returns without touching the level. The task runs on the
     * Timer's own thread, not the UI thread, and does not touch currentLogLevel.
     */
    private static void scheduleRevert() {
        if (scheduledTimer != null) {
            scheduledTimer.cancel();
            scheduledTimer = null;
        }

        if (timeout > 0) {
            final Timer timer = new Timer();
            scheduledTimer = timer;

            TimerTask scheduledTask = new TimerTask() {
                @Override
                public void run() {
                    synchronized (PacInternalEventHelper.class) {
                        if (scheduledTimer != timer) {
                            return;
                        }
                        Log.setLogLevel(Log.getDefaultLogLevel());
                        PacInternalEventHelper.onLogLevelChanged();
                        setTimer(null);
                    }
                }
            };

            // Schedule the task to run at a future time
            scheduledTimer.schedule(scheduledTask, timeout);
        }
    }

    public static void onLogLevelChanged() {

    }

    public static synchronized void handleLoggingSet(final String eventPayload)
    {
        // eventPayload must not be null.
        Log.v(TAG, "PacInternalEventHelper.handleLoggingSet() " + eventPayload.toString());

        //  Handler on the UI thread
        final Handler handler = new Handler(Looper.getMainLooper());

        try {

            // The payload must hold a "data" object. Without one, dataObj is null and the next
            // line throws.
            JSONObject dataObj = new JSONObject(eventPayload).optJSONObject("data");

            String log_level = dataObj.optString("level", Log.getDefaultLogLevel().name());
            // The timeout arrives in minutes, for example 5 becomes 5 * 60 * 1000 = 300000 ms.
            timeout = (dataObj.optLong("timeout", 0)) * 60 * 1000;
            //  Set the internal Log.LOG_LEVEL for the app
            final Log.LOG_LEVEL level;

            // Names match ignoring case. "critical" keeps the current level, and any unknown name
            // falls back to the default level.
            if ("critical".equalsIgnoreCase(log_level)) {
                //  Leave as is
                level = Log.getLogLevel();
            } else if ("error".equalsIgnoreCase(log_level)) {
                level = Log.LOG_LEVEL.ERROR;
            } else if ("warn".equalsIgnoreCase(log_level)) {
                level = Log.LOG_LEVEL.WARNING;
            } else if ("info".equalsIgnoreCase(log_level)) {
                level = Log.LOG_LEVEL.INFO;
            } else if ("debug".equalsIgnoreCase(log_level)) {
                level = Log.LOG_LEVEL.DEBUG;
            } else if ("trace".equalsIgnoreCase(log_level)) {
                level = Log.LOG_LEVEL.VERBOSE;
            } else {
                level = Log.getDefaultLogLevel();
            }

            currentLogLevel = level;
            Log.setLogLevel(level);

            //  Notify about the level change on the UI thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PacInternalEventHelper.onLogLevelChanged();
                }
            });

            scheduleRevert();
        } catch(final JSONException e)
        {
            Log.exception(e);
        }
    }
}
