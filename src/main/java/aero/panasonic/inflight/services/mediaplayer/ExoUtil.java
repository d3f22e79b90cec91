/*
 * Static helpers for display text: buildTrackName turns a media Format into a comma-joined label,
 * and the rest format numbers and byte counts and check language codes. buildTrackName picks one
 * of three layouts by sample MIME type (video, audio, anything else) and builds each one through
 * joinParts from fields that are skipped when unset (-1, null or empty). When nothing is left it
 * falls back to "unknown". The class holds no state and its private constructor stops
 * instantiation.
 */
package aero.panasonic.inflight.services.mediaplayer;

import androidx.media3.common.Format;
import androidx.media3.common.MimeTypes;
import aero.panasonic.inflight.services.utils.Log;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.regex.Pattern;

public class ExoUtil {
    private static final String TAG = ExoUtil.class.getSimpleName();

    private static String formatBitrate(Format format) {
        // Gives megabits with two decimals, e.g. 2500000 gives "2.50Mbit"; an unset bitrate (-1)
        // gives an empty string that joinParts then drops.
        return format.bitrate == -1 ? "" : String.format(Locale.US, "%.2fMbit", new Object[]{Float.valueOf(((float) format.bitrate) / 1000000.0f)});
    }

    private static String joinParts(String first, String second) {
        // Adds ", " only when both sides are non-empty, so an empty part leaves no stray
        // separator: ("", "a") gives "a" and ("a", "b") gives "a, b".
        return first.length() == 0 ? second : second.length() == 0 ? first : new StringBuilder().append(first).append(", ").append(second).toString();
    }

    public static String buildTrackName(Format format) {
        String sb;
        String sb2;
        if (MimeTypes.isVideo(format.sampleMimeType)) {
            // The id label is built before the null check and would read "id:null" for a missing
            // id, so it is only used when the id is non-null.
            sb2 = new StringBuilder().append("id:").append(format.id).toString();
            String s = format.width == -1 || format.height == -1 ? "" : new StringBuilder().append(format.width).append("x").append(format.height).toString();
            StringBuilder stringBuilder = new StringBuilder();
            if (format.id == null) {
                sb = "";
            } else {
                sb = sb2;
            }
            // Video order is size, bitrate, id, MIME type: 1280x720 at 2500000 with id "1" and
            // "video/avc" gives "1280x720, 2.50Mbit, id:1, video/avc". Size appears only when both
            // width and height are set.
            sb2 = joinParts(joinParts(s, formatBitrate(format)), stringBuilder.append(sb).toString());
            String s2 = format.sampleMimeType;
            stringBuilder = new StringBuilder();
            if (s2 == null) {
                s2 = "";
            }
            sb = joinParts(sb2, stringBuilder.append(s2).toString());
        } else if (MimeTypes.isAudio(format.sampleMimeType)) {
            sb2 = new StringBuilder().append("id:").append(format.id).toString();
            StringBuilder stringBuilder2 = new StringBuilder();
            // The undetermined code "und" is treated like an empty language and left out.
            if (TextUtils.isEmpty(format.language) || "und".equals(format.language)) {
                sb = "";
            } else {
                sb = format.language;
            }
            // Channels and sample rate appear together or not at all: language "en", 2 channels
            // and 48000 Hz give "en, 2ch, 48000Hz", followed by bitrate, id and MIME type.
            String s3 = joinParts(sb, (format.channelCount == -1 || format.sampleRate == -1) ? "" : new StringBuilder().append(format.channelCount).append("ch, ").append(format.sampleRate).append("Hz").toString());
            StringBuilder stringBuilder3 = new StringBuilder();
            if (format.id == null) {
                sb = "";
            } else {
                sb = sb2;
            }
            String s4 = joinParts(joinParts(s3, formatBitrate(format)), stringBuilder3.append(sb).toString());
            sb = format.sampleMimeType;
            sb = joinParts(s4, new StringBuilder().append(sb != null ? sb : "").toString());
        } else {
            sb2 = new StringBuilder().append("id:").append(format.id).toString();
            StringBuilder stringBuilder4 = new StringBuilder();
            if (TextUtils.isEmpty(format.language) || "und".equals(format.language)) {
                sb = "";
            } else {
                sb = format.language;
            }
            // Non-audio, non-video tracks get only language, bitrate, id and MIME type, with no
            // size or channel part.
            sb2 = joinParts(joinParts(stringBuilder4.append(sb).toString(), formatBitrate(format)), format.id == null ? "" : sb2);
            sb = format.sampleMimeType;
            sb = joinParts(sb2, new StringBuilder().append(sb != null ? sb : "").toString());
        }
        // Only when every part is empty, e.g. no MIME type, id, bitrate or language, is "unknown"
        // returned.
        return sb.length() == 0 ? "unknown" : sb;
    }

    private ExoUtil() {
    }

    public static boolean isCCFormat(Format format) {
        // Returns false whatever the format.
        return false;
    }

    public static String getFormattedDouble(double value, int decimalPrecision) {
        // Precision 0 or 1 gives pattern "#0.0", 2 gives "#0.00" and anything above 2 gives
        // "#0.000"; (3.14159, 2) gives "3.14". The decimal separator follows the default locale.
        return new DecimalFormat(new StringBuilder().append("#0.").append(decimalPrecision <= 1 ? "0" : decimalPrecision == 2 ? "00" : "000").toString()).format(value);
    }

    public static String humanReadableByteCount(long bytes, boolean si) {
        return humanReadableByteCount(bytes, si, false);
    }

    public static String humanReadableByteCount(long bytes, boolean si, boolean isBit) {
        int unit = si ? 1000 : 1024;
        // Counts below one unit, including negative ones, are printed raw, e.g. 512 gives "512 B".
        if (bytes < ((long) unit)) {
            return new StringBuilder().append(bytes).append(isBit ? " b" : " B").toString();
        }
        // exp is the largest power of the unit not above bytes: 1536 with si false gives exp 1,
        // prefix "Ki" and "1.5 KiB"; with si true it gives "1.5 kB". Formatting uses the default
        // locale.
        int exp = (int) (Math.log((double) bytes) / Math.log((double) unit));
        String pre = new StringBuilder().append((si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)).append(si ? "" : "i").toString();
        return isBit ? String.format("%.1f %sb", new Object[]{Double.valueOf(((double) bytes) / Math.pow((double) unit, (double) exp)), pre}) : String.format("%.1f %sB", new Object[]{Double.valueOf(((double) bytes) / Math.pow((double) unit, (double) exp)), pre});
    }

    public static boolean isValidSubtitleSoundtrackCode(String lang) {
        // A missing code counts as valid
        if (lang == null || lang.isEmpty() || lang.equalsIgnoreCase("null")) {
            return true;
        }
        Locale loc = null;
        try {
            // A code is accepted when Locale knows an ISO-3 form for it, e.g. "en"; an unknown
            // code makes getISO3Language throw and falls through to the digit check.
            loc = new Locale(lang);
        } catch (Exception e) {
        }
        if (loc != null) {
            try {
                loc.getISO3Language();
                return true;
            } catch (MissingResourceException | NullPointerException e2) {
                // not a known language code; try the two-digit form below
            }
        }
        // Exactly two digits, such as "01", also pass; anything else is logged and rejected.
        if (Pattern.compile("\\d\\d").matcher(lang).matches()) {
            return true;
        }
        Log.v(TAG, new StringBuilder().append(lang).append(" is invalid subtitle/soundtrack code").toString());
        return false;
    }
}
