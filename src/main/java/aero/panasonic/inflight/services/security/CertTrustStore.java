/*
 * Builds the trust material for TLS connections from certificate data held inside the class. The
 * static initializer fills byte buffers and registers each alias with one compressed certificate
 * blob and one encrypted expected-length blob. The first getInstance call runs the private
 * constructor, which loads the certificates, copies each one found into an in-memory KeyStore and
 * builds two TrustManagerFactory objects: one from that store and one from the system default
 * store. getSSLContext then initializes an SSLContext with the first factory's trust managers. The
 * maps and the two counters are static, so every call shares them.
 */
package aero.panasonic.inflight.services.security;

import aero.panasonic.inflight.services.utils.FileUtil;
import aero.panasonic.inflight.services.utils.Log;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import decoder.runtime.state.BlockDecoderState;
import decoder.runtime.state.XorDecoderState;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Holds the bundled certificates and builds the trust managers and the SSLContext
 * used for secure connections.
 */

class CertTrustStore {

    private static final String TAG = "";

    /**
     * Sets the order in which loadCertificates visits aliases; each alias needs an entry in both
     * certBlobs and certLengths.
     */
    private static final List<String> aliases = new ArrayList<>();
    /**
     * Parsed certificates keyed by alias; filled once by loadCertificates and read by the
     * constructor.
     */
    private static final Map<String, Certificate> certificates = new HashMap<>();
    /**
     * Compressed certificate bytes keyed by alias, passed through FileUtil.unzip before parsing.
     */
    private static final Map<String, byte[]> certBlobs = new HashMap<>();
    /**
     * Holds per-alias data that, after InFlightCipher.decrypt, is read as text and parsed as the
     * int the unzipped size must equal.
     */
    private static final Map<String, byte[]> certLengths = new HashMap<>();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CertTrustStore instance;
    /**
     * Initialized with a null KeyStore, so its trust managers use the platform's default trust
     * store.
     */
    private TrustManagerFactory groundTrustManagerFactory;
    /**
     * Initialized with the KeyStore of bundled certificates built in the constructor.
     */
    private TrustManagerFactory trustManagerFactory;
    /**
     * The buffers assigned in the static initializer go into certBlobs; the ones given values here
     * go into certLengths.
     */
    private static final byte[] blobTags;
    private static final byte[] blobSortOrder = new byte[]{};
    private static final byte[] blobContentUriList;
    private static final byte[] blobSearchFilter = new byte[]{};
    private static final byte[] blobTagNames;
    private static final byte[] blobPrice = new byte[]{};
    private static final byte[] blobFieldName;
    private static final byte[] blobTreeDepth = new byte[]{};
    private static final byte[] blobFormatVersion;
    private static final byte[] blobLang = new byte[]{};
    private static final byte[] blobRootCategory;
    private static final byte[] blobContentName = new byte[]{};
    /**
     * Every public method updates these two counters, and the parity of the computed value selects
     * a branch.
     */
    private static int counterA;
    /**
     * counterA is still 0 here, so this evaluates to (0 - 3) + 3 + 1 = 1.
     */
    private static int counterB = ((counterA << 3) - (counterA | 3)) + (counterA | 3) + 1;
    /**
     * Set by initDecodeKeys; decodeA mixes in xorKeyA and decodeB mixes in xorKeyB.
     */
    private static long xorKeyA;
    private static long xorKeyB;

