/*
 * Supplies the host names the services connect to: an air server name held in a cache and a fixed
 * ground server name. Default air names are rebuilt by decodeHostName, which XORs chars of a
 * static table with a position-scaled key, so initKeys must fill the table and key before any
 * decode, as the static initializer does. On a seatback device the air name has to come from
 * prepare, which reads IICoreConfigDataSource once and lets a non-empty configured name replace
 * the decoded default. On other devices getAirServerHostName decodes the default lazily. The flow
 * counters are shared static ints kept in the range 0 to 127.
 */
package aero.panasonic.inflight.services.utils;

import codec.HostDecodeState;

import aero.panasonic.inflight.services.data.iicore.datasource.IICoreConfigDataSource;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.NonNull;

/**
 * This class is used to generate host name
 */
public class HostNameManager {

    private static String airServerHostName;
    /**
     * Multiplied by each char's position in decodeHostName, so each position gets its own mask.
     */
    private static long xorKey;
    private static int flowSeed = 1;
    /**
     * Source table read by decodeHostName; offset plus length must stay inside it.
     */
    private static char[] grndServerHostName;
    private static final String TAG;
    /**
     * Guards loadHostFromConfig in prepare, so the config is read once per process.
     */
    private static boolean prepared;
    private static int flowState;

    static {
        initKeys();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        decodeHostName((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 30,
                (char) (-1 - TextUtils.indexOf("", '0')), ExpandableListView.getPackedPositionChild(0L) + 1).intern();
        TAG = HostNameManager.class.getSimpleName();
        prepared = false;
        flowState = (flowSeed + 9) % 128;
    }

    // Decodes length chars from the encoded table, starting at offset, by XOR with the key.
    private static String decodeHostName(final int length, final char encryptKey, final int offset) {
        // HostDecodeState.index is a shared static cursor, and the lock serialises the decodes
        // that move it.
        synchronized (HostDecodeState.lock) {
            char[] out = new char[length];
            HostDecodeState.index = 0;
            while (HostDecodeState.index < length) {
                final int i = HostDecodeState.index;
                // i * xorKey is a long, so the XOR is done in 64 bits and the char cast keeps only
                // the low 16 bits; at i = 0 the table char is XORed with encryptKey alone.
                out[i] = (char) (grndServerHostName[offset + i] ^ i * xorKey ^ encryptKey);
                HostDecodeState.index = i + 1;
            }
            return new String(out);
        }
    }

    /**
     * Returns the cached name when it is set; otherwise, off seatback, it decodes the default and
     * caches the interned form so later calls skip decoding.
     */
    public static String getAirServerHostName() {
        int next = (flowState + 21) % 128;
        flowSeed = next;
        String hostName = airServerHostName;
        if (hostName != null) {
            next++;
            flowState = next % 128;
            return hostName;
        }
        // On a seatback device a null cache means prepare has not run, and the decoded default is
        // not used in its place.
        if (ServiceUtil.isOnSeatback() ) {
            throw new RuntimeException ("HostNameManager.prepare(Context) need to be called on seat") ;
        }
        airServerHostName = decodeHostName(30 - (byte) KeyEvent.getModifierMetaStateMask(),
                (char) (TextUtils.indexOf( "", '0', 0) + 1), -1 - TextUtils.indexOf( "", '0', 0)).intern ();
        return airServerHostName;
    }

    /**
     * Synchronized together with the prepared flag, so concurrent first calls load the config only
     * once.
     */
    public static synchronized void prepare(@NonNull Context context) {
        int next = flowState + 101;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            boolean wasPrepared = prepared;
            int trap = 73 / 0;
            if (!wasPrepared) {
                loadHostFromConfig(context);
                prepared = true;
            }
        } else if(!prepared){
            loadHostFromConfig(context);
            prepared = true;
        }
        int after = flowState + 75;
        flowSeed = after % 128;
        if (after % 2 != 0) {
            return;
        }
        throw null;
    }

    /**
     * Sets the decoded default first, so a usable name exists even when the config read yields
     * nothing.
     */
    private static void loadHostFromConfig(Context context) {
        int next = flowSeed + 103;
        flowState = next % 128;
        if (next % 2 != 0) {
            airServerHostName = decodeHostName ( 77 - TextUtils.indexOf( "", '8', 0, 1),
                    (char) (1 / TextUtils.indexOf( "", ' ', 0, 1)), View.resolveSize(0, 1)).intern () ;
        } else {
            // TextUtils.indexOf returns -1 on an empty string, so this decodes 30 - (-1) = 31
            // chars, starting at offset View.resolveSize(0, 0), which is 0.
            airServerHostName = decodeHostName ( 30 - TextUtils.indexOf( "", '0', 0, 0),
                    (char) (TextUtils.indexOf( "", '0', 0, 0) + 1), View.resolveSize(0, 0)).intern () ;
        }
        // Only seatback devices read the config file; other devices keep the decoded default.
        boolean n1 = ServiceUtil.isOnSeatback() ;
        if (n1) {
            String hostNameFromConfigFile = IICoreConfigDataSource.getInstance(context).getIfeAppServerHostName();
            Log.v(TAG, "IICoreConfigDataSource=" + hostNameFromConfigFile);
            // A null or empty configured name leaves the default in place.
            if (hostNameFromConfigFile != null) {
                flowState = (flowSeed + 103) % 128;
                if (!hostNameFromConfigFile.isEmpty()) {
                    int branch = flowState + 19;
                    flowSeed = branch % 128;
                    if (branch % 2 == 0) {
                        airServerHostName = hostNameFromConfigFile;
                        int trap = 57 / 0;
                    } else {
                        airServerHostName = hostNameFromConfigFile;
                    }
                }
            }
        }
        // Logs the final choice, whether it is the default or the configured name.
        Log.v(TAG, "mAirServerHostName=" + airServerHostName);
    }

    /**
     * Returns a fixed literal; neither the encoded table nor the counters affect the value.
     */
    public static String getGrndServerHostName() {
        int next = flowState + 41;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            int trap = 2 / 0;
        }
        return "ground-server.example";
    }

    /**
     * Fills xorKey and the table that decodeHostName reads; the static initializer calls this
     * before its first decode.
     */
    public static void initKeys() {
        xorKey = -6581900893717085900L;
        grndServerHostName = new char[]{};
    }
}
