package app.core.util;

import android.text.Spannable;
import android.text.SpannableString;

import org.apache.commons.lang3.StringUtils;

/** The in-flight screens' text: media titles, running times and analytics paths. */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static Spannable formatTitle(String title) {
        return new SpannableString(title);
    }

    /** A running time given in minutes, e.g. "96" as "1h 36m"; null when there is none. */
    public static String formatDuration(String minutes) {
        if (minutes == null || !minutes.trim().matches("\\d+")) {
            return null;
        }
        int total = Integer.parseInt(minutes.trim());
        return total < 60 ? total + "m" : (total / 60) + "h " + (total % 60) + "m";
    }

    /** The parts that have text, joined by colons, e.g. "ifec:movies:Drama:Up". */
    public static String buildPath(String... parts) {
        StringBuilder path = new StringBuilder();
        for (String part : parts) {
            if (StringUtils.isNotBlank(part)) {
                path.append(path.length() == 0 ? "" : ":").append(part);
            }
        }
        return path.toString();
    }
}