    static
    {
        try {
            // Must run before any decodeA or decodeB call below, since both read the keys it sets.
            initDecodeKeys();

            byte[] tags = new byte[909];
            // arraycopy needs the source to hold at least 909 bytes; otherwise it throws
            // IndexOutOfBoundsException, which the catch below rethrows.
            System.arraycopy(""
                    .getBytes(""), 0, tags, 0, 909);
            blobTags = tags;
            byte[] contentUriList = new byte[1485];
            System.arraycopy(""
                    .getBytes(""), 0, contentUriList, 0, 1485);
            blobContentUriList = contentUriList;
            byte[] tagNames = new byte[1551];
            System.arraycopy(""
                    .getBytes(""), 0, tagNames, 0, 1551);
            blobTagNames = tagNames;
            byte[] fieldName = new byte[962];
            System.arraycopy(""
                    .getBytes(""), 0, fieldName, 0, 962);
            blobFieldName = fieldName;
            byte[] formatVersion = new byte[1307];
            System.arraycopy(""
                    .getBytes(""), 0, formatVersion, 0, 1307);
            blobFormatVersion = formatVersion;
            byte[] rootCategory = new byte[1305];
            System.arraycopy(""
                    .getBytes(""), 0, rootCategory, 0, 1305);
            blobRootCategory = rootCategory;

            // Each decode key is an expression over platform calls; for example Color.blue(0) is
            // 0, so the next line passes offset 0.
            aliases.add(decodeA("", (android.os.Process.myTid()>>22)+19709).intern());
            aliases.add(decodeB("", Color.blue(0)).intern());
            aliases.add(decodeB("", Color.red(0)).intern());
            aliases.add(decodeB("", 48-AndroidCharacter.getMirror('0')).intern());
            aliases.add(decodeB("", TextUtils.getTrimmedLength("")).intern());
            // This alias is used as a literal, matching the literal keys stored at the end of this
            // block and read at the end of the constructor.
            aliases.add("");

            // Blob and length entries are added in pairs; each key must equal an alias in the list
            // for loadCertificates to find its data.
            certBlobs.put(decodeA("", 19708-MotionEvent.axisFromString("")).intern(), blobContentUriList);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // The key is 19710 minus the sign of elapsedRealtime, which gives 19709 whenever the
            // clock value is positive.
            certLengths.put(decodeA("", 19710- (elapsedRealtime<0L?-1:(elapsedRealtime==0L?0:1))).intern(), blobSearchFilter);
            certBlobs.put(decodeB("", android.os.Process.getGidForName("")+1).intern(), blobTagNames);
            certLengths.put(decodeB("", KeyEvent.normalizeMetaState(0)).intern(), blobPrice);
            certBlobs.put(decodeB("", 0+View.combineMeasuredStates(0,0)).intern(), blobFieldName);
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            certLengths.put(decodeB("", 1- (currentThreadTimeMillis<-1L?-1:(currentThreadTimeMillis==-1L?0:1))).intern(), blobTreeDepth);
            certBlobs.put(decodeB("", android.os.Process.myPid()>>22).intern(), blobFormatVersion);
            certLengths.put(decodeB("", Color.red(0)).intern(), blobLang);
            certBlobs.put(decodeB("", ViewConfiguration.getScrollBarSize()>>8).intern(), blobRootCategory);
            certLengths.put(decodeB("", -1- TextUtils.indexOf("",'0',0)).intern(), blobContentName);
            certBlobs.put("", blobTags);
            certLengths.put("", blobSortOrder);

            // With counterA still 0, next is 29 and counterB becomes 29; 29 is odd, so the branch
            // is skipped.
            int next = counterA + 29;
            counterB = next % 128;
            if (next % 2 == 0) {
                int unused = 60 / 0;
            }
        } catch (Throwable t) {
            // Rethrows the original throwable; the JVM reports a non-Error as
            // ExceptionInInitializerError, and later uses of the class then fail.
            throw sneakyThrow(t);
        }
    }

