package aero.panasonic.inflight.services.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Calendar;

/**
 *
 * <p>
 * Log</p>
 *
 */
public class Log {
    /**
     *
     * <p>
     * Different levels of log messages.</p>
     *
     */
    public enum LOG_LEVEL {
        VERBOSE,
        DEBUG,
        INFO,
        WARNING,
        ERROR
    }

    private static Calendar calendar;

    private static File logFile;

    private static final LOG_LEVEL DEFAULT_LEVEL = LOG_LEVEL.VERBOSE;

    /**
     * The level starts at ERROR even though getDefaultLogLevel reports VERBOSE. Only setLogLevel
     * changes it.
     */
    private static LOG_LEVEL level = LOG_LEVEL.ERROR;

    /* Longest message chunk passed to the system log */
    private static int maxLength = 3500;

    private static String portalVersion;

    private static BufferedWriter writer;

    /**
     * <p>
     * Append the given text into the log file.</p>
     *
     * @param text
     *            The text message.
     */
    public static synchronized void appendLog(String text) {
        // The file is chosen once, on the first call, from the date at that moment. Later calls
        // keep writing to it even after the date changes.
        if (logFile == null) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/Download/Vendor/");

            /* "Download/Vendor" directory is available or has been created */
            if (dir.mkdirs() || dir.isDirectory()) {
                if (calendar == null) {
                    calendar = Calendar.getInstance();
                }
                // Calendar.MONTH counts from 0, hence the +1, e.g. index 2 is written as 3. Day
                // and month are not zero-padded.
                logFile = new File(Environment.getExternalStorageDirectory() + "/Download/Vendor/vendor_log" + calendar.get(Calendar.DATE)
                        + "_" + (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.YEAR) + ".txt");

                if (!logFile.exists()) {
                    try {
                        logFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (logFile == null) {
            return;
        }

        try {
            if(writer==null){
                // The writer is opened once per process without append mode, so an existing file
                // of the same name is truncated on the first write.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile), "UTF-8"));
            }
            writer.append(text);
            writer.newLine();
            // Flushing after every line puts each entry in the file without any close call.
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * Sends a {@link Log} message.</p>
     *
     * @param tag Used to identify the source of a log message. It usually identifies the
     *            class or activity where the log call occurs. This value may be null.
     * @param msg The message you would like logged. This value may be null.
     */
    public static void d(String tag, String msg) {
        // A message passes when the current level's ordinal is at most the message's level. With
        // the starting level ERROR, only e and exception pass.
        if ((level.ordinal() <= LOG_LEVEL.DEBUG.ordinal())) {
            print(android.util.Log.DEBUG, tag, msg);
        }
    }

    /**
     * <p>
     * Sends a {@link Log} message. LOG_LEVEL = ERROR</p>
     *
     * @param tag Used to identify the source of a log message. It usually identifies the
     *            class or activity where the log call occurs. This value may be null.
     * @param msg The message you would like logged. This value may be null.
     */
    public static void e(String tag, String msg) {
        if (level.ordinal() <= LOG_LEVEL.ERROR.ordinal()) {
            print(android.util.Log.ERROR, tag, msg);
        }
    }

    /**
    *
    * <p>
    * To exception logs using as source the exception class</p>
    * <p>
     * Sends a {@link Log} message. LOG_LEVEL = ERROR</p>
     *
    * @param e exception.
    */
    public static void exception(Exception e) {
        if (level.ordinal() <= LOG_LEVEL.ERROR.ordinal()) {
            // Below ERROR the stack trace goes to standard error. At ERROR only the class name, as
            // tag, and the message are printed, and + "" turns a null message into "null".
            if (level.ordinal() < LOG_LEVEL.ERROR.ordinal()) {
                e.printStackTrace();
            } else {
                print(android.util.Log.ERROR, e.getClass().getSimpleName(), e.getMessage() + "");
            }
        }
    }

    /**
     * <p>
     * Returns the default log level.</p>
     *
     * @return VERBOSE
     */
    public static LOG_LEVEL getDefaultLogLevel() {
        return DEFAULT_LEVEL;
    }

    /**
     * <p>
     * Returns the current log level.</p>
     *
     * @return The current log level.
     */
    public static LOG_LEVEL getLogLevel() {
        return level;
    }

    /**
     * <p>
     * Sends a {@link Log} message. LOG_LEVEL = INFO</p>
     *
     * @param tag Used to identify the source of a log message. It usually identifies the
     *            class or activity where the log call occurs. This value may be null.
     * @param msg The message you would like logged. This value may be null.
     */
    public static void i(String tag, String msg) {
        if (level.ordinal() <= LOG_LEVEL.INFO.ordinal()) {
            print(android.util.Log.INFO, tag, msg);
        }
    }

    /**
     * Because printIfError drops everything but ERROR, d, i, v and w produce no output at any
     * level, although long messages are still split first.
     */
    private static void print(int severity, String tag, String msg) {
        if (msg == null) {
            // The message passed to v is "tag, null", which is non-null, so this does not recurse.
            // Nothing else is printed for a null message.
            v("truncateLog: ", tag + ", " + msg);
        }

        if (msg != null) {

            if (msg.length() > maxLength) {
                // Chunks are maxLength characters. Example: 8000 characters give maxLoop 2 and
                // chunks 0–3500, 3500–7000 and 7000–8000. An exact multiple such as 7000 ends with
                // an empty chunk.
                int maxLoop = (msg.length() / maxLength);

                for (int incr = 0; incr <= maxLoop; incr++) {
                    int start = incr * maxLength;
                    int end = (incr + 1) * maxLength;

                    if ((start >= msg.length()) || (end > msg.length())) {
                        printIfError(severity, tag, msg.substring(start, msg.length()));
                    } else {
                        printIfError(severity, tag, msg.substring(start, end));
                    }
                }
            } else {
                printIfError(severity, tag, msg);
            }
        }
    }

    /* Only error messages reach the system log */
    private static void printIfError(int severity, String tag, String msg) {
        if (severity != android.util.Log.ERROR) {
            return;
        }
        android.util.Log.e(tag, msg);
    }

    /**
     * <p>
     * Sets the current log level.</p>
     *
     * @param currentLogLevel The value of the new log level.
     */
    public static void setLogLevel(LOG_LEVEL currentLogLevel) {
        // This line is logged under the old level, before the change applies.
        v("Log", "setLogLevel(): " + currentLogLevel);
        level = currentLogLevel;
    }

    /**
     * <p>
     * Sets the current portal version.</p>
     *
     * @param version The value of the new portal version.
     */
    public static void setPortalVersion(String version) {
        Log.portalVersion = version;
        // This message only passes the level check at DEBUG or below, and printIfError then drops
        // it because it is not an ERROR message.
        Log.d("ShellAppV1 Log", "PORTAL VERSION: " + Log.portalVersion);
    }

    /**
     * <p>
     * Sends a {@link Log} message. LOG_LEVEL = VERBOSE</p>
     *
     * @param tag Used to identify the source of a log message. It usually identifies the
     *            class or activity where the log call occurs. This value may be null.
     * @param msg The message you would like logged. This value may be null.
     */
    public static void v(String tag, String msg) {
        if (level.ordinal() <= LOG_LEVEL.VERBOSE.ordinal()) {
            print(android.util.Log.VERBOSE, tag, msg);
        }
    }

    /**
     * <p>
     * Sends a {@link Log} message. LOG_LEVEL = WARNING</p>
     *
     * @param tag Used to identify the source of a log message. It usually identifies the
     *            class or activity where the log call occurs. This value may be null.
     * @param msg The message you would like logged. This value may be null.
     */
    public static void w(String tag, String msg) {
        if (level.ordinal() <= LOG_LEVEL.WARNING.ordinal()) {
            print(android.util.Log.WARN, tag, msg);
        }
    }
}
