/*
 * Watches a content provider for changes to a fixed set of numbered URIs and forwards each change
 * to a weakly held IICoreListener. The constructor registers the observer once per id in
 * primaryIds and readingLightIds, building each URI from a decoded base string plus the id.
 * setListener stores the listener and then calls onChange with a URI for the ids in primaryIds, so
 * a new listener hears about them at once. onDestroy unregisters the observer through the context,
 * if that context is still alive.
 */
package aero.panasonic.inflight.services.data.iicore.cp;

import aero.panasonic.inflight.services.utils.Log;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import decode.shared.state.DecodeState;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class IICoreObserver extends ContentObserver {
    /**
     * Lookup table used by decode; initDecoder sets it together with byteMode, charMode and
     * subtractValue.
     */
    private static char[] charTable;

    private static boolean byteMode;

    private static int subtractValue;

    private static boolean charMode;

    /**
     * Every update to stateRead and stateWrite in this class takes its result modulo 128, so after
     * an update both stay between 0 and 127.
     */
    private static int stateRead = 1;

    private static int stateWrite;

    static {
        // Static initializers run in textual order, so the decoder state and both sets exist
        // before the second static block at the end of the class adds the ids.
        initDecoder();
        TAG = "IICoreObserver";
        primaryIds = new HashSet<>();
        readingLightIds = new HashSet<>();
    }

    private static final String TAG;

    /**
     * HashSet keeps no insertion order, so URIs are registered and replayed in an unspecified
     * order, and a repeated id is stored once.
     */
    private static final Set<Integer> primaryIds;

    private static final Set<Integer> readingLightIds;

    /**
     * Null until setListener runs; the weak reference lets the listener be collected without being
     * unregistered here.
     */
    private WeakReference<IICoreListener> listenerRef;

    private WeakReference<Context> contextRef;

    @Override
    public void onChange(boolean selfChange) {
        int i = stateRead + 3;
        stateWrite = i % 128;
        int parity = i % 2;
        // Delegates with a null URI, so the listener is called with null and the log line reads
        // "onChange() null".
        onChange(selfChange, null);
        if (parity != 0) {
            throw null;
        }
        stateRead = (stateWrite + 95) % 128;
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        String uriString = null;
        String str = TAG;
        StringBuilder append = new StringBuilder().append("onChange() ");
        if (uri != null) {
            uriString = uri.toString();
            stateWrite = (stateRead + 121) % 128;
        }
        Log.v(str, append.append(uriString).toString());
        if (this.listenerRef != null) {
            stateWrite = (stateRead + 105) % 128;
            // The listener may have been collected since setListener, so get() is checked before
            // the call.
            if (this.listenerRef.get() != null) {
                this.listenerRef.get().onChange(uri);
            }
        }
    }

    /**
     * byteMode is set to true here, so decode always uses its byte branch and never reaches the
     * charMode or int-array branches while these values hold.
     */
    public static void initDecoder() {
        charMode = true;
        byteMode = true;
        subtractValue = 156;
        charTable = new char[]{};
    }

    // Decodes a string through the character table; the mode flags select which input is read
    private static String decode(int[] data, int key, String str, String encoding) {
        try {
            // ISO-8859-1 maps each char to exactly one byte, so the byte array has the same length
            // as the string.
            byte[] bytes = encoding != null ? encoding.getBytes("ISO-8859-1") : null;
            char[] chars = str != null ? str.toCharArray() : null;
            // DecodeState.index and DecodeState.length are shared static fields, so holding the
            // lock keeps concurrent decodes from overwriting each other's loop position.
            synchronized (DecodeState.lock) {
                char[] tempCharTable = charTable;
                int tempBase = subtractValue;

                if (IICoreObserver.byteMode) {
                    char[] resultChars = new char[DecodeState.length = bytes.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        // Output is built in reverse: with three input bytes, result[0] comes from
                        // bytes[2] and result[2] from bytes[0]. Each value is offset by key, used
                        // as an index into the table, and reduced by the base.
                        resultChars[DecodeState.index] = (char) (tempCharTable[bytes[DecodeState.length - 1 - DecodeState.index] + key] - tempBase);
                        DecodeState.index++;
                    }
                    return new String(resultChars);
                }
                if (IICoreObserver.charMode) {
                    char[] resultChars = new char[DecodeState.length = chars.length];
                    DecodeState.index = 0;
                    while (DecodeState.index < DecodeState.length) {
                        resultChars[DecodeState.index] = (char) (tempCharTable[chars[DecodeState.length - 1 - DecodeState.index] - key] - tempBase);
                        DecodeState.index++;
                    }
                    return new String(resultChars);
                }
                char[] resultChars = new char[DecodeState.length = data.length];
                DecodeState.index = 0;
                while (DecodeState.index < DecodeState.length) {
                    resultChars[DecodeState.index] = (char) (tempCharTable[data[DecodeState.length - 1 - DecodeState.index] - key] - tempBase);
                    DecodeState.index++;
                }
                return new String(resultChars);
            }
        } catch (Throwable throwable) {
            // Passes checked and unchecked throwables to the caller unchanged, without wrapping
            // them.
            throw rethrow(throwable);
        }
    }

    @Override
    public boolean deliverSelfNotifications() {
        stateWrite = (stateRead + 123) % 128;
        int i = stateWrite + 45;
        stateRead = i % 128;
        if (i % 2 == 0) {
            int unused = 84 / 0;
        }
        // Returning true means the observer also receives change notifications that it triggers
        // itself.
        return true;
    }

    /**
     * The context is held weakly, so unregistering is skipped if it has already been collected.
     */
    public void onDestroy() {
        int i = stateWrite + 57;
        stateRead = i % 128;
        if (i % 2 == 0) {
            Context context = this.contextRef.get();
            int unused = 40 / 0;
            if (context != null) {
                this.contextRef.get().getContentResolver().unregisterContentObserver(this);
            }
        } else if (this.contextRef.get() != null) {
            this.contextRef.get().getContentResolver().unregisterContentObserver(this);
        }
        int i2 = stateWrite + 55;
        stateRead = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
    }

    /**
     * A new WeakReference replaces the old listener. The replay below runs only if the listener
     * passed in is not null.
     */
    public void setListener(IICoreListener listener) {
        WeakReference<IICoreListener> weakReference = new WeakReference<>(listener);
        this.listenerRef = weakReference;
        if (weakReference.get() != null) {
            int i = stateRead + 107;
            stateWrite = i % 128;
            if (i % 2 != 0) {
                primaryIds.iterator();
                throw null;
            }
            Iterator<Integer> it2 = primaryIds.iterator();
            while (it2.hasNext()) {
                int i3 = stateWrite + 13;
                stateRead = i3 % 128;
                Uri formatUri;
                boolean z2;
                if (i3 % 2 == 0) {
                    Integer value = it2.next();
                    // formatUri puts a slash between the decoded base and the id.
                    formatUri = IICoreQuery.formatUri(decode(null, 29 << ViewConfiguration.getMinimumFlingVelocity() % 8, null, "").intern(), value.intValue());
                    z2 = false;
                } else {
                    Integer value2 = it2.next();
                    formatUri = IICoreQuery.formatUri(decode(null, 127 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), null, "").intern(), value2.intValue());
                    z2 = true;
                }
                // Runs the same path as a provider notification, so the new listener gets a
                // callback for each URI built here.
                onChange(z2, formatUri);
            }
        }
        stateRead = (stateWrite + 107) % 128;
    }

    /**
     * With a null context nothing is registered, and onDestroy later has nothing to unregister.
     */
    public IICoreObserver(Handler handler, Context context) {
        super(handler);
        Log.v(TAG, "IICoreObserver()");
        this.contextRef = new WeakReference<>(context);
        if (context != null) {
            ContentResolver cr = context.getContentResolver();
            for (Integer p : primaryIds) {
                // notifyForDescendants is false, so only a change to this exact URI triggers
                // onChange, not a change to paths below it.
                cr.registerContentObserver(Uri.parse(decode(null, KeyEvent.getDeadChar(0, 0) + 127, null, "").intern() + p), false, this);
            }
            for (Integer p : readingLightIds) {
                cr.registerContentObserver(Uri.parse(decode(null, Color.blue(0) + 127, null, "").intern() + p), false, this);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        primaryIds.add(0);
        primaryIds.add(16);
        primaryIds.add(36);
        primaryIds.add(31);
        primaryIds.add(34);
        primaryIds.add(158);
        primaryIds.add(159);
        primaryIds.add(46);
        primaryIds.add(42);
        primaryIds.add(176);
        primaryIds.add(35);
        primaryIds.add(173);
        primaryIds.add(177);
        primaryIds.add(29);
        primaryIds.add(172);
        primaryIds.add(171);
        primaryIds.add(44);
        primaryIds.add(64);
        primaryIds.add(126);
        primaryIds.add(25);
        primaryIds.add(33);
        primaryIds.add(47);
        primaryIds.add(43);
        primaryIds.add(32);
        primaryIds.add(52);
        primaryIds.add(178);
        primaryIds.add(26);
        primaryIds.add(30);
        primaryIds.add(229);
        primaryIds.add(28);
        primaryIds.add(37);
        primaryIds.add(38);
        primaryIds.add(39);
        primaryIds.add(40);
        primaryIds.add(179);
        primaryIds.add(180);
        // These ids are registered in the constructor but are not replayed by setListener, which
        // walks only primaryIds.
        readingLightIds.add(1040);
        readingLightIds.add(848);
        readingLightIds.add(864);
        int r1 = stateRead + 89;
        stateWrite = r1 % 128;
        if (r1 % 2 != 0) {
            int unused = 61 / 0;
        }
    }
}