    /*
     * Private constructor to prevent direct instantiation
     */
    private CertTrustStore() {
        Log.v(TAG, "");
        // Fills the static certificate map before the KeyStore is built from it.
        loadCertificates();

        KeyStore ks = null;
        try {
            ks = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store; setCertificateEntry throws
            // KeyStoreException on a store that was never loaded.
            ks.load(null, null);

            // copy the loaded certificates into a new key store
            if(certificates.get(decodeA("", (ViewConfiguration.getScrollDefaultDelay()>>16)+19709).intern()) != null) {
                // Each block adds a certificate only when the lookup finds it, so an alias that
                // failed to load is skipped rather than stored as null.
                Log.v(TAG, decodeA("", 53830-ExpandableListView.getPackedPositionChild(0L)).intern());
                ks.setCertificateEntry(decodeA("", View.resolveSizeAndState(0, 0, 0)+9851).intern(), certificates.get(decodeA("", 19708-ImageFormat.getBitsPerPixel(0)).intern()));
            }

            if(certificates.get(decodeB("", Gravity.getAbsoluteGravity(0, 0)).intern()) != null) {
                Log.v(TAG, decodeA("", 4481 - TextUtils.getCapsMode("", 0, 0)).intern());
                String entryAlias = decodeA("", Color.blue(0)+14713).intern();
                long elapsedRealtime = SystemClock.elapsedRealtime();
                ks.setCertificateEntry(entryAlias, certificates.get(decodeB("", (elapsedRealtime<0L?-1:(elapsedRealtime==0L?0:1))-1).intern()));
            }
            if(certificates.get(decodeB("", (ViewConfiguration.getDoubleTapTimeout()>>16)).intern()) != null) {
                Log.v(TAG, decodeB("", AndroidCharacter.getMirror('0')-48).intern());
                ks.setCertificateEntry(decodeB("", TextUtils.lastIndexOf("",'0')+1).intern(), certificates.get(decodeB("", View.MeasureSpec.getMode(0)).intern()));
            }
            if(certificates.get(decodeB("", (ViewConfiguration.getKeyRepeatDelay())>>16).intern()) != null) {
                Log.v(TAG, decodeA("", (ViewConfiguration.getMinimumFlingVelocity()>>16)+26339).intern());
                ks.setCertificateEntry(decodeB("", View.MeasureSpec.getMode(0)).intern(), certificates.get(decodeB("", (ViewConfiguration.getJumpTapTimeout())>>16).intern()));
            }
            if(certificates.get("") != null) {
                Log.v(TAG, "");
                ks.setCertificateEntry("", certificates.get(""));
            }

        } catch (KeyStoreException e) {
            // After any of these failures ks is either null or only partly filled, and
            // construction continues with it.
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String alg = TrustManagerFactory.getDefaultAlgorithm();

        try {
            trustManagerFactory = TrustManagerFactory.getInstance(alg);
            // If ks is still null here, init falls back to the system default trust store, the
            // same as the other factory.
            trustManagerFactory.init(ks);

            // a null KeyStore makes this TrustManagerFactory use the system's default trust store
            groundTrustManagerFactory = TrustManagerFactory.getInstance(alg);
            groundTrustManagerFactory.init((KeyStore) null);

        } catch (NoSuchAlgorithmException e) {
            // On failure the field keeps its previous value, which is null on first construction.
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    private static String decodeA(String encoded, int key) {
        // encoded must not be null: a null input leaves chars null and chars.length throws
        // NullPointerException.
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        // The key and loop index live in shared XorDecoderState fields, so the lock keeps
        // concurrent calls from overwriting them.
        synchronized (XorDecoderState.lock) {
            XorDecoderState.key = key;
            char[] decoded = new char[chars.length];
            XorDecoderState.index = 0;
            while (XorDecoderState.index < chars.length) {
                int i = XorDecoderState.index;
                // The int and long operands promote the expression to long and the cast keeps its
                // low 16 bits; at index 0 the key term is 0, so only xorKeyA changes that char.
                decoded[i] = (char) (chars[i] ^ XorDecoderState.key * i ^ xorKeyA);
                XorDecoderState.index = i + 1;
            }
            return new String(decoded);
        }
    }

    private static String decodeB(String encoded, int offset) {
        char[] chars = encoded != null ? encoded.toCharArray() : null;
        // The prepared buffer and loop index are shared BlockDecoderState fields, so the lock
        // serializes calls.
        synchronized (BlockDecoderState.lock) {
            // the first four chars of the prepared buffer act as the rolling key
            char[] decoded = BlockDecoderState.prepare(xorKeyB, chars, offset);
            BlockDecoderState.index = 4;
            while (BlockDecoderState.index < decoded.length) {
                int i = BlockDecoderState.index;
                // The loop starts at 4, so the first four chars are never rewritten and the key
                // they form stays fixed for the whole string.
                decoded[i] = (char) (decoded[i] ^ decoded[i % 4] ^ (i - 4) * xorKeyB);
                BlockDecoderState.index = i + 1;
            }
            // The four key chars are dropped, so the result is four chars shorter than the
            // prepared buffer.
            return new String(decoded, 4, decoded.length - 4);
        }
    }

    // Getter for TrustManagerFactory
    public TrustManagerFactory getTrustManagerFactory() {
        // Returns the field as it is, which is null if the constructor could not create the
        // factory.
        int next = counterB + 125;
        counterA = next % 128;
        TrustManagerFactory factory = trustManagerFactory;
        if (next % 2 != 0) {
            int unused = 4 / 0;
        }
        return factory;
    }

    // Getter for the TrustManagerFactory backed by the system's default trust store
    public TrustManagerFactory getGroundTrustManagerFactory() {
        // Returns the system-default factory; like the other getter, it first advances both
        // counters.
        int next = counterB + 83;
        int nextA = next % 128;
        counterA = nextA;
        TrustManagerFactory factory = groundTrustManagerFactory;
        if (next % 2 != 0) {
            int unused = 94 / 0;
        }
        nextA += 93;
        counterB = nextA % 128;
        if (nextA % 2 == 0) {
            throw null;
        }
        return factory;
    }

    /**
     * Getter for SSL context
     * @return the SSLContext, or null if it could not be created
     */
    public SSLContext getSSLContext() {
        // Both branches build the context the same way and differ only in the offset passed to
        // decodeB for the protocol name.
        int next = counterB + 37;
        counterA = next % 128;
        SSLContext tlsContext = null;
    	/*
         * here we create an SSL context using the TrustManagerFactory
    	 */
        try {
            if (next % 2 != 0) {
                long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                // With a timeout above 1 this branch passes offset 1, while the other branch
                // passes 0.
                tlsContext = SSLContext.getInstance(decodeB("", timeout < 1L ? -1 : (timeout == 1L ? 0 : 1)).intern());
                // Null key managers mean no client certificate is offered, and a null SecureRandom
                // selects the default source.
                tlsContext.init(null, trustManagerFactory.getTrustManagers(), null);
            }else {
                long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                tlsContext = SSLContext.getInstance(decodeB("", 1-(timeout<0L?-1:(timeout==0L?0:1))).intern());
                tlsContext.init(null, trustManagerFactory.getTrustManagers(), null);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            Log.e(TAG, ""+e.toString());
        } catch (KeyManagementException e) {
            e.printStackTrace();
            Log.e(TAG, ""+e.toString());
        }
        int nextB = counterA + 53;
        counterB = nextB % 128;
        if (nextB % 2 == 0) {
            throw null;
        }
        return tlsContext;
    }

    /**
     * synchronized on the class, so concurrent first calls cannot build two instances.
     */
    public static synchronized CertTrustStore getInstance() {
        int next = counterA + 1;
        counterB = next % 128;
        // On the first call counterA is still 0, so next is 1, the branch is taken and the
        // instance is built; counterB then becomes 47.
        if (next % 2 != 0) {
            if (instance == null) {
                instance = new CertTrustStore();
                counterB = (counterA + 47) % 128;
            }
            return instance;
        }
        throw null;
    }

    private static void loadCertificates() {
        // Called from the constructor, which getInstance runs once, so the map is normally filled
        // a single time.
        counterB = (counterA + 101) % 128;
        /*
         * the certificates are only loaded while the map is still empty
         */
        if(certificates.isEmpty()) {

            CertificateFactory cf;
            try {
                // Create a CertificateFactory to load the certificates
                cf = CertificateFactory.getInstance(decodeB("", TextUtils.indexOf("", "", 0)).intern());
                counterB = (counterA + 25) % 128;
            } catch (CertificateException e) {
                e.printStackTrace();
                // A failure leaves cf null, and the loop below still runs with it.
                cf = null;
            }

            // iterate the aliases list, load the certificates and put them into the certificates map
            for (String alias : aliases) {

                // get the certificate as byte[] and create an InputStream
                // then create a certificate through the CertificateFactory and put it into the certificates map
                InputStream certIs = new ByteArrayInputStream(FileUtil.unzip(certBlobs.get(alias)));

                // retrieve the certificate length
                // decrypt its length
                byte[] certLenByteArray = InFlightCipher.decrypt(certLengths.get(alias));
                // The decrypted bytes are read as text holding the expected size in decimal.
                String stringLength = FileUtil.inputStreamToString(new ByteArrayInputStream(certLenByteArray), false);
                int certLength = 0;
                try {
                    // If the text is not a number, certLength stays 0 and the size check below
                    // compares against 0.
                    certLength = Integer.parseInt(stringLength);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                try {
                    // For a ByteArrayInputStream, available() returns the bytes not yet read,
                    // which here is the whole unzipped size; a mismatch logs a warning and skips
                    // the alias.
                    if(certIs.available() == certLength) {
                        Log.v(TAG, ""+alias);
                        try {
                            // generateCertificate reads one certificate from the stream; a parse
                            // failure is printed and leaves the alias out of the map.
                            certificates.put(alias, cf.generateCertificate(certIs));
                        } catch (CertificateException e) {
                            e.printStackTrace();
                        }
                    }else {Log.w(TAG, ""+alias+"");}
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Public and idempotent: each call sets the same two values.
     */
    public static void initDecodeKeys() {
        xorKeyA = -226184614931682849L;
        xorKeyB = 3915849191321873612L;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes the cast at runtime, so any checked throwable escapes undeclared; the
        // method never returns, and its return type lets callers write throw sneakyThrow(t).
        throw (T) thrown;
    }
}
