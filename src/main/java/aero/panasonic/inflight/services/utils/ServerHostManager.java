/*
 * Decides which HTTPS host the inflight services use by sending a HEAD request to a candidate host
 * over an SSL context built from CertificateKeyManager's trust managers. checkHost tries up to
 * three times and treats any real HTTP response as proof the host is reachable. The air-side name
 * is cached in the instance field hostName. getAirServerHostName returns that cache or starts a
 * background HostCheckTask, which writes its result back through setHostName.
 * getAirServerHostNameSync probes on the calling thread under the instance lock. On seatback
 * devices both getters skip probing and use an embedded name.
 */
package aero.panasonic.inflight.services.utils;

import cipher.CipherState;
import cipher.ServerCipherState;

import aero.panasonic.inflight.services.security.CertificateKeyManager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ServerHostManager {

    private static int branchCounter;
    /**
     * Packed character table that decodeEncoded slices by offset and length; the static
     * initializer fills it through initEncodedChars before the first decode.
     */
    private static char[] encodedChars;
    private static final String TAG;
    private static int branchSelector;
    /**
     * Non-null while a background check is pending; ensureHostChecked starts a task only when this
     * is null, and the task clears it in onPostExecute.
     */
    private HostCheckTask hostCheckTask;
    /**
     * An empty string means no host is resolved yet; both getters treat null and empty alike and
     * go on to resolve a host.
     */
    private String hostName = "";

    /**
     * Probes the default path /inflight on the given host.
     */
    public boolean checkHost(String hostName) {
        int step = branchCounter + 5;
        branchSelector = step % 128;
        if (step % 2 == 0) {
            checkHost(hostName, "/inflight");
            throw null;
        }
        return checkHost(hostName, "/inflight");
    }

    /**
     * The URL is always https plus host plus path; a malformed result returns false at once, with
     * no retry.
     */
    public boolean checkHost(String hostName, String path) {
        boolean z;
        Log.v(TAG,"checkHost() ");
        URL url;
        String str = "https://" + hostName + path;
        try {
            url = new URL(str);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }
        TrustManagerFactory trustManagerFactory = CertificateKeyManager.getTrustManagerFactory();
        SSLContext instance;
        try {
            // The context gets only trust managers and no key managers, so server certificates are
            // checked against CertificateKeyManager's set and no client certificate is offered; a
            // failure to create or initialise it returns false.
            instance = SSLContext.getInstance(decodeEncoded(false, "", new int[]{}).intern());

            if (instance == null)
                return false;
            instance.init(null, trustManagerFactory.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            return false;
        }
        branchSelector = (branchCounter + 43) % 128;

        // i counts attempts 0, 1 and 2, so there are at most three tries, and the loop ends early
        // once one succeeds.
        int i = 0;
        boolean suc = false;
        HttpsURLConnection connection = null;
        while (i <= 2 && !suc) {
            int responseCode;
            // The one-second pause comes only before a retry; an interrupt is logged and the retry
            // goes ahead anyway.
            if (i > 0) {
                try {
                    Thread.sleep(1000);
                    branchCounter = (branchSelector + 21) % 128;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            try {
                // FirebasePerfUrlConnection.instrument wraps the connection for performance
                // tracing; the HTTPS cast holds because the URL always starts with https.
                connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.setSSLSocketFactory(instance.getSocketFactory());
                // With 3-second connect and read limits, the worst case is about 3 × (3 + 3) + 2
                // sleeps = 20 seconds before false is returned.
                connection.setConnectTimeout(3000);
                connection.setReadTimeout(3000);
                // HEAD asks for headers only, so reachability is checked without downloading a
                // body.
                connection.setRequestMethod("HEAD");
                connection.connect();
                responseCode = connection.getResponseCode();
                Log.d(TAG, "checkHost response code=" + responseCode);
            } catch (IOException e) {
                e.printStackTrace();
                i++;
                if (connection == null) continue;
                connection.disconnect();
                continue;
            } catch (Throwable th) {
                if (connection != null)
                    connection.disconnect();
                throw th;
            }
            // getResponseCode gives -1 only when no valid HTTP status arrives, so codes such as
            // 404 or 500 still count as reachable: a 404 sets suc to true.
            if (responseCode != -1) {
                branchSelector = (branchCounter + 37) % 128;
                z = true;
            } else {
                z = false;
            }
            suc = z;
            int step = branchCounter + 37;
            branchSelector = step % 128;
            if (step % 2 == 0) {
                connection.disconnect();
                int trap = 42 / 0;
                i++;
                continue;
            }
            i++;
            connection.disconnect();
        }
        return suc;
    }

    private ServerHostManager() {
    }

    /**
     * Starts a background check only if none is pending and returns hostName at once, which may
     * still be empty because the task runs asynchronously.
     */
    private String ensureHostChecked() {
        int step = branchSelector + 25;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        if (hostCheckTask == null) {
            hostCheckTask = this.new HostCheckTask();
            // The single empty-string argument is ignored by doInBackground.
            hostCheckTask.execute(new String[]{""});
            branchSelector = (branchCounter + 3) % 128;
        }
        return hostName;
    }

    /**
     * Non-blocking: returns a cached non-empty name, or starts a background check and returns the
     * fixed onboard host for this call; once the task stores a name, later calls return it.
     */
    @NonNull
    public String getAirServerHostName() {
        if (ServiceUtil.isOnSeatback()) {
            // On seatback devices the embedded name overwrites the cache on every call, with no
            // probe.
            hostName = decodeEncoded(true, "", new int[]{}).intern();
            Log.v(TAG, "getAirServerHostName() current host name: "
                    + hostName);
            return hostName;
        }
        if (hostName != null) {
            branchCounter = (branchSelector + 111) % 128;
            if (!hostName.equals("")) {
                branchSelector = (branchCounter + 117) % 128;
                return hostName;
            }
        }
        ensureHostChecked();
        Log.w(TAG, "getAirServerHostName() return " + hostName);
        branchCounter = (branchSelector + 73) % 128;
        return "api.onboard.example";
    }

    /**
     * Synchronized on the instance so concurrent callers do not probe at the same time; it blocks
     * for the whole checkHost call, so it belongs off the main thread, where Android rejects
     * network access.
     */
    public synchronized String getAirServerHostNameSync() {
        if (ServiceUtil.isOnSeatback()) {
            hostName = decodeEncoded(true, "", new int[]{}).intern();
            Log.v(TAG, "getAirServerHostNameSync() current host name: "
                    + hostName);
            return hostName;
        }
        Log.v(TAG, "getAirServerHostNameSync() current host name: "
                + hostName);
        if (hostName != null) {
            branchCounter = (branchSelector + 49) % 128;
            if (!hostName.equals("")) {
                return hostName;
            }
        }
        // On failure the fixed fallback is cached as a non-empty name, so later calls return it
        // without probing again, unlike the async path, which stores an empty string.
        if (checkHost(decodeEncoded(true, "", new int[]{}).intern())) {
            branchCounter = (branchSelector + 13) % 128;
            Log.w(TAG, decodeEncoded(true, null, new int[]{}).intern());
            hostName = decodeEncoded(true, "", new int[]{}).intern();
        } else {
            Log.w(TAG, decodeEncoded(true, "", new int[]{}).intern());
            Log.w(TAG, "use api.onboard.example to instead.");
            hostName = "api.onboard.example";
        }
        Log.w(TAG, "getAirServerHostNameSync return "
                + hostName);
        return hostName;
    }

    /**
     * Returns a fixed ground host without probing.
     */
    public String getGrndServerHostName() {
        int step = branchSelector + 61;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            int trap = 83 / 0;
        }
        return "prod.ground.example";
    }

    /**
     * The four candidates keep a fixed order: dev ground, prod ground, onboard fallback, then the
     * embedded host. Arrays.asList gives a fixed-size list, so add and remove throw
     * UnsupportedOperationException.
     */
    public List<String> getHostCandidates() {
        int step = branchSelector + 55;
        branchCounter = step % 128;
        List<String> list;
        if (step % 2 != 0) {
            String[] hosts = new String[4];
            hosts[0] = "dev.ground.example";
            hosts[1] = "prod.ground.example";
            hosts[2] = "api.onboard.example";
            hosts[3] = decodeEncoded(true, "", new int[]{}).intern();
            list = Arrays.asList(hosts);
        } else {
            list = Arrays.asList("dev.ground.example", "prod.ground.example",
                    "api.onboard.example", decodeEncoded(true, "", new int[]{}).intern());
        }
        int nextStep = branchSelector + 97;
        branchCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int trap = 38 / 0;
        }
        return list;
    }

    /**
     * Starts a background check unless one is pending; hostName is not cleared, so a cached
     * non-empty name keeps being returned by the getters.
     */
    public void onConnectionReset() {
        branchCounter = (branchSelector + 91) % 128;
        ensureHostChecked();
        int step = branchSelector + 79;
        branchCounter = step % 128;
        if (step % 2 != 0) {
            int trap = 81 / 0;
        }
    }

    /**
     * Inner class, so each task holds and updates the manager that created it; it uses raw
     * AsyncTask types.
     */
    public final class HostCheckTask extends AsyncTask {
        private static int branchCounter;
        private static char key2 = '\u4cc0';
        private static char key3 = '\ue90e';
        private static char key1 = '\u9bf7';
        private static char key0 = '\u8404';
        private static int branchSelector = 1;
        private ServerHostManager serverHost;

        public HostCheckTask() {
            serverHost = ServerHostManager.this;
        }

        /**
         * Nulling the manager's reference lets the next ensureHostChecked start a fresh task.
         */
        private void clearHostCheckTask() {
            int step = branchSelector + 119;
            branchCounter = step % 128;
            if (step % 2 != 0) {
                ServerHostManager.setHostCheckTask(serverHost, null);
                int trap = 60 / 0;
            } else {
                ServerHostManager.setHostCheckTask(serverHost, null);
            }
        }

        // Decodes an embedded string two characters per block and keeps the first length characters.
        private static String decode(String encoded, int length) {
            // Input must have an even length, because each block reads index and index + 1, and
            // length must not exceed it. The static CipherState index is shared, so the lock keeps
            // decodes from running at the same time.
            char[] data = encoded != null ? encoded.toCharArray() : null;
            synchronized (CipherState.lock) {
                char[] decoded = new char[data.length];
                CipherState.index = 0;
                char[] block = new char[2];
                while (true) {
                    int index = CipherState.index;
                    if (index >= data.length) {
                        return new String(decoded, 0, length);
                    }
                    block[0] = data[index];
                    index++;
                    block[1] = data[index];
                    // Each pair goes through 16 rounds that mix in the four static keys, with
                    // 16-bit wraparound from the char casts; sum starts at 58224 and drops by
                    // 40503 per round, so the second round uses 17721.
                    int sum = 58224;
                    for (int round = 0; round < 16; round++) {
                        char right = block[1];
                        char left = block[0];
                        char newRight = (char) (right
                                - (left + sum ^ (left << 4) + key0 ^ (left >>> 5) + key1));
                        block[1] = newRight;
                        int mixed = newRight + sum ^ (newRight << 4) + key2;
                        block[0] = (char) (left - ((newRight >>> 5) + key3 ^ mixed));
                        sum -= 40503;
                    }
                    int position = CipherState.index;
                    decoded[position] = block[0];
                    decoded[position + 1] = block[1];
                    CipherState.index = position + 2;
                }
            }
        }

        /**
         * Runs on the background thread. Success stores the embedded name, and failure stores an
         * empty string so that a later getter call probes again. The result is hostName read back
         * through getDataBundle.
         */
        private String resolveHost() {
            branchSelector = (branchCounter + 41) % 128;
            Log.w(ServerHostManager.getTag(), "doInBackground()");
            if (serverHost.checkHost(decode("",
                    31 - (ViewConfiguration.getScrollDefaultDelay() >> 16)).intern())) {
                Log.w(ServerHostManager.getTag(),
                        decode("", ExpandableListView.getPackedPositionType(0L) + 47).intern());
                ServerHostManager.setHostName(serverHost,
                        decode("", TextUtils.indexOf("", "", 0) + 31).intern());
            } else {
                Log.w(ServerHostManager.getTag(),
                        decode("", 54 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)).intern());
                Log.w(ServerHostManager.getTag(), "use api.onboard.example to instead.");
                ServerHostManager.setHostName(serverHost, "");
                branchSelector = (branchCounter + 117) % 128;
            }
            return ServerHostManager.getDataBundle(serverHost);
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            branchSelector = (branchCounter + 1) % 128;
            String resolvedHost = resolveHost();
            int step = branchCounter + 111;
            branchSelector = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return resolvedHost;
        }

        @Override
        public final void onPostExecute(Object obj) {
            int step = branchSelector + 87;
            branchCounter = step % 128;
            int parity = step % 2;
            clearHostCheckTask();
            if (parity != 0) {
                throw null;
            }
            int nextStep = branchSelector + 45;
            branchCounter = nextStep % 128;
            if (nextStep % 2 != 0) {
                int trap = 82 / 0;
            }
        }

        @Override
        public final void onPreExecute() {
            branchSelector = (branchCounter + 7) % 128;
        }

        @Override
        public final void onProgressUpdate(Object[] objects) {
            int step = branchCounter + 59;
            branchSelector = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
        }
    }

    /**
     * Static reader of a manager's hostName for the inner task.
     */
    public static String getDataBundle(ServerHostManager manager) {
        int step = branchSelector = (branchCounter + 27) % 128;
        String host = manager.hostName;
        int nextStep = step + 59;
        branchCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
        return host;
    }

    /**
     * Static writer that the inner task uses to clear the pending-task reference; it returns the
     * task it stored.
     */
    public static HostCheckTask setHostCheckTask(ServerHostManager manager, HostCheckTask task) {
        int selector = ServerHostManager.branchSelector;
        branchCounter = (selector + 63) % 128;
        manager.hostCheckTask = task;
        branchCounter = (selector + 51) % 128;
        return task;
    }

    /**
     * Static writer that lets the inner task store the resolved name; it returns the stored name.
     */
    public static String setHostName(ServerHostManager manager, String host) {
        int step = branchCounter = (branchSelector + 119) % 128;
        manager.hostName = host;
        int nextStep = step + 13;
        branchSelector = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
        return host;
    }

    static {
        branchSelector = 1;
        // Must come before any decodeEncoded call, since decoding copies from encodedChars.
        initEncodedChars();
        decodeEncoded(true, "", new int[]{}).intern();
        // TAG becomes the simple class name, ServerHostManager.
        TAG = ServerHostManager.class.getSimpleName();
        branchSelector = (branchCounter + 29) % 128;
    }

    /**
     * Exposes TAG so the inner task logs under the manager's tag.
     */
    public static String getTag() {
        int step = branchCounter + 59;
        int nextStep = step % 128;
        branchSelector = nextStep;
        if (step % 2 == 0) {
            throw null;
        }
        String tag = TAG;
        nextStep += 111;
        branchCounter = nextStep % 128;
        return tag;
    }

    public static void initEncodedChars() {
        encodedChars = new char[] {};
    }

    // Decodes an embedded string from the packed character table.
    private static String decodeEncoded(boolean reverse, String input, int[] modifiers) {
        // modifiers must hold four values, offset, length, shift and rotation, and offset + length
        // must lie inside encodedChars. Decoding takes the slice, optionally undoes the
        // per-character chain, rotates, optionally reverses, then subtracts shift.
        byte[] byteData = input != null ? input.getBytes(StandardCharsets.ISO_8859_1) : null;
        synchronized (ServerCipherState.lock) {
            int offset = modifiers[0];
            int length = modifiers[1];
            int shift = modifiers[2];
            int rotation = modifiers[3];
            char[] result = new char[length];
            System.arraycopy(encodedChars, offset, result, 0, length);
            if (byteData != null) {
                char[] temp = new char[length];
                ServerCipherState.index = 0;
                char prev = 0;
                while (ServerCipherState.index < length) {
                    int index = ServerCipherState.index;
                    // Each char becomes twice its value, plus the input bit, minus the previous
                    // output: result 3 with bit 1 and prev 0 gives 7; the next result 5 with bit 0
                    // gives 10 − 7 = 3.
                    if (byteData[index] == 1) {
                        temp[index] = (char) ((result[index] << 1) + 1 - prev);
                    } else {
                        temp[index] = (char) ((result[index] << 1) - prev);
                    }
                    prev = temp[index];
                    ServerCipherState.index = index + 1;
                }
                result = temp;
            }
            // Rotates left by rotation: length 5, rotation 2 turns abcde into cdeab.
            if (rotation > 0) {
                char[] temp = new char[length];
                System.arraycopy(result, 0, temp, 0, length);
                System.arraycopy(temp, 0, result, length - rotation, rotation);
                System.arraycopy(temp, rotation, result, 0, length - rotation);
            }
            if (reverse) {
                char[] reversed = new char[length];
                ServerCipherState.index = 0;
                while (ServerCipherState.index < length) {
                    int index = ServerCipherState.index;
                    reversed[index] = result[length - index - 1];
                    ServerCipherState.index = index + 1;
                }
                result = reversed;
            }
            if (shift > 0) {
                ServerCipherState.index = 0;
                while (ServerCipherState.index < length) {
                    int index = ServerCipherState.index;
                    // Subtracts modifiers[2], which is the same value as shift.
                    result[index] -= modifiers[2];
                    ServerCipherState.index = index + 1;
                }
            }
            return new String(result);
        }
    }
}
