/*
 * Keeps one Volley-based HTTP queue per InFlightServices value in a static map, built on the first
 * getInstance() call for that service. Each instance builds SSL contexts from the cabin and ground
 * trust managers and wraps both socket factories in an HttpConnection for Volley's BasicNetwork.
 * It also adds a disk cache sized to one eighth of the cache directory's volume and starts a queue
 * with one network thread. Callers submit requests with a fixed retry policy through
 * submitRequest() and cancel them by tag with cancelRequest().
 */
package aero.panasonic.inflight.services.data.fs.volley;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.InFlightServices;
import aero.panasonic.inflight.services.security.CertificateKeyManager;
import aero.panasonic.inflight.services.service.HttpConnection;
import aero.panasonic.inflight.services.utils.Log;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import strings.codec.runtime.StringDecoder;

import java.io.File;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.Executor;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/*
* Keeps one request queue per service and processes it
* */

public class RequestQueue {
    private static HashMap<InFlightServices, RequestQueue> instances = new HashMap();
    private static final String TAG = RequestQueue.class.getSimpleName();

    private HttpConnection httpConnection;
    private Cache cache;
    private BasicNetwork network;
    private ExecutorDelivery delivery;
    private com.android.volley.RequestQueue volleyQueue;

    private RequestQueue(Context context) {
        // HTTP connection with separate SSL socket factories for the cabin and the ground trust managers

        TrustManagerFactory cabinTmf = CertificateKeyManager.getTrustManagerFactory();
        TrustManagerFactory groundTmf = CertificateKeyManager.getGroundTrustManagerFactory();
        SSLContext sslInCabin = null;
        SSLContext sslGround = null;

        try {

            // The protocol names given to SSLContext.getInstance are produced by decode() at run
            // time, not written as literals.
            final String sslInstance = decode("", 1 - Color.argb(0, 0, 0, 0)).intern();
            sslInCabin = SSLContext.getInstance(sslInstance);

            final String tlsInstance = decode("", 1 - TextUtils.getTrimmedLength("")).intern();
            sslGround = SSLContext.getInstance(tlsInstance);

            // Null key managers and a null SecureRandom give client-side TLS with platform
            // defaults, verified only against each factory's trust managers.
            sslInCabin.init(null, cabinTmf.getTrustManagers(), null);
            sslGround.init(null, groundTmf.getTrustManagers(), null);
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            // ignored
        }

        httpConnection = new HttpConnection(null, sslInCabin.getSocketFactory(), sslGround.getSocketFactory(), context.getPackageName());
        httpConnection.setUserAgent(InFlight.getUserAgentString(context));
        network = new BasicNetwork(httpConnection);

        // The cache lives under the app's cache directory, so the system may clear it when storage
        // runs low.
        final File cacheDir = new File(context.getCacheDir(), "PacMetadataCache");
        Log.v(TAG, "force DiskBasedCache");

        // The cast cannot overflow because getCacheSize() caps its result: 8 GiB of total space
        // gives 1,073,741,824 bytes, while 64 GiB gives 8 GiB, which is capped at 2,147,483,647.
        int size = (int) getCacheSize(context);

        cache = new DiskBasedCache(cacheDir, size);

        // Deliver results on the calling thread
        delivery = new ExecutorDelivery(new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                command.run();
            }
        });

        // A thread pool size of 1 means one network dispatcher, so network requests are sent one
        // at a time.
        volleyQueue = new com.android.volley.RequestQueue(cache, network, 1, delivery);
        VolleyLog.setTag("Volley");
        VolleyLog.DEBUG = false;

        volleyQueue.start();
    }

    private static long getCacheSize(Context context) {
        // Total space of the cache directory's volume, not free space.
        long size = context.getCacheDir().getTotalSpace();
        long cacheSize = size / 8;
        Log.v(TAG, "Queue: internalMemory= " + size + "; cacheSize=" + cacheSize);

        // Max possible size is 2,147,483,647 b, as the cache size is an int
        if (cacheSize > Integer.MAX_VALUE) {
            mark = (counter + 109) % 128;
            counter = (mark + 17) % 128;
            cacheSize = Integer.MAX_VALUE;
        }

        return cacheSize;
    }

    private static long key;

    static {
        initKey();
    }

    /**
     * Runs StringDecoder.transform and a mixing pass while holding StringDecoder.lock, because the
     * loop uses the shared static StringDecoder.index as its cursor. The first four decoded chars
     * feed the mixing and are dropped from the returned string.
     */
    private static String decode(String data, int mode) {
        char[] dataArray = null;
        if (data != null)
            dataArray = data.toCharArray();
        synchronized (StringDecoder.lock) {
            char[] decoded = StringDecoder.transform(key, dataArray, mode);
            StringDecoder.index = 4;
            while (StringDecoder.index < decoded.length){
                decoded[StringDecoder.index] = (char) (decoded[StringDecoder.index] ^ key * (StringDecoder.index - 4) ^ decoded[StringDecoder.index % 4]);
                StringDecoder.index++;
            }
            return new String(decoded, 4, decoded.length - 4);
        }
    }

    /**
     * The first call for a service builds the whole SSL, network and cache stack and starts its
     * queue. Later calls with the same service return that same instance.
     */
    public static RequestQueue getInstance(Context context, InFlightServices httpServices) {
        int i = counter + 47;
        mark = i % 128;
        if (i % 2 != 0) {
            instances.get(httpServices);
            throw new NullPointerException();
        }
        if (instances.get(httpServices) == null) {
            instances.put(httpServices, new RequestQueue(context));
            mark = (counter+ 5) % 128;
        }
        RequestQueue queue = instances.get(httpServices);
        mark = (counter + 27) % 128;
        return queue;
    }

    private static int counter = 1;

    private static int mark = (counter+ 31) % 128;

    public static void initKey() {
        // Set from the static initializer, so it is in place before the constructor's first
        // decode() call.
        key = -5137183730910224321L;
    }

    /**
     * Volley cancels every queued or in-flight request whose tag equals the given tag.
     */
    public void cancelRequest(String tag) {
        int i = mark + 97;
        counter = i % 128;
        int parity = i % 2;
        volleyQueue.cancelAll(tag);
        if (parity == 0) {
            throw new ArithmeticException("/ by zero");
        }
        mark = (counter + 87) % 128;
    }

    public void submitRequest(Request httpConnectionRequest) {
        // The first attempt times out after 15 s, and there is one retry. Volley adds timeout ×
        // 1.0 for the retry, so the retry gets 30 s.
        httpConnectionRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 1.0f));
        volleyQueue.add(httpConnectionRequest);
        mark = (counter + 111) % 128;
    }

}
