/*
 * Sends media requests over HTTP or HTTPS and returns the whole response body as one string, or
 * null on failure. sendRequest picks the route. Start and lookup URLs go through postWithData as
 * an explicit POST when an OPTIONS probe in supportsPostMethod reports that POST is allowed. All
 * other requests go through performRequest, with the given parameters as an optional form body.
 * Both senders allow up to three attempts through RetryCounter, can install an SSL context built
 * from CertificateKeyManager, and attach the auth token when HttpAuthConnection accepts the URL;
 * decodeString builds the SSL protocol name from charTable, which the static initializer sets at
 * class load.
 */
package aero.panasonic.inflight.services.mediaplayer;

import aero.panasonic.inflight.services.InFlight;
import aero.panasonic.inflight.services.appauth.HttpAuthConnection;
import aero.panasonic.inflight.services.security.CertificateKeyManager;
import aero.panasonic.inflight.services.utils.Constants;
import aero.panasonic.inflight.services.utils.HostNameManager;
import aero.panasonic.inflight.services.utils.Log;

import com.decoder.state.SharedDecoderState;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Holds no per-instance state: every method is static and the only shared data is charTable, so
 * callers use sendRequest directly.
 */
class MediaRequestSender {
    /**
     * Source characters for decodeString. Each call copies the slice at the offset and length it
     * is given, so that slice must lie inside this array; initCharTable replaces the whole array.
     */
    private static char[] charTable;
    /**
     * Log tag used by every message in this class.
     */
    private static final String TAG = "getState";

    static {
        // Runs once when the class loads, so charTable is set before any request path calls
        // decodeString.
        initCharTable();
    }

    public MediaRequestSender() {}

    /**
     * Returns the response body or null. The lookup test runs first, so the OPTIONS probe, a
     * network round trip, is only made for start and lookup URLs. On the POST route requestParams
     * is not used; the body comes from the query part of requestUrl instead.
     */
    public static String sendRequest(String requestUrl, String requestParams) {
        if (!isLookupRequest(requestUrl) || !supportsPostMethod()) {
            return performRequest(requestUrl, requestParams);
        } else {
            // Example: a URL carrying fn=lookup, sent to a server whose
            // Access-Control-Allow-Methods header lists POST, has its query string posted as the
            // body here.
            return postWithData(requestUrl);
        }
    }

