package core.app.format;

import java.util.Locale;

/** A play time given in milliseconds as the player shows it: "1:02:05", or "2:05" under an hour. */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        long hours = seconds / 3600;
        return hours > 0
                ? String.format(Locale.ROOT, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.ROOT, "%d:%02d", seconds / 60, seconds % 60);
    }
}
