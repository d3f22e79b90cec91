/*
 * Runs a background HTTPS reachability check against the air server host through
 * TestHelper.checkHost, then posts the boolean result to the handler it was given, so the callback
 * runs on that handler's thread and not on the worker thread. The check can block for several
 * seconds, so run() is meant to run on its own thread, as TestHelper.getServerStatus does.
 * decode() builds the path string that is passed to the check, reading the shared static table,
 * key and mode flags.
 */
package aero.panasonic.inflight.services.servicediscovery;

import aero.panasonic.inflight.services.utils.HostNameManager;

import android.os.Handler;
import android.widget.ExpandableListView;

import java.io.UnsupportedEncodingException;

public final class ServerStatusCheckTask implements Runnable {
    // decoding parameters used by decode()
    public static boolean useByteCodes = true;
    public static int charKey = 18;
    public static char[] charTable = {};
    public static boolean useCharCodes = true;

    public Handler handler;
    public final ServiceDiscoveryV1.ServerStatusCallback callback;

    public ServerStatusCheckTask(Handler handler, ServiceDiscoveryV1.ServerStatusCallback callback) {
        this.handler = handler;
        this.callback = callback;
    }

    /**
     * Picks one input source in a fixed order: the bytes string (read as ISO-8859-1) when
     * useByteCodes is set, else the chars string when useCharCodes is set, else the codes array.
     * Output is reversed, so decoded[0] comes from the last input element. For bytes each element
     * is shifted by +offset before indexing charTable; for chars and codes it is shifted by
     * -offset. In every mode charKey is then subtracted from the table entry.
     */
    public static String decode(int[] codes, int offset, String chars, String bytes) {
        byte[] byteCodes;
        try {
            byteCodes = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        char[] charCodes = chars != null ? chars.toCharArray() : null;
        char[] table = charTable;
        int key = charKey;

        if (useByteCodes) {
            int length = byteCodes.length;
            char[] decoded = new char[length];
            for (int i = 0; i < length; i++) {
                decoded[i] = (char) (table[byteCodes[length - 1 - i] + offset] - key);
            }
            return new String(decoded);
        }

        if (useCharCodes) {
            int length = charCodes.length;
            char[] decoded = new char[length];
            for (int i = 0; i < length; i++) {
                decoded[i] = (char) (table[charCodes[length - 1 - i] - offset] - key);
            }
            return new String(decoded);
        }

        int length = codes.length;
        char[] decoded = new char[length];
        for (int i = 0; i < length; i++) {
            decoded[i] = (char) (table[codes[length - 1 - i] - offset] - key);
        }
        return new String(decoded);
    }

    @Override
    public final void run() {
        boolean actuallyReachable = TestHelper.checkHost(HostNameManager.getAirServerHostName(),
                decode(null, 126 - ExpandableListView.getPackedPositionChild(0L), null, "").intern());

        // The result is handed over through the handler rather than delivered here, so the
        // callback wrapped in HostCheckRunnable never runs on this worker thread.
        handler.post(new ServerStatusNotifier(new HostCheckRunnable(handler, callback), actuallyReachable));
    }
}