    /**
     * Rebuilds a string from the shared character table.
     */
    private static String decodeString(int[] params, boolean reverse, String bitFlags) {
        // Copies params[1] characters from charTable starting at params[0], then applies up to
        // four steps in a fixed order: a running-difference unpack when bitFlags is given, a left
        // rotation by params[3], a reversal when reverse is set, and a subtraction of params[2]
        // from every character. Each step works on the previous step's output, so reordering them
        // changes the result. params must hold at least four entries.
        try {
            // ISO-8859-1 maps each char to exactly one byte, so bits[i] lines up with character i;
            // only a byte equal to 1 counts as a set flag.
            byte[] bits = bitFlags != null ? bitFlags.getBytes("ISO-8859-1") : null;
            String result;
            // SharedDecoderState.index is a static loop counter shared with other holders of this
            // lock, so every loop here must run under SharedDecoderState.lock or concurrent calls
            // would overwrite each other's position.
            synchronized (SharedDecoderState.lock) {
                int offset = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] decoded = new char[length];
                // Throws if offset plus length runs past the end of charTable.
                System.arraycopy(charTable, offset, decoded, 0, length);
                if (bits != null) {
                    char[] unpacked = new char[length];
                    char previous = '\0';
                    for (SharedDecoderState.index = 0; SharedDecoderState.index < length; SharedDecoderState.index++) {
                        int i = SharedDecoderState.index;
                        if (bits[i] == 1) {
                            // Each output is twice the stored value plus the flag bit minus the
                            // previous output, so the unpack must run strictly in order. Example:
                            // stored values 3 and 4 with flags 1 and 0 give 3*2+1-0 = 7, then
                            // 4*2+0-7 = 1. The cast to char wraps results modulo 65536.
                            unpacked[i] = (char) ((decoded[i] << 1) + 1 - previous);
                        } else {
                            unpacked[i] = (char) ((decoded[i] << 1) - previous);
                        }
                        previous = unpacked[i];
                    }
                    decoded = unpacked;
                }
                // Left rotation that moves the first rotation characters to the end. Example with
                // length 5 and rotation 2: abcde becomes cdeab. rotation must not exceed length,
                // or remaining turns negative and arraycopy throws.
                if (rotation > 0) {
                    // Works from a copy because both arraycopy calls write into decoded at
                    // positions the other call still needs to read.
                    char[] copy = new char[length];
                    System.arraycopy(decoded, 0, copy, 0, length);
                    int remaining = length - rotation;
                    System.arraycopy(copy, 0, decoded, remaining, rotation);
                    System.arraycopy(copy, rotation, decoded, 0, remaining);
                }
                if (reverse) {
                    // Builds a new array, reading decoded from its last character back to its
                    // first, instead of swapping in place.
                    char[] reversed = new char[length];
                    for (SharedDecoderState.index = 0; SharedDecoderState.index < length; SharedDecoderState.index++) {
                        int i = SharedDecoderState.index;
                        reversed[i] = decoded[length - i - 1];
                    }
                    decoded = reversed;
                }
                // Compound subtraction on a char narrows implicitly, so a character smaller than
                // the shift wraps around to a value near 65535.
                if (shift > 0) {
                    for (SharedDecoderState.index = 0; SharedDecoderState.index < length; SharedDecoderState.index++) {
                        int i = SharedDecoderState.index;
                        decoded[i] -= params[2];
                    }
                }
                result = new String(decoded);
            }
            return result;
        } catch (UnsupportedEncodingException e) {
            // ISO-8859-1 is a charset every Java platform must support, so this branch is not
            // expected to run. rethrowUnchecked lets the checked exception escape without a throws
            // clause.
            throw rethrowUnchecked(e);
        }
    }

    /**
     *
     * @param requestUrl
     *          Base Request URL
     * @param requestParams
     *          Request body, sent when not empty
     * @return
     *      Response content, or null on failure
     */
    private static String performRequest(String requestUrl, String requestParams) {

                    // Assigned only just before a return, so the value returned after the loop is
                    // always null.
                    String urlContent = null;

                    HttpURLConnection connection = null;
                    // A fresh counter for each call, allowing at most three attempts with a
                    // two-second pause between them.
                    RetryCounter retryCounter = new RetryCounter();
                    String msg = requestParams;

                    //======================================================================
                    // Attempting data request
                    // this loop allows for auto retrying the request
                    // ========================================================================
                    while (retryCounter.hasAttemptsLeft()) {

                        if (!requestUrl.startsWith("http://")) {

                            Log.d(TAG, "Non-Emulator Version");
                            URL url;
                            try {
                                // A malformed URL cannot get better on a retry, so it ends the
                                // call at once with null.
                                url = new URL(requestUrl);
                            } catch (MalformedURLException e1) {
                                Log.exception(e1);
                                return null;
                            }

                            Log.v(TAG, "sendMediaManagerRequest");
                            SSLContext ctx = null;
                            // When pinning is on, trust comes from CertificateKeyManager's trust
                            // managers. If getInstance fails, ctx stays null and the connection
                            // keeps the platform's default socket factory.
                            if(Constants.USE_CERTIFICATE_PINNING) {
                                TrustManagerFactory factory = CertificateKeyManager.getTrustManagerFactory();
                                try {
                                    // The protocol name passed to SSLContext.getInstance is
                                    // rebuilt by decodeString; intern returns the canonical
                                    // instance of that string.
                                    ctx = SSLContext.getInstance(decodeString(new int[]{}, true, "").intern());
                                    ctx.init(null, factory.getTrustManagers(), null);
                                } catch (NoSuchAlgorithmException e) {
                                    Log.exception(e);
                                } catch (KeyManagementException e) {
                                    Log.exception(e);
                                }
                            }

                            try {
                                // FirebasePerfUrlConnection.instrument wraps the connection for
                                // network performance tracing and keeps its type. A null result
                                // ends the call without a retry.
                                connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                                if (connection == null) {
                                    return null;
                                }
                                connection.setRequestProperty("User-Agent", InFlight.getUserAgentString());
                                // A 30-second read timeout and, set below, a 5-second connect
                                // timeout; a timeout throws and counts as a failed attempt.
                                connection.setReadTimeout(30000);
                                connection.setUseCaches(false);
                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                // The pinned factory is installed only when the context was
                                // created. It has to be set before the connection opens, because
                                // the socket is created at connect time.
                                if(Constants.USE_CERTIFICATE_PINNING && ctx != null) {
                                    ((HttpsURLConnection)connection).setSSLSocketFactory(ctx.getSocketFactory());
                                }
                                connection.setConnectTimeout(5000);

                                // The token is added only when HttpAuthConnection accepts this
                                // URL, an instance exists and the token is not empty; in every
                                // other case the request goes out without it.
                                if (HttpAuthConnection.checkUrl(connection.getURL())) {
                                    if (HttpAuthConnection.getInstance() != null) {
                                        HttpAuthConnection.AuthToken authToken = HttpAuthConnection.getInstance().getAuthToken();
                                        if (authToken != null && !"".equals(authToken.getToken())) {
                                            connection.addRequestProperty("", authToken.getToken());
                                        }
                                    }
                                }
                                // An empty body skips output entirely, so the request stays a GET.
                                // With a body, setDoOutput(true) makes HttpURLConnection send a
                                // POST instead.
                                if (!msg.contentEquals("")) {
                                    Log.v(TAG, "msg = " + msg);
                                    connection.setDoOutput(true);
                                    // Fixed-length streaming needs the byte count, not the char
                                    // count: a body holding one é is 1 char but 2 UTF-8 bytes. It
                                    // also keeps the connection from buffering the whole body.
                                    connection.setFixedLengthStreamingMode(msg.getBytes("UTF-8").length);
                                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    Writer out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                                    out.write(msg);
                                    out.flush();
                                    // Closing the writer completes the body before the response is
                                    // read.
                                    out.close();
                                }
                                Log.d(TAG, "Request URL ... " + requestUrl + requestParams);
                                // If getOutputStream already opened the connection, this connect
                                // call is ignored.
                                connection.connect();

                                //==============================================================================
                                // Checking response
                                //==============================================================================
                                int responseCode = connection.getResponseCode();
                                // Any status other than 200, such as 201 or 204, returns null at
                                // once without a retry; only thrown exceptions lead to another
                                // attempt.
                                if (responseCode != HttpURLConnection.HTTP_OK) {
                                    Log.v(TAG, "ResponseCode " + responseCode);
                                    connection.disconnect();
                                    return null;
                                }
                                Log.d(TAG, "Response Code ... " + responseCode);
                                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                                StringBuffer sb = new StringBuffer();
                                String force_read;
                                // readLine strips line terminators and nothing adds them back, so
                                // a body with the lines a and b comes back as ab.
                                while ((force_read = in.readLine()) != null) {
                                    Log.d(TAG, "Read line... " + force_read);
                                    sb.append(force_read);
                                }
                                in.close();
                                connection.disconnect();

                                //==============================================================================
                                // Checking if Media Manager returned a response, then processing the content
                                //==============================================================================
                                Log.d(TAG, "URL Content... " + sb.toString());
                                urlContent = (sb.toString());

                                return urlContent;

                            } catch (Exception e) {
                                // Any exception in the attempt, such as a timeout, an I/O error or
                                // a TLS failure, is logged, the connection is released, and
                                // control falls through to the retry step.
                                Log.exception(e);
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        } else {
                            // Plain HTTP path. It sends the same request as above but sets no
                            // connect timeout, so opening the connection is bounded only by the
                            // platform default.
                            Log.v(TAG, "Emulator Version");
                            URL url;
                            try {
                                url = new URL(requestUrl);
                            } catch (MalformedURLException e1) {
                                Log.exception(e1);
                                return null;
                            }

                            Log.v(TAG, "sendMediaManagerRequest");
                            try {
                                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                                if (connection == null) {
                                    return null;
                                }
                                connection.setRequestProperty("User-Agent", InFlight.getUserAgentString());
                                connection.setReadTimeout(30000);
                                connection.setUseCaches(false);
                                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                if (HttpAuthConnection.checkUrl(connection.getURL())) {
                                    if (HttpAuthConnection.getInstance() != null) {
                                        HttpAuthConnection.AuthToken authToken =
                                                HttpAuthConnection.getInstance().getAuthToken();
                                        if (authToken != null && !"".equals(authToken.getToken())) {
                                            connection.addRequestProperty("", authToken.getToken());
                                        }
                                    }
                                }

                                if (!msg.contentEquals("")) {
                                    connection.setDoOutput(true);
                                    connection.setFixedLengthStreamingMode(msg.getBytes("UTF-8").length);
                                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                                    Writer out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                                    out.write(msg);
                                    out.flush();
                                    out.close();
                                }
                                Log.d(TAG, "Request URL ... " + requestUrl + requestParams);
                                // There is no explicit connect here; getResponseCode opens the
                                // connection itself when the body step did not.
                                int responseCode = connection.getResponseCode();
                                if (responseCode != HttpURLConnection.HTTP_OK) {
                                    Log.d(TAG, "ResponseCode " + responseCode);
                                    connection.disconnect();
                                    return null;
                                }
                                Log.d(TAG, "Response Code ... " + responseCode);
                                //============================ checking to see if Media Manager returned a Response ===================================================
                                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(),"UTF-8"));
                                StringBuffer sb = new StringBuffer();
                                String force_read;
                                while ((force_read = in.readLine()) != null) {
                                    sb.append(force_read);
                                }
                                in.close();
                                connection.disconnect();

                                //========================= processing Media Manager Content ========================================================================
                                Log.d(TAG, "URL Content... " + sb.toString());
                                urlContent = (sb.toString());

                                return urlContent;

                            } catch (Exception e) {
                                Log.exception(e);
                                if (connection != null) {
                                    connection.disconnect();
                                }
                            }
                        }
                        // Reached only after an exception. Each call uses up one attempt and
                        // sleeps, or throws once the attempts are gone; the throw is logged and
                        // ends the loop. Trace: 3 left, fail, 2 left, wait 2 s; fail, 1 left,
                        // wait; fail, 0 left, throw, loop exits.
                        try {
                            Log.v(TAG, "Retrying ");
                            retryCounter.prepareRetry();
                        } catch (Exception e) {
                            Log.exception(e);
                        }
                    }

                    // Always null here, since every successful attempt has already returned.
                    return urlContent;

    }

    /**
     * Returns whether or not the air server allows the POST request method
     */
    private static boolean supportsPostMethod() {
        // Probes the air server host with an OPTIONS request on every call, with no caching. Any
        // failure, non-200 status or missing header yields false, which sends the caller down the
        // performRequest route.
        String connectedAirServerHostName = HostNameManager.getAirServerHostName();
        try {
            // Media Manager base URL on the air server
            URL url = new URL("https://" + connectedAirServerHostName + "/inflight/services/mm/v3/");

            // Ask the server with an HTTP OPTIONS request whether POST is among the allowed methods
            TrustManagerFactory factory = CertificateKeyManager.getTrustManagerFactory();
            // Unlike the request paths, this uses the pinned trust managers whatever
            // Constants.USE_CERTIFICATE_PINNING says. The errors are swallowed, and a getInstance
            // failure leaves ctx null, which skips the probe and returns false.
            SSLContext ctx = null;
            try {
                ctx = SSLContext.getInstance(decodeString(new int[]{}, true, "").intern());
                ctx.init(null, factory.getTrustManagers(), null);
            } catch (NoSuchAlgorithmException e) {
            } catch (KeyManagementException e) {
            }

            // Only query the server if an SSL context could be created
            if(ctx != null) {
                HttpsURLConnection connection = null;
                try {
                    connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    connection.setSSLSocketFactory(ctx.getSocketFactory());
                    // Half-second connect and read timeouts keep the probe short; a slow server
                    // throws IOException, which is read as no POST support.
                    connection.setConnectTimeout(500);
                    connection.setReadTimeout(500);
                    // The request method must be set before connect.
                    connection.setRequestMethod("OPTIONS");
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    Log.v(TAG, "statusCode = " + responseCode);
                    // Only an OK response is evaluated
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        Map<String, List<String>> headers = connection.getHeaderFields();
                        Log.v(TAG, "headers = " + headers);

                        if (headers.containsKey("Access-Control-Allow-Methods")) {
                            String methods = connection.getHeaderField("Access-Control-Allow-Methods").trim();
                            Log.v(TAG, "method type = " + methods);
                            // A substring test on the trimmed header value: GET, POST, OPTIONS
                            // gives true, and GET, OPTIONS gives false.
                            return methods.contains("POST");
                        } else {
                            // No methods specified by the server, default to not using post
                            return false;
                        }
                    } else {
                        return false;
                    }
                } catch (MalformedURLException e) {
                    Log.exception(e);
                    return false;
                } catch (IOException e) {
                    Log.exception(e);
                    return false;
                } finally {
                    // Runs on every exit from the probe, including the returns above, so the
                    // connection is always released.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        } catch (MalformedURLException e) {
            Log.exception(e);
            return false;
        }
        // Reached only when ctx is null.
        return false;
    }

    /**
     * Public and callable again at any time. It replaces the table that decodeString slices, so
     * the offsets passed to decodeString must match the table set here.
     */
    public static void initCharTable() {
        charTable = new char[]{};
    }

    /**
     * Example: a URL containing ?fn=lookup&id=5 matches, while one containing ?fn=browse does not.
     */
    private static boolean isLookupRequest(String requestUrl) {
        return requestUrl.contains("fn=start") || requestUrl.contains("fn=lookup");
    }

    private static String postWithData(String requestUrl) {

        String urlContent = null;

        // Split the req url at the ? and add a trailing / to create a MediaManager base URL
        // ie. /inflight/services/mm/v3/
        int paramPosition = requestUrl.indexOf("?");
        String baseReqUrl = requestUrl.substring(0, paramPosition).concat("/");
        String httpPostData = requestUrl.substring(paramPosition + 1);

        Log.v(TAG, "ReqUrl: " + baseReqUrl + ", post data: " + httpPostData);

        HttpURLConnection connection = null;
        RetryCounter retryCounter = new RetryCounter();

        //======================================================================
        // Attempting data request
        // this loop allows for auto retrying the request
        // ========================================================================
        while (retryCounter.hasAttemptsLeft()) {

            if (!baseReqUrl.startsWith("http://")) {

                Log.d(TAG, "Non-Emulator Version");
                URL url;
                try {
                    url = new URL(baseReqUrl);
                } catch (MalformedURLException e1) {
                    Log.exception(e1);
                    return null;
                }

                Log.v(TAG, "sendMediaManagerRequest");
                SSLContext ctx = null;
                if(Constants.USE_CERTIFICATE_PINNING) {
                    TrustManagerFactory factory = CertificateKeyManager.getTrustManagerFactory();
                    try {
                        ctx = SSLContext.getInstance(decodeString(new int[]{}, true, "").intern());
                        ctx.init(null, factory.getTrustManagers(), null);
                    } catch (NoSuchAlgorithmException e) {
                        Log.exception(e);
                    } catch (KeyManagementException e) {
                        Log.exception(e);
                    }
                }

                try {
                    connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    if (connection == null) {
                        return null;
                    }
                    connection.setRequestProperty("User-Agent", InFlight.getUserAgentString());
                    // The method is set explicitly, so a POST goes out even when the body is
                    // empty; performRequest instead relies on setDoOutput to switch from GET.
                    connection.setRequestMethod("POST");
                    connection.setReadTimeout(30000);
                    connection.setUseCaches(false);
                    if(Constants.USE_CERTIFICATE_PINNING && ctx != null) {
                        ((HttpsURLConnection)connection).setSSLSocketFactory(ctx.getSocketFactory());
                    }
                    connection.setConnectTimeout(5000);

                    if (HttpAuthConnection.checkUrl(connection.getURL())) {
                        if (HttpAuthConnection.getInstance() != null) {
                            HttpAuthConnection.AuthToken authToken = HttpAuthConnection.getInstance().getAuthToken();
                            if (authToken != null && !"".equals(authToken.getToken())) {
                                connection.addRequestProperty("", authToken.getToken());
                            }
                        }
                    }
                    // A URL ending in ? yields an empty body, which sends a POST with no content.
                    if (!httpPostData.isEmpty()) {
                        Log.v(TAG, "msg = " + httpPostData);
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        // The length is counted in UTF-8 bytes to match what the writer below
                        // emits.
                        connection.setFixedLengthStreamingMode(httpPostData.getBytes("UTF-8").length);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        Writer out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                        out.write(httpPostData);
                        out.flush();
                        out.close();
                    }

                    connection.connect();

                    //==============================================================================
                    // Checking response
                    //==============================================================================
                    int responseCode = connection.getResponseCode();
                    // A non-200 status returns null without a retry; only thrown exceptions lead
                    // to another attempt.
                    if (responseCode != HttpURLConnection.HTTP_OK) {
                        Log.v(TAG, "ResponseCode " + responseCode);
                        connection.disconnect();
                        return null;
                    } else {
                        Log.v(TAG, "Response Code ... " + responseCode);
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                        StringBuffer sb = new StringBuffer();
                        String force_read;
                        // Lines are joined without their terminators, as in performRequest.
                        while ((force_read = in.readLine()) != null) {
                            Log.d(TAG, "Read line... " + force_read);
                            sb.append(force_read);
                        }
                        in.close();
                        connection.disconnect();

                        //==============================================================================
                        // Checking if Media Manager returned a response, then processing the content
                        //==============================================================================
                        Log.d(TAG, "URL Content... " + sb.toString());
                        urlContent = (sb.toString());

                        return urlContent;
                    }
                } catch (Exception e) {
                    Log.exception(e);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            } else {
                Log.v(TAG, "Emulator Version");
                URL url;
                try {
                    url = new URL(baseReqUrl);
                } catch (MalformedURLException e1) {
                    Log.exception(e1);
                    return null;
                }

                Log.v(TAG, "sendMediaManagerRequest");
                try {
                    connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    // A null connection returns null without a retry, the same outcome as the null
                    // check in the HTTPS branch.
                    if (connection != null) {
                        connection.setRequestProperty("User-Agent", InFlight.getUserAgentString());
                        connection.setRequestMethod("POST");
                        connection.setReadTimeout(30000);
                        connection.setUseCaches(false);

                        if (HttpAuthConnection.checkUrl(connection.getURL())) {
                            if (HttpAuthConnection.getInstance() != null) {
                                HttpAuthConnection.AuthToken authToken = HttpAuthConnection.getInstance().getAuthToken();
                                if (authToken != null && !"".equals(authToken.getToken())) {
                                    connection.addRequestProperty("", authToken.getToken());
                                }
                            }
                        }
                        if (!httpPostData.isEmpty()) {
                            connection.setDoOutput(true);
                            connection.setDoInput(true);
                            connection.setFixedLengthStreamingMode(httpPostData.getBytes("UTF-8").length);
                            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                            Writer out = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                            out.write(httpPostData);
                            out.flush();
                            out.close();
                        }

                        // getResponseCode opens the connection implicitly; this branch makes no
                        // connect call and sets no connect timeout.
                        int responseCode = connection.getResponseCode();
                        if (responseCode != HttpURLConnection.HTTP_OK) {
                            Log.d(TAG, "ResponseCode " + responseCode);
                            connection.disconnect();
                            return null;
                        } else {
                            Log.d(TAG, "Response Code ... " + responseCode);
                            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                            StringBuffer sb = new StringBuffer();
                            String force_read;
                            while ((force_read = in.readLine()) != null) {
                                sb.append(force_read);
                            }
                            in.close();
                            connection.disconnect();

                            //========================= processing Media Manager Content ========================================================================
                            Log.d(TAG, "URL Content... " + sb.toString());
                            urlContent = (sb.toString());

                            return urlContent;
                        }
                    } else {
                        return null;
                    }
                } catch (Exception e) {
                    Log.exception(e);
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
            // Same counting as in performRequest: after the third failed attempt prepareRetry
            // throws, which is logged and ends the loop.
            try {
                Log.v(TAG, "Retrying ");
                retryCounter.prepareRetry();

            } catch (Exception e) {
                Log.exception(e);
            }
        }

        // Reached only after every attempt failed with an exception, so the result is null.
        return urlContent;
    }

    /**
     * Rethrows the given throwable unchanged while hiding that it is checked. T is inferred as
     * RuntimeException at the call site, so no throws clause is needed, and the cast is erased at
     * run time. The RuntimeException return type lets callers write throw rethrowUnchecked(e) so
     * the compiler sees that the branch ends; the method itself never returns normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     *
     * Data structure to keep count of the retry attempts
     */
    public static final class RetryCounter {

        /**
         * maxAttempts only feeds the failure message; remainingAttempts alone drives the loop, so
         * changing one without the other makes the message disagree with the real count.
         */
        private int maxAttempts = 3;
        private int remainingAttempts = 3; //Remaining No of Retry Attempts
        /**
         * Pause between attempts in milliseconds; three attempts give at most two pauses, four
         * seconds in all.
         */
        private long retryDelayMs = 2000; //Time Interval between attempts

        /**
         * Uses up an attempt before sleeping, so the throw comes right after the last allowed
         * attempt and no wasted wait follows it. An interrupt during the sleep is caught and cuts
         * the pause short.
         */
        public final void prepareRetry() throws Exception {
            remainingAttempts -= 1;
            if(!hasAttemptsLeft()) {
                throw new Exception("Retry Failed: Total "+ maxAttempts + " attempts made at interval "+retryDelayMs+"");
            }
            try {
                Thread.sleep(retryDelayMs);
            } catch (InterruptedException e) {

            }
        }

        /**
         * True while attempts remain; a new counter starts with three.
         */
        public final boolean hasAttemptsLeft() { return remainingAttempts > 0; }
    }

}
