/*
 * Builds a logcat command that dumps the current log buffer for one tag at or above a priority,
 * and runs it through CommandExecutor to return the text.
 */
package aero.panasonic.inflight.services.log;

public class LogcatHelper {
    private static final String TAG = "LogcatHelper";

    private String filter;
    private Priority priority;

    public LogcatHelper() {
        this("", Priority.V);
    }

    private LogcatHelper(String filterName, Priority priorityLevel) {
        filter = filterName;
        priority = priorityLevel;
    }

    public String generateLog() {
        // Example: filter "Net" with priority W gives "logcat -d -v threadtime -s Net:W". -d dumps
        // and exits, so execute returns, and -s silences all other tags.
        String commandLine = "logcat -d -v threadtime -s " + filter + ":" + priority.name();
        CommandExecutor executor = new CommandExecutor();
        executor.setCommandLine(commandLine);
        String fullLog = executor.execute();

        return fullLog;
    }

    public void setFilter(String filterName) {
        "setFilter() filter: ".concat(String.valueOf(filterName));
        filter = filterName;
    }

    public void setPriority(Priority priorityLevel) {
        "setPriority() priority: ".concat(String.valueOf(priorityLevel));
        priority = priorityLevel;
    }

    /**
     * Each name is a logcat priority letter and goes into the command through name().
     */
    public enum Priority {
        V, // Verbose
        D, // Debug
        I, // Info
        W, // Warn
        E  // Error
    }

}
